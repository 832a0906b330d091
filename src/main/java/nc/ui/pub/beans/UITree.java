/*
 * A tree, optionally over a given model, adding nothing to JTree.
 */
package nc.ui.pub.beans;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

public class UITree extends JTree {

	public UITree() {
		super();
	}

	public UITree(TreeModel model) {
		super(model);
	}
}

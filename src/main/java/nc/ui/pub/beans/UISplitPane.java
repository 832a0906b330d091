/*
 * A split pane built from its orientation and both sides, adding nothing else.
 */
package nc.ui.pub.beans;

import java.awt.Component;

import javax.swing.JSplitPane;

public class UISplitPane extends JSplitPane {

	public UISplitPane(int orientation, Component left, Component right) {
		super(orientation, left, right);
	}
}

/*
 * A scroll pane, optionally around a given view, adding nothing to JScrollPane.
 */
package nc.ui.pub.beans;

import java.awt.Component;

import javax.swing.JScrollPane;

public class UIScrollPane extends JScrollPane {

	public UIScrollPane() {
		super();
	}

	public UIScrollPane(Component view) {
		super(view);
	}
}

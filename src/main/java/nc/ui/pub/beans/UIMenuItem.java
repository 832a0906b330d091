/*
 * A menu item with optional text, adding nothing to JMenuItem.
 */
package nc.ui.pub.beans;

import javax.swing.JMenuItem;

public class UIMenuItem extends JMenuItem {

	public UIMenuItem() {
		super();
	}

	public UIMenuItem(String text) {
		super(text);
	}
}

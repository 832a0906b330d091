/*
 * A check box menu item that only passes its optional text to JCheckBoxMenuItem.
 */
package nc.ui.pub.beans;

import javax.swing.JCheckBoxMenuItem;

public class UICheckBoxMenuItem extends JCheckBoxMenuItem {

	public UICheckBoxMenuItem() {
		super();
	}

	public UICheckBoxMenuItem(String text) {
		super(text);
	}
}

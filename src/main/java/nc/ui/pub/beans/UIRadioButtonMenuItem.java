/*
 * A radio button menu item that adds nothing to JRadioButtonMenuItem.
 */
package nc.ui.pub.beans;

import javax.swing.JRadioButtonMenuItem;

public class UIRadioButtonMenuItem extends JRadioButtonMenuItem {

	public UIRadioButtonMenuItem() {
		super();
	}
}

/*
 * A menu that passes its text to JMenu and adds nothing more.
 */
package nc.ui.pub.beans;

import javax.swing.JMenu;

public class UIMenu extends JMenu {

	public UIMenu(String text) {
		super(text);
	}
}

/*
 * A popup menu that adds nothing of its own to JPopupMenu.
 */
package nc.ui.pub.beans;

import javax.swing.JPopupMenu;

public class UIPopupMenu extends JPopupMenu {

	public UIPopupMenu() {
		super();
	}
}

/*
 * Checkbox menu item for the button bar's popup menus; its tag is its text plus a random number,
 * and it never has a submenu.
 */
package nc.ui.pub;

import javax.swing.JCheckBoxMenuItem;

import nc.ui.pub.beans.UIPopupMenu;

/**
 * 按钮栏弹出菜单中的复选菜单项(上级按钮为复选组)；上级为互斥方式时各项单选。
 */
public class MenuCheckboxItem extends JCheckBoxMenuItem implements IMenuButtonTag {

	// to generate unique tag
	private String m_internalTag = null;

	public MenuCheckboxItem(String text) {
		super(text);
		m_internalTag = text + String.valueOf(Math.random());
	}

	public String getInternalTag() {
		return m_internalTag;
	}

	/**
	 * 复选项没有下级菜单。
	 */
	public UIPopupMenu getPopupMenu() {
		return null;
	}
}

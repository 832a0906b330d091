/*
 * Gives each bar entry a tag and an optional submenu.
 */
package nc.ui.pub;

import nc.ui.pub.beans.UIPopupMenu;

/**
 * 按钮栏上的按钮和菜单项：内部唯一标识，以及下级按钮的弹出菜单(没有下级时为null)。
 */
public interface IMenuButtonTag {

	String getInternalTag();

	UIPopupMenu getPopupMenu();
}

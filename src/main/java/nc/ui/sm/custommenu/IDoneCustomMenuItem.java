/*
 * Handlers come from CustomMenuItemFactory, a new instance on each lookup.
 */
package nc.ui.sm.custommenu;

import nc.vo.sm.cmenu.CustomMenuItemVO;

/**
 * 执行一种类型的自定义菜单项（双击桌面上的自定义图标）。
 */
public interface IDoneCustomMenuItem {

	public void doAction(CustomMenuItemVO itemVO);
}

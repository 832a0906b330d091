/*
 * Menu item that can carry a submenu: adding a UIPopupMenu stores it instead of adding a child,
 * and a mouse release then shows that popup beside the item instead of firing the item's action.
 */
package nc.ui.pub;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import nc.ui.pub.beans.UIPopupMenu;

/**
 * 按钮栏弹出菜单中的菜单项。有下级按钮时，ButtonBar 把下级的弹出菜单 add 进来，作为本项的弹出菜单。
 */
public class MenuItemButton extends JMenuItem implements IMenuButtonTag {

	private UIPopupMenu m_popupMenu = null;

	// to generate unique tag
	private String m_internalTag = null;

	public MenuItemButton(String text) {
		super(text);
		m_internalTag = text + String.valueOf(Math.random());
	}

	public String getInternalTag() {
		return m_internalTag;
	}

	public UIPopupMenu getPopupMenu() {
		return m_popupMenu;
	}

	/**
	 * 弹出菜单不作为子组件加入，而是作为本项的下级菜单。
	 */
	public Component add(Component comp) {
		if (comp instanceof UIPopupMenu) {
			m_popupMenu = (UIPopupMenu) comp;
			return comp;
		}
		return super.add(comp);
	}

	/**
	 * 有下级菜单时，松开鼠标即在本项右侧弹出下级菜单，不触发本项的动作。
	 * 下级菜单的弹出者取不在弹出菜单中的组件(按钮栏上的按钮)，否则下级菜单中的项点不中。
	 */
	protected void processMouseEvent(MouseEvent e) {
		if (m_popupMenu != null && e.getID() == MouseEvent.MOUSE_RELEASED && isShowing()) {
			Component invoker = this;
			// Climbs through nested popup menus to their invoker, so the submenu's invoker is the
			// first component that is not inside a popup menu.
			while (invoker.getParent() instanceof JPopupMenu)
				invoker = ((JPopupMenu) invoker.getParent()).getInvoker();
			// The point (item width, 0) is the item's top-right corner, converted into the
			// invoker's coordinates.
			Point p = SwingUtilities.convertPoint(this, getWidth(), 0, invoker);
			m_popupMenu.show(invoker, p.x, p.y);
			return;
		}
		super.processMouseEvent(e);
	}
}

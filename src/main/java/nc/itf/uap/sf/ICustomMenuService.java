package nc.itf.uap.sf;

import nc.vo.pub.BusinessException;
import nc.vo.sm.cmenu.CustomMenuItemVO;
import nc.vo.sm.cmenu.CustomMenuShortcutVO;

/**
 * Keeps users' desktop icons: shortcuts to function nodes and custom items.
 */
public interface ICustomMenuService {

	/** Stores a new shortcut; returns its new id. */
	String insertShortcut(CustomMenuShortcutVO shortcut) throws BusinessException;

	/** Stores the shortcut's text and icon. */
	void updateShortcut(CustomMenuShortcutVO shortcut) throws BusinessException;

	void deleteShortcut(CustomMenuShortcutVO shortcut) throws BusinessException;

	/** Stores a new custom item; returns its new id. */
	String insertButton(CustomMenuItemVO item) throws BusinessException;

	/** Stores the item's type, name, hint, icon and command. */
	void updateButton(CustomMenuItemVO item) throws BusinessException;

	void deleteButton(CustomMenuItemVO item) throws BusinessException;
}

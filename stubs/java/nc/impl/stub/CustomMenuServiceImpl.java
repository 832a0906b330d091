/*
 * Stand-in for the server's custom-menu service (ICustomMenuService): keeps users' desktop
 * shortcuts (sm_cmenu_shortcut) and custom items (sm_cmenu_item).
 */
package nc.impl.stub;

import nc.itf.uap.sf.ICustomMenuService;
import nc.vo.pub.BusinessException;
import nc.vo.sm.cmenu.CustomMenuItemVO;
import nc.vo.sm.cmenu.CustomMenuShortcutVO;

public class CustomMenuServiceImpl implements ICustomMenuService {

	public String insertShortcut(CustomMenuShortcutVO shortcut) throws BusinessException {
		String pk = Store.newKey();
		Store.update("INSERT INTO sm_cmenu_shortcut (pk_shortcut, cuserid, cfunid, icontext, iconid) VALUES (?, ?, ?, ?, ?)",
				pk, shortcut.getUserId(), shortcut.getFuncId(), shortcut.getIconText(), shortcut.getIconId());
		return pk;
	}

	public void updateShortcut(CustomMenuShortcutVO shortcut) throws BusinessException {
		Store.update("UPDATE sm_cmenu_shortcut SET icontext = ?, iconid = ? WHERE pk_shortcut = ?", shortcut.getIconText(),
				shortcut.getIconId(), shortcut.getCCustomMenuShortcutID());
	}

	public void deleteShortcut(CustomMenuShortcutVO shortcut) throws BusinessException {
		Store.update("DELETE FROM sm_cmenu_shortcut WHERE pk_shortcut = ?", shortcut.getCCustomMenuShortcutID());
	}

	public String insertButton(CustomMenuItemVO item) throws BusinessException {
		String pk = Store.newKey();
		Store.update("INSERT INTO sm_cmenu_item (pk_item, cuserid, typecode, itemname, itemhint, iconpath, command)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?)", pk, item.getUserid(), item.getTypecode(), item.getItemname(),
				item.getItemhint(), item.getIconpath(), item.getCommand());
		return pk;
	}

	public void updateButton(CustomMenuItemVO item) throws BusinessException {
		Store.update("UPDATE sm_cmenu_item SET typecode = ?, itemname = ?, itemhint = ?, iconpath = ?, command = ?"
				+ " WHERE pk_item = ?", item.getTypecode(), item.getItemname(), item.getItemhint(), item.getIconpath(),
				item.getCommand(), item.getItemid());
	}

	public void deleteButton(CustomMenuItemVO item) throws BusinessException {
		Store.update("DELETE FROM sm_cmenu_item WHERE pk_item = ?", item.getItemid());
	}
}

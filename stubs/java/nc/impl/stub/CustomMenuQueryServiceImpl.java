/*
 * Stand-in for the server's custom-menu queries (ICustomMenuQueryService): reads users' desktop
 * shortcuts and custom items and the icon library (sm_cmenu_icon).
 */
package nc.impl.stub;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import nc.itf.uap.sf.ICustomMenuQueryService;
import nc.vo.pub.BusinessException;
import nc.vo.sm.cmenu.CustomMenuIconVO;
import nc.vo.sm.cmenu.CustomMenuItemVO;
import nc.vo.sm.cmenu.CustomMenuShortcutVO;

public class CustomMenuQueryServiceImpl implements ICustomMenuQueryService {

	public CustomMenuIconVO getDefaultIconVO() throws BusinessException {
		return Store.queryOne("SELECT ciconid FROM sm_cmenu_icon WHERE isdefault = 'Y'", CustomMenuQueryServiceImpl::icon);
	}

	public CustomMenuIconVO[] queryAllIconVOs() throws BusinessException {
		return Store.query("SELECT ciconid FROM sm_cmenu_icon ORDER BY ciconid", CustomMenuQueryServiceImpl::icon)
				.toArray(new CustomMenuIconVO[0]);
	}

	public CustomMenuShortcutVO[] queryShortcutsByVO(CustomMenuShortcutVO condition, Boolean isAnd) throws BusinessException {
		List<Object> params = new ArrayList<Object>();
		String where = where(isAnd, params, "pk_shortcut", condition.getCCustomMenuShortcutID(), "cuserid",
				condition.getUserId(), "cfunid", condition.getFuncId(), "icontext", condition.getIconText(), "iconid",
				condition.getIconId());
		return Store.query("SELECT * FROM sm_cmenu_shortcut" + where + " ORDER BY icontext", rs -> {
			CustomMenuShortcutVO vo = new CustomMenuShortcutVO();
			vo.setCCustomMenuShortcutID(rs.getString("pk_shortcut"));
			vo.setUserId(rs.getString("cuserid"));
			vo.setFuncId(rs.getString("cfunid"));
			vo.setIconText(rs.getString("icontext"));
			vo.setIconId(rs.getString("iconid"));
			return vo;
		}, params.toArray()).toArray(new CustomMenuShortcutVO[0]);
	}

	public CustomMenuItemVO[] queryButtonsByVO(CustomMenuItemVO condition, Boolean isAnd) throws BusinessException {
		List<Object> params = new ArrayList<Object>();
		String where = where(isAnd, params, "pk_item", condition.getItemid(), "cuserid", condition.getUserid(), "typecode",
				condition.getTypecode(), "itemname", condition.getItemname(), "itemhint", condition.getItemhint(), "iconpath",
				condition.getIconpath(), "command", condition.getCommand());
		return Store.query("SELECT * FROM sm_cmenu_item" + where + " ORDER BY itemname", rs -> {
			CustomMenuItemVO vo = new CustomMenuItemVO();
			vo.setItemid(rs.getString("pk_item"));
			vo.setUserid(rs.getString("cuserid"));
			vo.setTypecode(rs.getString("typecode"));
			vo.setItemname(rs.getString("itemname"));
			vo.setItemhint(rs.getString("itemhint"));
			vo.setIconpath(rs.getString("iconpath"));
			vo.setCommand(rs.getString("command"));
			return vo;
		}, params.toArray()).toArray(new CustomMenuItemVO[0]);
	}

	public boolean isExistShortCut(String userId, String funcId) throws BusinessException {
		return Store.queryOne("SELECT 1 FROM sm_cmenu_shortcut WHERE cuserid = ? AND cfunid = ?", rs -> rs.getInt(1), userId,
				funcId) != null;
	}

	private static CustomMenuIconVO icon(ResultSet rs) throws SQLException {
		CustomMenuIconVO vo = new CustomMenuIconVO();
		vo.setCIconID(rs.getString("ciconid"));
		return vo;
	}

	/**
	 * " WHERE col = ? AND ..." (OR unless isAnd) for the pairs (column, value) whose value is not
	 * null, adding those values to params; "" when every value is null.
	 */
	private static String where(Boolean isAnd, List<Object> params, Object... pairs) {
		StringBuilder where = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] == null)
				continue;
			where.append(where.length() == 0 ? " WHERE " : Boolean.TRUE.equals(isAnd) ? " AND " : " OR ");
			where.append(pairs[i]).append(" = ?");
			params.add(pairs[i + 1]);
		}
		return where.toString();
	}
}

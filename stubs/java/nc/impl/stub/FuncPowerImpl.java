/*
 * Stand-in for the server's function rights: users' rights in sm_user_power to the functions of
 * sm_funcregister; the account administrator's functions in sm_config_node; modules a corp
 * enabled in sm_createcorp.
 */
package nc.impl.stub;

import java.util.List;

import nc.bs.sm.login2.LoginPowerUtil;
import nc.itf.uap.rbac.function.IFuncPower;
import nc.vo.pub.BusinessException;
import nc.vo.uap.rbac.power.PowerResultVO;

public class FuncPowerImpl implements IFuncPower {

	/** The user's rights in a corp; parameters user and corp. */
	private static final String USER_FUNCS = "SELECT p.cfunid FROM sm_user_power p WHERE p.cuserid = ? AND p.pk_corp = ?";

	public String[] queryLoginFunc_Account(boolean canDoBusi, String version) throws BusinessException {
		return menu("SELECT r.cfunid FROM sm_config_node c JOIN sm_funcregister r ON r.fun_code = c.fun_code WHERE c.kind = 'ACC'", "", version);
	}

	public String[] queryLoginFunc_Group(String userId, String pkCorp, String version) throws BusinessException {
		return menu(USER_FUNCS, dataSource(userId), version, userId, pkCorp);
	}

	public String[] queryLoginFunc_Corp(String year, String month, String userId, String pkCorp, String pkGlorgbook, String version)
			throws BusinessException {
		if (year == null || month == null)
			return queryLoginFunc_Group(userId, pkCorp, version);
		String period = year + (month.length() < 2 ? "0" + month : month);
		return menu(USER_FUNCS + " AND NOT EXISTS (SELECT 1 FROM sm_createcorp c JOIN sm_funcregister m ON m.fun_code LIKE c.funccode || '%'"
				+ " WHERE m.cfunid = p.cfunid AND c.pk_corp = p.pk_corp AND (c.enabled_year IS NULL OR c.enabled_year || c.enabled_month > ?))",
				dataSource(userId), version, userId, pkCorp, period);
	}

	private static String dataSource(String userId) throws BusinessException {
		return Store.queryOne("SELECT data_source FROM sm_user WHERE cuserid = ?", Rows::string, userId);
	}

	/**
	 * {version, power data} of the openable nodes among the granted functions and the directories
	 * above them. The version is the data's hash; the data is left out when the caller has it.
	 */
	private static String[] menu(String granted, String dataSource, String version, Object... params) throws BusinessException {
		List<String> rows = Store.query("SELECT f.cfunid, f.fun_code FROM sm_funcregister f WHERE f.fun_property IN (0, 1) AND EXISTS ("
				+ "SELECT 1 FROM sm_funcregister g WHERE g.cfunid IN (" + granted + ") AND g.fun_property = 0 AND g.forbid_flag = 0"
				+ " AND (g.cfunid = f.cfunid OR f.fun_property = 1 AND g.fun_code LIKE f.fun_code || '%')) ORDER BY f.fun_code",
				rs -> rs.getString(1) + "," + rs.getString(2) + "," + (dataSource == null ? "" : dataSource), params);
		String power = LoginPowerUtil.convertArray2Power(rows.toArray(new String[0]));
		String current = Integer.toHexString(power.hashCode());
		return new String[] { current, current.equals(version) ? null : power };
	}

	public PowerResultVO queryButtonCodeOfFunc(String userId, String funcId, String pkCorp, String pkGlorgbook) throws BusinessException {
		PowerResultVO result = new PowerResultVO();
		List<String[]> buttons = Store.query("SELECT class_name, forbid_flag FROM sm_funcregister WHERE parent_id = ? AND fun_property IN (2, 3)",
				rs -> new String[] { rs.getString(1), rs.getString(2) }, funcId);
		result.setPowerControl(!buttons.isEmpty());
		for (String[] button : buttons)
			if ("1".equals(button[1]))
				result.getAlForbidId().add(button[0]);
		List<String> granted = Store.query("SELECT f.class_name FROM sm_funcregister f JOIN sm_user_power p ON p.cfunid = f.cfunid"
				+ " WHERE f.parent_id = ? AND f.fun_property IN (2, 3) AND f.forbid_flag = 0 AND p.cuserid = ? AND p.pk_corp = ? ORDER BY f.fun_code",
				Rows::string, funcId, userId, pkCorp);
		result.setPowerId(granted.toArray(new String[0]));
		return result;
	}

	public boolean isPowerByUserFunc(String userId, String pkCorp, String funCode) throws BusinessException {
		return !Store.query("SELECT p.cfunid FROM sm_user_power p JOIN sm_funcregister f ON f.cfunid = p.cfunid"
				+ " WHERE p.cuserid = ? AND p.pk_corp = ? AND f.fun_code = ?", Rows::string, userId, pkCorp, funCode).isEmpty();
	}
}

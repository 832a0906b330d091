/*
 * Part of the application server's stand-in: how the services read users, corps and functions
 * from the store's rows.
 */
package nc.impl.stub;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import nc.vo.bd.CorpVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.sm.UserVO;
import nc.vo.sm.funcreg.FuncRegisterVO;

class Rows {

	/** A user of a row of sm_user; columns the row lacks stay null. */
	static UserVO user(ResultSet rs) throws SQLException {
		UserVO vo = new UserVO();
		vo.setPrimaryKey(column(rs, "cuserid"));
		vo.setUserCode(column(rs, "user_code"));
		vo.setUserName(column(rs, "user_name"));
		vo.setUserPassword(column(rs, "user_password"));
		vo.setCorpId(column(rs, "pk_corp"));
		return vo;
	}

	private static String column(ResultSet rs, String name) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		for (int i = 1; i <= md.getColumnCount(); i++)
			if (md.getColumnLabel(i).equalsIgnoreCase(name))
				return rs.getString(i);
		return null;
	}

	static CorpVO corp(ResultSet rs) throws SQLException {
		CorpVO vo = new CorpVO();
		vo.setPk_corp(rs.getString("pk_corp"));
		vo.setUnitcode(rs.getString("unitcode"));
		vo.setUnitname(rs.getString("unitname"));
		vo.setFathercorp(rs.getString("fathercorp"));
		vo.setIsseal(new UFBoolean(rs.getString("isseal")));
		vo.setShoworder(rs.getObject("showorder", Integer.class));
		return vo;
	}

	static FuncRegisterVO func(ResultSet rs) throws SQLException {
		FuncRegisterVO vo = new FuncRegisterVO();
		vo.setPrimaryKey(rs.getString("cfunid"));
		vo.setFunCode(rs.getString("fun_code"));
		vo.setFunName(rs.getString("fun_name"));
		// the registry has no display code of its own: a node shows under its code
		vo.setDispCode(rs.getString("fun_code"));
		vo.setFunLevel(rs.getObject("fun_level", Integer.class));
		vo.setFunProperty(rs.getInt("fun_property"));
		vo.setForbidFlag(rs.getInt("forbid_flag"));
		vo.setClassName(rs.getString("class_name"));
		vo.setParentId(rs.getString("parent_id"));
		vo.setSubsystemId(rs.getString("subsystem_id"));
		vo.setPkCorp(rs.getString("pk_corp"));
		vo.setGroupFlag(rs.getObject("group_flag", Integer.class));
		vo.setSystemFlag(rs.getObject("system_flag", Integer.class));
		String hasPara = rs.getString("has_para");
		vo.setHasPara(hasPara == null ? null : new UFBoolean(hasPara));
		String moduleType = rs.getString("module_type");
		if (moduleType != null)
			vo.setModuleType(moduleType.charAt(0));
		vo.setResid(rs.getString("resid"));
		vo.setHelpName(rs.getString("help_name"));
		return vo;
	}

	static String string(ResultSet rs) throws SQLException {
		return rs.getString(1);
	}

	static UserVO[] users(String sql, Object... params) throws BusinessException {
		return Store.query(sql, Rows::user, params).toArray(new UserVO[0]);
	}

	static CorpVO[] corps(String sql, Object... params) throws BusinessException {
		return Store.query(sql, Rows::corp, params).toArray(new CorpVO[0]);
	}

	/** The functions matching the where clause, by code. */
	static FuncRegisterVO[] funcs(String where, Object... params) throws BusinessException {
		return Store.query("SELECT * FROM sm_funcregister WHERE " + where + " ORDER BY fun_code", Rows::func, params).toArray(new FuncRegisterVO[0]);
	}
}

/*
 * Stand-in for the server's answers to the desktop's quick-code commands
 * (nc.itf.uap.sf.IQuickCommandService): users with their persons, sessions and absence, the
 * installed products (sm_productversion), users' messages and their server log (sm_userlog).
 */
package nc.impl.stub;

import java.util.List;

import nc.itf.uap.sf.IQuickCommandService;
import nc.vo.pub.BusinessException;

public class QuickCommandServiceImpl implements IQuickCommandService {

	public String[] queryPeople(String dataSource, String userCode) throws BusinessException {
		return Store.queryOne("SELECT u.user_code, u.user_name, c.unitname, u.user_type, d.deptname, j.jobname, p.mobile, p.email,"
				+ " p.officephone, (SELECT COUNT(*) FROM sm_session s WHERE s.cuserid = u.cuserid AND s.state = 'A'), o.outtime"
				+ " FROM sm_user u LEFT JOIN bd_corp c ON c.pk_corp = u.pk_corp LEFT JOIN bd_psndoc p ON p.cuserid = u.cuserid"
				+ " LEFT JOIN bd_deptdoc d ON d.pk_deptdoc = p.pk_deptdoc LEFT JOIN om_job j ON j.pk_om_job = p.pk_om_job"
				+ " LEFT JOIN pub_outperson o ON o.cuserid = u.cuserid WHERE u.data_source = ? AND u.user_code = ?",
				rs -> row(rs, 11), dataSource, userCode);
	}

	public String[][] queryVersion(String productCode) throws BusinessException {
		return rows(Store.query("SELECT productcode, productname, version, installdate FROM sm_productversion"
				+ " WHERE productcode LIKE ? ORDER BY productcode", rs -> row(rs, 4), (productCode == null ? "" : productCode) + "%"));
	}

	public String[][] queryWork(String dataSource, String userCode) throws BusinessException {
		String userId = Store.queryOne("SELECT cuserid FROM sm_user WHERE data_source = ? AND user_code = ?", Rows::string, dataSource, userCode);
		if (userId == null)
			return null;
		return rows(Store.query("SELECT title, sender, senddate FROM pub_message WHERE receiver = ? ORDER BY senddate DESC",
				rs -> row(rs, 3), userId));
	}

	public String[][] queryLog(String userId) throws BusinessException {
		return rows(Store.query("SELECT ts, content FROM sm_userlog WHERE cuserid = ? ORDER BY ts DESC", rs -> row(rs, 2), userId));
	}

	private static String[] row(java.sql.ResultSet rs, int count) throws java.sql.SQLException {
		String[] row = new String[count];
		for (int i = 0; i < count; i++)
			row[i] = rs.getString(i + 1) == null ? "" : rs.getString(i + 1);
		return row;
	}

	private static String[][] rows(List<String[]> list) {
		return list.toArray(new String[0][]);
	}
}

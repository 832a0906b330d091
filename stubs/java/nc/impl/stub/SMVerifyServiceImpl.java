/*
 * Stand-in for the server's session service: the sessions are the rows of sm_session; a logout
 * is written to the user's server log (sm_userlog).
 */
package nc.impl.stub;

import nc.itf.uap.sf.ISMVerifyService;
import nc.vo.pub.BusinessException;
import nc.vo.sm.login.LoginSessBean;

public class SMVerifyServiceImpl implements ISMVerifyService {

	public int connectTest(String dataSource, String sid) throws BusinessException {
		String state = Store.queryOne("SELECT state FROM sm_session WHERE sid = ? AND data_source = ?", Rows::string, sid, dataSource);
		if (state == null)
			return 1;
		return "A".equals(state) ? 0 : 2;
	}

	public boolean resumeLoginSessBean(LoginSessBean lsb) throws BusinessException {
		if (lsb.getSID() == null || Store.queryOne("SELECT cuserid FROM sm_user WHERE cuserid = ? AND data_source = ?", Rows::string, lsb.getUserId(),
				lsb.getDataSourceName()) == null)
			return false;
		Store.update("MERGE INTO sm_session (sid, cuserid, data_source, account_code, pk_corp, state) KEY (sid) VALUES (?, ?, ?, ?, ?, 'A')",
				lsb.getSID(), lsb.getUserId(), lsb.getDataSourceName(), lsb.getAccountId(), lsb.getPk_crop());
		return true;
	}

	public void removeUser(String dataSource, String sid) throws BusinessException {
		Store.update("INSERT INTO sm_userlog SELECT cuserid, CURRENT_TIMESTAMP, 'logout' FROM sm_session WHERE sid = ? AND data_source = ?", sid,
				dataSource);
		Store.update("DELETE FROM sm_session WHERE sid = ? AND data_source = ?", sid, dataSource);
	}
}

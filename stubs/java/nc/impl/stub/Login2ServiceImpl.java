/*
 * Stand-in for the server's login service: password login against sm_account and sm_user,
 * opening a session in sm_session and writing the login to the user's server log (sm_userlog);
 * single sign-on by the keys in sm_sso_key.
 */
package nc.impl.stub;

import java.util.HashMap;
import java.util.List;

import nc.itf.uap.sf.ILogin2Service;
import nc.vo.bd.CorpVO;
import nc.vo.pub.BusinessException;
import nc.vo.sm.UserVO;
import nc.vo.sm.config.Account;
import nc.vo.sm.login.LoginSessBean;

public class Login2ServiceImpl implements ILogin2Service {

	public LoginSessBean getLSBByKey(String key) throws BusinessException {
		String[] sso = Store.queryOne("SELECT k.account_code, k.pk_corp, u.user_code FROM sm_sso_key k JOIN sm_user u ON u.cuserid = k.cuserid WHERE k.sso_key = ?",
				rs -> new String[] { rs.getString(1), rs.getString(2), rs.getString(3) }, key);
		if (sso == null)
			return null;
		LoginSessBean lsb = new LoginSessBean();
		lsb.setAccountId(sso[0]);
		lsb.setPk_corp(sso[1]);
		lsb.setUserCode(sso[2]);
		HashMap<Account, UserVO> accounts = new HashMap<Account, UserVO>();
		for (Object[] row : Store.query("SELECT a.account_code, a.account_name, a.data_source, u.* FROM sm_account a JOIN sm_user u ON u.data_source = a.data_source"
				+ " WHERE u.user_code = ?", rs -> new Object[] { new Account(rs.getString(1), rs.getString(2), rs.getString(3)), Rows.user(rs) }, sso[2]))
			accounts.put((Account) row[0], (UserVO) row[1]);
		lsb.put("validateaccount", accounts);
		return lsb;
	}

	static UserVO user(String dataSource, String userCode) throws BusinessException {
		UserVO[] users = Rows.users("SELECT * FROM sm_user WHERE data_source = ? AND user_code = ?", dataSource, userCode);
		return users.length == 0 ? null : users[0];
	}

	/** Whether the password given is the one stored; a missing password is an empty one. */
	static boolean matches(String stored, String given) {
		return (stored == null ? "" : stored).equals(given == null ? "" : given);
	}

	public Object[] login(LoginSessBean lsb) throws BusinessException {
		List<String> ds = Store.query("SELECT data_source FROM sm_account WHERE account_code = ?", Rows::string, lsb.getAccountId());
		if (ds.isEmpty())
			return new Object[] { 1, lsb };
		String dataSource = ds.get(0);
		Object[] user = Store.queryOne("SELECT cuserid, user_name, user_password, user_type FROM sm_user WHERE data_source = ? AND user_code = ?",
				rs -> new Object[] { rs.getString(1), rs.getString(2), rs.getString(3), rs.getInt(4) }, dataSource, lsb.getUserCode());
		if (user == null)
			return new Object[] { 2, lsb };
		if (!matches((String) user[2], lsb.getPassword()))
			return new Object[] { 3, lsb };
		String pkCorp = "";
		if (dataSource.length() > 0) {
			pkCorp = lsb.getPk_crop();
			boolean valid = false;
			for (CorpVO corp : Login3ServiceImpl.corps((String) user[0]))
				valid |= corp.getPk_corp().equals(pkCorp);
			if (!valid)
				return new Object[] { 4, lsb };
		}
		String sid = Store.newKey();
		Store.update("INSERT INTO sm_session (sid, cuserid, data_source, account_code, pk_corp) VALUES (?, ?, ?, ?, ?)", sid, user[0], dataSource,
				lsb.getAccountId(), pkCorp);
		Store.update("INSERT INTO sm_userlog VALUES (?, CURRENT_TIMESTAMP, ?)", user[0], "login corp " + pkCorp);
		lsb.setDataSourceName(dataSource);
		lsb.setPk_corp(pkCorp);
		lsb.setUserId((String) user[0]);
		lsb.setUserName((String) user[1]);
		lsb.setUserType((Integer) user[3]);
		lsb.setAccAdmType(lsb.getUserType() == 2 ? 0 : -1);
		lsb.setSID(sid);
		lsb.setLogin(true);
		return new Object[] { 0, lsb };
	}
}

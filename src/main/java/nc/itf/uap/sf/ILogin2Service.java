package nc.itf.uap.sf;

import nc.vo.pub.BusinessException;
import nc.vo.sm.login.LoginSessBean;

/**
 * Logs users in.
 */
public interface ILogin2Service {

	/**
	 * The login a page registered under a single-sign-on key: account, corp and user code, with
	 * the accounts the user may enter under "validateaccount" (a HashMap of Account to UserVO).
	 * Null for an unknown key.
	 */
	LoginSessBean getLSBByKey(String key) throws BusinessException;

	/**
	 * Logs in with the account (getAccountId), user code, password and corp (getPk_crop) of the
	 * bean. An account with an empty data source is the system account, entered without a corp.
	 *
	 * @return {Integer code, LoginSessBean}. The code is
	 *         <ul>
	 *         <li>0 logged in: the bean comes back with the user's id, name and type, the
	 *         account's data source, a new session id (getSID), the account administrator type
	 *         (0 for an account administrator) and isLogin true;</li>
	 *         <li>1 no such account;</li>
	 *         <li>2 no such user in the account;</li>
	 *         <li>3 wrong password;</li>
	 *         <li>4 the corp is not one the user may log in to.</li>
	 *         </ul>
	 *         On any code but 0 the bean comes back unchanged.
	 */
	Object[] login(LoginSessBean lsb) throws BusinessException;
}

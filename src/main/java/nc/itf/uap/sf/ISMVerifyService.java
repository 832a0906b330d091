package nc.itf.uap.sf;

import nc.vo.pub.BusinessException;
import nc.vo.sm.login.LoginSessBean;

/**
 * Keeps login sessions.
 */
public interface ISMVerifyService {

	/**
	 * The client's heartbeat.
	 *
	 * @return 0 the session is alive; 1 the session is gone (the client tells the user and
	 *         quits); 2 the server holds the session but must have it confirmed, as after a
	 *         restart (the client resumes it with resumeLoginSessBean)
	 */
	int connectTest(String dataSource, String sid) throws BusinessException;

	/**
	 * Opens the bean's session (its SID) again. False when its user no longer exists.
	 */
	boolean resumeLoginSessBean(LoginSessBean lsb) throws BusinessException;

	/**
	 * Ends a session: the user logs out.
	 */
	void removeUser(String dataSource, String sid) throws BusinessException;
}

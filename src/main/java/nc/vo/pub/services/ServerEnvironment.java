package nc.vo.pub.services;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import nc.vo.sm.login.LoginSessBean;

/**
 * What the server tells of itself: the sessions logged in, by session id.
 */
public class ServerEnvironment implements Serializable {

	private HashMap<String, LoginSessBean> loginUsers = new HashMap<String, LoginSessBean>();

	/** Never null. */
	public Map<String, LoginSessBean> getLoginUsers() {
		return loginUsers;
	}
}

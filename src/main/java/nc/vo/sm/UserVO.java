package nc.vo.sm;

import nc.vo.pub.ValueObject;

/**
 * A user: a row of sm_user. The primary key is cuserid.
 */
public class UserVO extends ValueObject {

	private String userCode = null;

	private String userName = null;

	private String userPassword = null;

	private String corpId = null;

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	/** The user's own corp (pk_corp). */
	public String getCorpId() {
		return corpId;
	}

	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}
}

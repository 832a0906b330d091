package nc.vo.pub.msg;

import java.io.Serializable;

/**
 * A receiver of a message: a user (its name, code and PK) or a role.
 */
public class UserNameObject implements Serializable {

	private String userName = null;
	private boolean role = false;
	private String userCode = null;
	private String userPK = null;

	public UserNameObject(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setRole(boolean role) {
		this.role = role;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserPK() {
		return userPK;
	}

	public void setUserPK(String userPK) {
		this.userPK = userPK;
	}
}

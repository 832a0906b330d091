package nc.vo.sm.userauth;

import java.util.Vector;
import nc.vo.pub.ValueObject;

/**
 * A module's licence: how many users it allows, how many use it now, and who they are.
 */
public class UserAuthVO extends ValueObject {

	private String modulCode = null;
	private int authNum = 0;
	private int currUserCount = 0;
	private Vector users = null;

	public String getModulCode() {
		return modulCode;
	}

	public void setModulCode(String modulCode) {
		this.modulCode = modulCode;
	}

	public int getAuthNum() {
		return authNum;
	}

	public void setAuthNum(int authNum) {
		this.authNum = authNum;
	}

	public int getCurrUserCount() {
		return currUserCount;
	}

	public void setCurrUserCount(int currUserCount) {
		this.currUserCount = currUserCount;
	}

	public Vector getUsers() {
		return users;
	}

	public void setUsers(Vector users) {
		this.users = users;
	}
}

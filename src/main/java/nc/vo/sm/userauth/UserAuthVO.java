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

	public int getAuthNum() {
		return authNum;
	}

	public int getCurrUserCount() {
		return currUserCount;
	}

	public Vector getUsers() {
		return users;
	}
}

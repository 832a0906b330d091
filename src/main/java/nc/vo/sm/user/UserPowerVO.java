package nc.vo.sm.user;

import nc.vo.pub.ValueObject;

/**
 * A function a user holds a right to, by its key, code and name.
 */
public class UserPowerVO extends ValueObject {

	private String funCode = null;

	private String funName = null;

	public String getFunCode() {
		return funCode;
	}

	public void setFunCode(String funCode) {
		this.funCode = funCode;
	}

	public String getFunName() {
		return funName;
	}

	public void setFunName(String funName) {
		this.funName = funName;
	}
}

/*
 * Maps login result codes 0 to 4 to fixed messages; any other code gets a generic failure text
 * with the code appended.
 */
package nc.ui.sm.login;

/**
 * 登录结果码（见ILogin2Service.login）对应的提示。
 */
public class LoginResult {

	public static String getLoginStrResult(int code) {
		switch (code) {
		case 0:
			return "登录成功";
		case 1:
			return "账套不存在";
		case 2:
			return "用户不存在";
		case 3:
			return "密码错误";
		case 4:
			return "用户不能登录该公司";
		default:
			return "登录失败，结果码：" + code;
		}
	}
}

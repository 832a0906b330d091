/*
 * Returns the localized prompt text for an authentication result code.
 */
package nc.ui.uap.security;

import nc.ui.ml.NCLangRes;

/**
 * 客户端身份认证的提示文字, 按结果码.
 */
public class AuthenticatorClient {

	/**
	 * @param code 501 认证对话框的标题, 300 输入密码的提示
	 */
	public static String getResultMessage(int code) {
		switch (code) {
		case 300:
			return NCLangRes.getInstance().getString("uapsecurity", "请输入证书密码:", "UPPuapsecurity-000300");
		case 501:
			return NCLangRes.getInstance().getString("uapsecurity", "身份认证", "UPPuapsecurity-000501");
		}
		// Any other code comes back as its decimal text, for example 404 gives "404".
		return String.valueOf(code);
	}
}

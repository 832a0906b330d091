/*
 * Resolves the login UI class name and hands it to UILoader together with the applet; a null or
 * blank type falls back to LoginPanel.
 */
package nc.ui.sm.login;

import javax.swing.JApplet;

/**
 * 在Applet中显示登录界面。
 */
public class Loader {

	/**
	 * @param type 登录界面的类名（参数LoginUIType），为空时用LoginPanel
	 */
	public static void showLoginUI(JApplet applet, String type) {
		if (type == null || type.trim().length() == 0)
			type = LoginPanel.class.getName();
		new UILoader(applet, type);
	}
}

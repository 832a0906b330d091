package nc.ui.sm.login;

import javax.swing.JApplet;

/**
 * 客户端的外层Applet：初始化远程调用后显示登录界面，登录后桌面也装在它里面。
 */
public class ClientApplet extends JApplet implements AppletContainer {

	@Override
	public void init() {
		NCAppletStub.getInstance().setAppletContainer(this);
		MWFrameworkEmbed.loadInvokeProxy();
		Loader.showLoginUI(this, getParameter("LoginUIType"));
	}
}

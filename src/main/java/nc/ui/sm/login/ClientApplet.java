/*
 * The outer applet's init registers the applet with the applet stub, loads the remote invocation
 * proxy and starts the performance console. It then shows the login UI whose class name the
 * LoginUIType parameter gives.
 */
package nc.ui.sm.login;

import javax.swing.JApplet;

import nc.servlet.call.NCPreformanceFrame;

/**
 * 客户端的外层Applet：初始化远程调用后显示登录界面，登录后桌面也装在它里面。
 */
public class ClientApplet extends JApplet implements AppletContainer {

	@Override
	public void init() {
		NCAppletStub.getInstance().setAppletContainer(this);
		MWFrameworkEmbed.loadInvokeProxy();
		// 控制台从启动起接管输出（参数redirect），日志级别也从启动起生效
		NCPreformanceFrame.getShareNCPreformanceFrame();
		Loader.showLoginUI(this, getParameter("LoginUIType"));
	}
}

/*
 * Applet that logs in through a modal dialog and then shows one module inside a FramePanel that
 * fills the content pane. The module property holds the ToftPanel class name. init loads the
 * invoke proxy first and then logs in; a cancelled login returns before anything is added and
 * before the size is set. The FramePanel gets a FuncRegisterVO built only from that class name.
 */
package nc.ui.pub;

import java.awt.BorderLayout;

import javax.swing.JApplet;
import javax.swing.JLabel;

import nc.ui.pub.beans.UIButton;
import nc.ui.pub.beans.UIDialog;
import nc.ui.pub.beans.UIPanel;
import nc.ui.sm.login.LoginPanel;
import nc.ui.sm.login.LoginUIControl;
import nc.ui.sm.login.MWFrameworkEmbed;
import nc.vo.sm.funcreg.FuncRegisterVO;
import nc.vo.sm.login.LoginSessBean;

/**
 * 单独运行一个模块的Applet：先用客户端的登录界面登录（不显示桌面），再把模块（ToftPanel的类名）装在FramePanel中显示。
 */
public class MainApplet extends JApplet {

	private String module = null;

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	@Override
	public void init() {
		MWFrameworkEmbed.loadInvokeProxy();
		getContentPane().setLayout(new BorderLayout());
		try {
			if (!login())
				return;
			// newInstance needs a public no-argument constructor; a null module name or a class
			// that is not a ToftPanel throws, and the catch then shows the exception's class and
			// message in a centred label instead.
			ToftPanel tp = (ToftPanel) Class.forName(getModule()).newInstance();
			FramePanel fp = new FramePanel();
			FuncRegisterVO frVO = new FuncRegisterVO();
			frVO.setClassName(getModule());
			fp.setFuncRegisterVO(frVO);
			fp.addClientPanel(tp);
			getContentPane().add(fp, BorderLayout.CENTER);
		} catch (Exception e) {
			e.printStackTrace();
			getContentPane().add(new JLabel(e.getClass().getName() + ": " + e.getMessage(), JLabel.CENTER), BorderLayout.CENTER);
		}
		setSize(800, 600);
	}

	/**
	 * 在对话框中登录：登录成功后客户端环境有了用户、公司和账套，和客户端一样。
	 * 
	 * @return 取消时为false
	 */
	private boolean login() throws Exception {
		UIDialog dlg = new UIDialog(this, "登录");
		LoginPanel loginPanel = new LoginPanel() {
			@Override
			protected void loggedIn(LoginSessBean lsb) {
				LoginUIControl.getInstance().fillEnvironment(lsb);
				dlg.closeOK();
			}
		};
		UIButton cancelButton = new UIButton("取消");
		cancelButton.addActionListener(e -> dlg.closeCancel());
		UIPanel buttons = new UIPanel();
		buttons.add(cancelButton);
		dlg.getContentPane().add(loginPanel, BorderLayout.CENTER);
		dlg.getContentPane().add(buttons, BorderLayout.SOUTH);
		return dlg.showModal() == UIDialog.ID_OK;
	}
}

/*
 * Switches the desktop to another login session chosen in a quick-login dialog, then reopens the
 * previously active node. actionPerformed finds the current frame panel and shows the dialog,
 * seeded with the current session bean. It then closes open main frames, tears the desktop down
 * and logs in with the new session. On success it shows the new desktop and opens the previous
 * module's node on a separate thread. On failure it reports the result and, if teardown had
 * finished, logs back in with the original session, falling back to the login screen.
 */
package nc.ui.sm.sysfunc.action;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;

import nc.ui.ml.NCLangRes;
import nc.ui.pub.FramePanel;
import nc.ui.pub.FuncNodePanel;
import nc.ui.pub.beans.MessageDialog;
import nc.ui.pub.beans.UIComponentUtil;
import nc.ui.pub.beans.UIDialog;
import nc.ui.sm.cmenu.Desktop;
import nc.ui.sm.cmenu.QuickLoginDlg;
import nc.ui.sm.desktop.DesktopEvent;
import nc.ui.sm.login.ClientAssistant;
import nc.ui.sm.login.Loader;
import nc.ui.sm.login.LoginResult;
import nc.ui.sm.login.LoginUIControl;
import nc.ui.uap.sf.SFClientUtil;
import nc.vo.sm.login.LoginSessBean;

public class QuickLoginAction extends SysfuncAction {

	public QuickLoginAction() {
		String name = NCLangRes.getInstance().getStrByID("sysframev5", "UPPsysframev5-000088");
		Icon icon = loadImage("images/maindesktop/qswitch.png");
		Icon rolloverIcon = loadImage("images/maindesktop/qswitch_across.png");
		putValue(Action.NAME, name);
		putValue(Action.SMALL_ICON, icon);
		putValue("rolloverIcon", rolloverIcon);
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		JComponent source = (JComponent) ae.getSource();
		FramePanel fp = getFP(source);
		if (fp == null) {
			Component com = Desktop.getApplet().getDesktopTabbedPane().getSelectedComponent();
			if (com instanceof FuncNodePanel)
				fp = ((FuncNodePanel) com).getFuncPanel();
		}
		String moduleCode = null;
		// The dialog is parented to the applet unless a frame panel is found; that panel then
		// becomes the parent, and its module code is kept for reopening the node.
		Container parent = ClientAssistant.getApplet();
		
		if (fp != null) {
			moduleCode = fp.getModuleCode();
			parent = fp;
		}
		LoginSessBean protoLSB = Desktop.getApplet().getLoginSessBean();
		QuickLoginDlg dlg = new QuickLoginDlg(parent, NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000214"),protoLSB);
		if (dlg.showModal() == UIDialog.ID_OK) {
			{
				Desktop desk = Desktop.getApplet();
				// If the open main frames are not closed, the switch stops here, before anything
				// has been torn down.
				boolean close = desk.closeOpenMainframe(false);
				if (!close) {
					return;
				}
				int resultCode = -1;
				boolean isRemove = false;
				try {
					LoginSessBean lsb = dlg.getLoginSessBean();
					desk.dispatchDesktopEvent(DesktopEvent.LOGOUTDESKTOP);
					desk.removeUser();
					desk.stop();
					//容器组件引用消除
					UIComponentUtil.removeAllComponentRefrence(desk.getParent());
					// Set only after the whole teardown has finished. An exception before this
					// point skips the restore below, because the old desktop was never fully
					// removed.
					isRemove = true;
					Object[] objs = LoginUIControl.getInstance().login(lsb, null);
					// objs[0] holds the result code, where 0 means success; objs[1] holds the
					// session bean passed to showDesktop.
					resultCode = ((Integer) objs[0]).intValue();
					if (resultCode == 0) {
						// The login language system property is updated only when the new login
						// succeeds.
						System.setProperty("Login_Lang_Code", lsb.getLanguage());
						LoginUIControl.getInstance().showDesktop((LoginSessBean) objs[1]);
						if(moduleCode !=null){
							final String funcCode = moduleCode;
							// The node is opened on a new thread after the desktop is shown; the
							// final copy lets the anonymous class capture the module code.
							new Thread(){
								public void run(){
									SFClientUtil.showNode(funcCode);
								}
							}.start();
						}
					} else {
						MessageDialog.showErrorDlg(
								ClientAssistant.getApplet(),
								NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000215"),
								LoginResult.getLoginStrResult(resultCode));
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					MessageDialog.showErrorDlg(ClientAssistant.getApplet(),
							NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000215"), ex.getMessage());
				}
				// on failure after leaving the desktop, log back in with the original session
				if (resultCode != 0 && isRemove) {
					try {
						Object[] objs = LoginUIControl.getInstance().login(protoLSB, null);
						resultCode = ((Integer) objs[0]).intValue();
						if (resultCode == 0) {
							LoginUIControl.getInstance().showDesktop((LoginSessBean) objs[1]);
						} else {
							MessageDialog.showErrorDlg(ClientAssistant.getApplet(),NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000215"), LoginResult.getLoginStrResult(resultCode));
							// When the original session cannot be restored either, the login
							// screen is shown, using the LoginUIType applet parameter.
							String loginUIType = ClientAssistant.getApplet().getParameter("LoginUIType");
							Loader.showLoginUI(ClientAssistant.getApplet(),
									loginUIType);
						}
					} catch (Exception e) {
						e.printStackTrace();
						MessageDialog.showErrorDlg(
								ClientAssistant.getApplet(),NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000215"),e.getMessage());
						String loginUIType = ClientAssistant.getApplet().getParameter("LoginUIType");
						Loader.showLoginUI(ClientAssistant.getApplet(), loginUIType);
					}
				}
			}
		}
	}
}

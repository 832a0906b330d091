/*
 * Drives QuickLoginAction end to end inside a client applet hosted by AppletViewer. It registers
 * function 109902 with Node as its class and grants it to two user ids in the Store tables. It
 * then logs in through LoginNCForIUFO with the key SSOKEY-USER1, opens the node, and switches user
 * twice through QuickLoginDlg. A good switch must change the environment's user and leave the node
 * among the open modules; a wrong password must show an error box and keep the earlier session.
 * switchTo answers the dialog on a helper thread while the action runs on the event thread, and
 * reads the captured message only after that call returns.
 */
package nc.ui.sm.sysfunc.action;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

import nc.impl.stub.Store;
import nc.starter.test.AppletViewer;
import nc.test.Gui;
import nc.ui.pub.ButtonObject;
import nc.ui.pub.ClientEnvironment;
import nc.ui.pub.IFuncWindow;
import nc.ui.pub.ToftPanel;
import nc.ui.sm.cmenu.Desktop;
import nc.ui.sm.cmenu.QuickLoginDlg;
import nc.ui.sm.login.ClientApplet;
import nc.ui.sm.login.ClientAssistant;
import nc.ui.sm.login.LoginNCForIUFO;
import nc.ui.uap.sf.SFClientUtil;

public class QuickLoginActionTest {

	/**
	 * Minimal panel named as the function's class_name, so opening 109902 has something to
	 * instantiate; its button handler does nothing.
	 */
	public static class Node extends ToftPanel {
		public String getTitle() {
			return "node";
		}

		public void onButtonClicked(ButtonObject bo) {
		}
	}

	@Test
	public void switchesUserAndReopensTheNodeOrKeepsTheOldSession() throws Exception {
		// one client folder for the whole run (LoginPowerTool keeps the first one)
		if (System.getProperty("nc.client.home") == null)
			System.setProperty("nc.client.home", Files.createTempDirectory("ncclient").toString());
		// Function row TESTF2 with code 109902 naming Node; the finally block deletes it, so later
		// tests find the table as before.
		Store.update("INSERT INTO sm_funcregister (cfunid, fun_code, fun_name, fun_level, fun_property, forbid_flag, class_name, subsystem_id)"
				+ " VALUES ('TESTF2', '109902', 'Test node', 3, 0, 0, ?, '10')", Node.class.getName());
		// Both grants share cfunid TESTF2 in corp 1001, so the single DELETE in the finally block
		// removes them together.
		Store.update("INSERT INTO sm_user_power (cuserid, pk_corp, cfunid) VALUES ('00000000000000000003', '1001', 'TESTF2')");
		Store.update("INSERT INTO sm_user_power (cuserid, pk_corp, cfunid) VALUES ('00000000000000000004', '1001', 'TESTF2')");
		try {
			Properties params = new Properties();
			// Applet parameters come from client.properties on the test classpath; if the resource
			// is missing, load gets a null stream and throws.
			params.load(getClass().getClassLoader().getResourceAsStream("client.properties"));
			AppletViewer viewer = Gui.onEdt(() -> new AppletViewer(new ClientApplet(), params));
			Gui.onEdt(() -> {
				new LoginNCForIUFO().login(ClientAssistant.getApplet(), "SSOKEY-USER1");
				return null;
			});
			// The node is opened before any switch, so the test can check that it is still open
			// afterwards.
			SFClientUtil.showNode("109902", 2);

			// A good switch: no error box is expected, so switchTo returns null here and its
			// result is ignored.
			switchTo("user2", "user2", false);
			assertEquals("user2", ClientEnvironment.getInstance().getUser().getUserCode());
			// Polls rather than asserting at once, because the node may be reopened after the
			// action has returned.
			Gui.waitFor(() -> ClientEnvironment.getInstance().getOpenModules().stream()
					.anyMatch(w -> "109902".equals(((IFuncWindow) w).getModuleCode())));

			// Wrong password for user1: the captured message must be the wrong-password text, and
			// the user and the inited applet must be unchanged.
			assertEquals("密码错误", switchTo("user1", "wrong", true));
			assertEquals("user2", ClientEnvironment.getInstance().getUser().getUserCode());
			assertEquals(true, Desktop.getApplet().isInited());
			// Logs out and closes the viewer on the event thread, so a later test starts with no
			// session.
			Gui.onEdt(() -> {
				Desktop.getApplet().logout();
				viewer.dispose();
				return null;
			});
		} finally {
			// Runs even when an assertion fails; the grants are removed before the function row
			// they name.
			Store.update("DELETE FROM sm_user_power WHERE cfunid = 'TESTF2'");
			Store.update("DELETE FROM sm_funcregister WHERE cfunid = 'TESTF2'");
		}
	}

	/** Switches through the dialog; returns the error message when one is expected. */
	private static Object switchTo(String user, String pwd, boolean failing) throws Exception {
		// Written by the helper thread and read by the caller, so an AtomicReference is used to
		// make the write visible.
		AtomicReference<Object> msg = new AtomicReference<Object>();
		// The dialog is answered from a separate thread because the action below is called on the
		// event thread and the message is read only after it returns.
		new Thread(() -> {
			try {
				QuickLoginDlg dlg = (QuickLoginDlg) Gui.waitFor(() -> Gui.shownWindow(QuickLoginDlg.class, null));
				Gui.onEdt(() -> {
					dlg.getUserCodeField().setText(user);
					dlg.getPasswordField().setText(pwd);
					dlg.getOkButton().doClick();
					return null;
				});
				// On success there is no error box, so the thread ends here and msg stays null.
				if (!failing)
					return;
				// The error box is found as a showing JDialog, with the quick-login dialog passed
				// as the second argument. Its JOptionPane message is kept and the box is disposed
				// so the action can finish.
				JDialog d = (JDialog) Gui.waitFor(() -> Gui.shownWindow(JDialog.class, dlg));
				Gui.onEdt(() -> {
					msg.set(Gui.findAll(d.getContentPane(), JOptionPane.class).get(0).getMessage());
					d.dispose();
					return null;
				});
			} catch (Exception e) {
				// A failure here is only printed; the caller then reads null from msg.
				e.printStackTrace();
			}
		}).start();
		Gui.onEdt(() -> {
			// Starts the action with a dummy event whose source is a new button.
			new QuickLoginAction().actionPerformed(new ActionEvent(new JButton(), 0, ""));
			return null;
		});
		return msg.get();
	}
}

/*
 * Drives LoginPanel inside an AppletViewer. It toggles the compressed-stream option, makes two
 * failed logins whose error dialogs are read, and then makes a real login as user1 into account
 * 01. After that login it checks ClientEnvironment, the NCAppletStub parameters and the
 * UserDataSource system property. The test logs out and disposes the viewer at the end.
 */
package nc.ui.sm.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

import nc.bs.framework.comn.NetStreamConstants;
import nc.starter.test.AppletViewer;
import nc.test.Gui;
import nc.ui.pub.ClientEnvironment;
import nc.ui.sm.cmenu.Desktop;
import nc.vo.sm.config.Account;

public class LoginPanelTest {

	@Test
	public void logsInOrGivesTheLoginResultAndKeepsTheStreamOption() throws Exception {
		// one client folder for the whole run (LoginPowerTool keeps the first one)
		if (System.getProperty("nc.client.home") == null)
			System.setProperty("nc.client.home", Files.createTempDirectory("ncclient").toString());
		Properties params = new Properties();
		params.load(getClass().getClassLoader().getResourceAsStream("client.properties"));
		AppletViewer viewer = Gui.onEdt(() -> new AppletViewer(new ClientApplet(), params));
		LoginPanel panel = Gui.findAll(viewer.getContentPane(), LoginPanel.class).get(0);

		Gui.onEdt(() -> {
			// Turning the option on must set both global stream flags and remember the choice in
			// LoginInfoCookie.
			panel.getOptionPopupMenu().getZipRemoteStreamMI().doClick();
			return null;
		});
		assertTrue(NetStreamConstants.STREAM_NEED_COMPRESS && NetStreamConstants.STREAM_NEED_ENCRYPTED);
		assertTrue(LoginInfoCookie.getInstance().isZipRemoteStream());
		Gui.onEdt(() -> {
			panel.getOptionPopupMenu().getZipRemoteStreamMI().doClick();
			return null;
		});
		// After the second click, only compression and the cookie are checked as off; the
		// encryption flag is not checked.
		assertFalse(NetStreamConstants.STREAM_NEED_COMPRESS || LoginInfoCookie.getInstance().isZipRemoteStream());

		// The expected text is taken from LoginResult for the code, so the check does not depend
		// on the wording.
		assertEquals(LoginResult.getLoginStrResult(3), loginMessage(panel, "user1", "bad"));
		assertEquals(LoginResult.getLoginStrResult(2), loginMessage(panel, "nobody", "x"));

		Gui.onEdt(() -> {
			fill(panel, "user1", "user1");
			panel.getLoginButton().doClick();
			return null;
		});
		assertTrue(Desktop.getApplet() != null);
		ClientEnvironment ce = ClientEnvironment.getInstance();
		assertEquals("user1", ce.getUser().getUserCode());
		assertEquals("1001", ce.getCorporation().getPk_corp());
		assertEquals("01", ce.getConfigAccount().getAccountCode());
		NCAppletStub stub = NCAppletStub.getInstance();
		// A successful login publishes the login type, user id and data source name as applet
		// parameters.
		assertEquals("USER", stub.getParameter("LOGIN_TYPE"));
		assertEquals(ce.getUser().getPrimaryKey(), stub.getParameter("USER_ID"));
		assertEquals("nc_demo", stub.getParameter("DS_NAME"));
		assertEquals("nc_demo", System.getProperty("UserDataSource"));
		Gui.onEdt(() -> {
			Desktop.getApplet().logout();
			viewer.dispose();
			return null;
		});
	}

	/**
	 * Touches Swing components, so it must run on the event thread. If no combo item has account
	 * code "01", the selection is left as it was.
	 */
	private static void fill(LoginPanel panel, String user, String pwd) {
		panel.getUserCodeField().setText(user);
		panel.getPasswordField().setText(pwd);
		for (int i = 0; i < panel.getAccountCombo().getItemCount(); i++)
			if ("01".equals(((Account) panel.getAccountCombo().getItemAt(i)).getAccountCode()))
				panel.getAccountCombo().setSelectedIndex(i);
	}

	/** Logs in and returns the error dialog's message, closing the dialog. */
	private static Object loginMessage(LoginPanel panel, String user, String pwd) throws Exception {
		// doClick runs on the event thread and blocks while the modal error dialog is shown. A
		// second thread therefore waits for the dialog and reads its JOptionPane message. It
		// disposes the dialog through Gui.onEdt, which runs inside the modal event loop. Disposing
		// ends the modal wait and lets doClick return, so msg is already set when it is read.
		AtomicReference<Object> msg = new AtomicReference<Object>();
		new Thread(() -> {
			try {
				JDialog d = (JDialog) Gui.waitFor(() -> Gui.shownWindow(JDialog.class, null));
				Gui.onEdt(() -> {
					msg.set(Gui.findAll(d.getContentPane(), JOptionPane.class).get(0).getMessage());
					d.dispose();
					return null;
				});
			} catch (Exception e) {
				// If waiting for the dialog fails, the error is only printed; msg stays null and
				// the caller's assertEquals fails.
				e.printStackTrace();
			}
		}).start();
		Gui.onEdt(() -> {
			fill(panel, user, pwd);
			panel.getLoginButton().doClick();
			return null;
		});
		return msg.get();
	}
}

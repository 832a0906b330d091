/*
 * Starts the client through JStarter.main, as a user would, with redirect=Y. It checks the applet
 * viewer's parameters and logs in as the system administrator through the login panel's own
 * fields. It then checks the desktop, the user type and the login type. It opens the console to
 * confirm that output printed before the login was captured, and finally logs out and disposes the
 * viewer.
 */
package nc.starter.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import javax.swing.JTextArea;

import org.junit.Test;

import nc.servlet.call.ConsoleAction;
import nc.servlet.call.NCPreformanceFrame;
import nc.test.Gui;
import nc.ui.pub.ClientEnvironment;
import nc.ui.sm.cmenu.Desktop;
import nc.ui.sm.login.LoginPanel;
import nc.ui.sm.login.NCAppletStub;

public class JStarterTest {

	@Test
	public void startsAtTheLoginPanelAndGoesOnToTheDesktop() throws Exception {
		// one client folder for the whole run (LoginPowerTool keeps the first one)
		if (System.getProperty("nc.client.home") == null)
			System.setProperty("nc.client.home", Files.createTempDirectory("ncclient").toString());
		// An argument of the form name=value ends up as a viewer parameter, as the next assertions
		// check.
		JStarter.main(new String[] { "redirect=Y" });
		AppletViewer viewer = (AppletViewer) Gui.waitFor(() -> Gui.shownWindow(AppletViewer.class, null));
		assertEquals("Y", viewer.getParameter("redirect"));
		// SERVER_IP is not given on the command line, yet the viewer reports it.
		assertEquals("127.0.0.1", viewer.getParameter("SERVER_IP"));
		// The login panel is added after the viewer shows, so the test polls for it.
		LoginPanel panel = Gui.waitFor(() -> Gui.findAll(viewer.getContentPane(), LoginPanel.class).stream().findFirst().orElse(null));
		// with redirect=Y the console holds the output from the start on
		System.out.println("before the login");
		// the system administrator: system account, no corp
		Gui.onEdt(() -> {
			panel.getUserCodeField().setText("root");
			panel.getPasswordField().setText("root");
			panel.getAccountCombo().setSelectedIndex(0);
			// The assertions that follow run right after this call returns. This means the click
			// completes the login and shows the desktop on the event thread.
			panel.getLoginButton().doClick();
			return null;
		});
		assertTrue(Desktop.getApplet() != null);
		assertTrue(Gui.findAll(viewer.getContentPane(), Desktop.class).size() == 1);
		// The administrator login gives user type 1 and LOGIN_TYPE SYSTEM.
		assertEquals(1, ClientEnvironment.getInstance().getUserType());
		assertEquals("SYSTEM", NCAppletStub.getInstance().getParameter("LOGIN_TYPE"));
		Gui.onEdt(() -> {
			new ConsoleAction().actionPerformed(null);
			return null;
		});
		System.out.println("after the login");
		// The console opened by ConsoleAction is the shared instance returned by
		// getShareNCPreformanceFrame.
		JTextArea console = Gui.findAll(NCPreformanceFrame.getShareNCPreformanceFrame().getContentPane(), JTextArea.class).get(0);
		// The line printed before the console existed must still show up in it.
		Gui.waitFor(() -> console.getText().contains("before the login"));
		Gui.onEdt(() -> {
			// The user logs out before the viewer is disposed, leaving no desktop behind for other
			// tests.
			Desktop.getApplet().logout();
			viewer.dispose();
			return null;
		});
	}
}

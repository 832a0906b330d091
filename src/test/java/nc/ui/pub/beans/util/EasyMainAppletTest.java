/*
 * Launches EasyMainApplet twice with FlowPreservePanel as the module. The first launch has its
 * login dialog cancelled and must show a frame whose applet holds no FramePanel; that frame is
 * disposed so the second search finds the new one. The second launch fills in and submits the
 * login form from a background thread, then checks the ClientEnvironment singleton for the user,
 * corporation and account, and that the applet loaded the named module into exactly one
 * FramePanel.
 */
package nc.ui.pub.beans.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.nio.file.Files;

import org.junit.Test;

import nc.test.Gui;
import nc.ui.pub.ClientEnvironment;
import nc.ui.pub.FramePanel;
import nc.ui.pub.MainApplet;
import nc.ui.pub.beans.UIDialog;
import nc.ui.sm.flowdesktop.FlowPreservePanel;
import nc.ui.sm.login.LoginPanel;
import nc.vo.sm.config.Account;

public class EasyMainAppletTest {

	@Test
	public void logsInThenShowsAModuleThatReadsTheLoginInAFramePanel() throws Exception {
		// one client folder for the whole run (LoginPowerTool keeps the first one)
		if (System.getProperty("nc.client.home") == null)
			System.setProperty("nc.client.home", Files.createTempDirectory("ncclient").toString());
		// Registered before main runs, so the click is waiting when the login dialog shows.
		Gui.clickLater(UIDialog.class, "取消");
		EasyMainApplet.main(new String[] { FlowPreservePanel.class.getName() });
		Frame cancelled = shownFrame();
		assertTrue(Gui.findAll(cancelled, FramePanel.class).isEmpty());
		Gui.onEdt(() -> {
			cancelled.dispose();
			return null;
		});

		new Thread(() -> {
			try {
				LoginPanel panel = Gui.waitFor(() -> {
					Window w = Gui.shownWindow(UIDialog.class, null);
					return w == null ? null : Gui.findAll(w, LoginPanel.class).get(0);
				});
				Gui.onEdt(() -> {
					panel.getUserCodeField().setText("user1");
					panel.getPasswordField().setText("user1");
					// Selects the combo entry whose account code is "01"; if none matches, the
					// selection stays as it was.
					for (int i = 0; i < panel.getAccountCombo().getItemCount(); i++)
						if ("01".equals(((Account) panel.getAccountCombo().getItemAt(i)).getAccountCode()))
							panel.getAccountCombo().setSelectedIndex(i);
					panel.getLoginButton().doClick();
					return null;
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		EasyMainApplet.main(new String[] { FlowPreservePanel.class.getName() });
		Frame frame = shownFrame();
		ClientEnvironment ce = ClientEnvironment.getInstance();
		assertEquals("user1", ce.getUser().getUserCode());
		assertEquals("1001", ce.getCorporation().getPk_corp());
		assertEquals("01", ce.getConfigAccount().getAccountCode());
		MainApplet applet = Gui.findAll(frame, MainApplet.class).get(0);
		assertEquals(FlowPreservePanel.class.getName(), applet.getModule());
		assertEquals(1, Gui.findAll(applet.getContentPane(), FramePanel.class).size());
		assertTrue(applet.getWidth() > 100 && applet.getHeight() > 100);
		Gui.onEdt(() -> {
			frame.dispose();
			return null;
		});
	}

	/**
	 * Waits for a showing frame that contains a MainApplet; a disposed frame is no longer showing,
	 * so it is passed over.
	 */
	private static Frame shownFrame() throws Exception {
		return Gui.waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && !Gui.findAll(f, MainApplet.class).isEmpty())
					return f;
			return null;
		});
	}
}

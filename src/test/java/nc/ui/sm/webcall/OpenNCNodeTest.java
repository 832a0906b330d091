/*
 * Checks that OpenNCNode.openNode refuses without a login and opens the node in a frame after one.
 * It registers function 109901 with Node as its class, grants it to a user id and starts the
 * client applet in a viewer. The first openNode call has no session, and a helper thread catches
 * the error box's text. The second call follows a LoginNCForIUFO login, and the test polls until a
 * showing frame contains a Node. The finally block removes the test rows.
 */
package nc.ui.sm.webcall;

import static org.junit.Assert.assertEquals;

import java.awt.Frame;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

import nc.impl.stub.Store;
import nc.starter.test.AppletViewer;
import nc.test.Gui;
import nc.ui.pub.ButtonObject;
import nc.ui.pub.ToftPanel;
import nc.ui.sm.cmenu.Desktop;
import nc.ui.sm.login.ClientApplet;
import nc.ui.sm.login.ClientAssistant;
import nc.ui.sm.login.LoginNCForIUFO;

public class OpenNCNodeTest {

	/**
	 * Minimal panel named as the function's class, so the opened frame holds something the test
	 * can search for.
	 */
	public static class Node extends ToftPanel {
		public String getTitle() {
			return "node";
		}

		public void onButtonClicked(ButtonObject bo) {
		}
	}

	@Test
	public void opensTheNodeInAFrameOnlyWhenLoggedIn() throws Exception {
		// one client folder for the whole run (LoginPowerTool keeps the first one)
		if (System.getProperty("nc.client.home") == null)
			System.setProperty("nc.client.home", Files.createTempDirectory("ncclient").toString());
		// Function row TESTF1 with code 109901 naming Node; deleted again in the finally block.
		Store.update("INSERT INTO sm_funcregister (cfunid, fun_code, fun_name, fun_level, fun_property, forbid_flag, class_name, subsystem_id)"
				+ " VALUES ('TESTF1', '109901', 'Test node', 3, 0, 0, ?, '10')", Node.class.getName());
		Store.update("INSERT INTO sm_user_power (cuserid, pk_corp, cfunid) VALUES ('00000000000000000003', '1001', 'TESTF1')");
		try {
			Properties params = new Properties();
			params.load(getClass().getClassLoader().getResourceAsStream("client.properties"));
			AppletViewer viewer = Gui.onEdt(() -> new AppletViewer(new ClientApplet(), params));

			AtomicReference<Object> msg = new AtomicReference<Object>();
			// msg is read right after the first openNode returns, so this relies on openNode not
			// returning before the helper has disposed the box.
			new Thread(() -> {
				try {
					JDialog d = (JDialog) Gui.waitFor(() -> Gui.shownWindow(JDialog.class, null));
					Gui.onEdt(() -> {
						msg.set(Gui.findAll(d.getContentPane(), JOptionPane.class).get(0).getMessage());
						d.dispose();
						return null;
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}).start();
			new OpenNCNode().openNode("109901");
			// The expected text is the refusal for a client that is not logged in.
			assertEquals("没有登录NC，不能打开节点", msg.get());

			Gui.onEdt(() -> {
				new LoginNCForIUFO().login(ClientAssistant.getApplet(), "SSOKEY-USER1");
				return null;
			});
			// After the login the same call must open the node; the frame is found by polling
			// every showing frame for a Node.
			new OpenNCNode().openNode("109901");
			Gui.waitFor(() -> {
				for (Frame f : Frame.getFrames())
					if (f.isShowing() && !Gui.findAll(f, Node.class).isEmpty())
						return f;
				return null;
			});
			// Logs out and closes the viewer, so later tests start with no session.
			Gui.onEdt(() -> {
				Desktop.getApplet().logout();
				viewer.dispose();
				return null;
			});
		} finally {
			Store.update("DELETE FROM sm_user_power WHERE cfunid = 'TESTF1'");
			Store.update("DELETE FROM sm_funcregister WHERE cfunid = 'TESTF1'");
		}
	}
}

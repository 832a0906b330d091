/*
 * Checks LoginNCForIUFO's login by key. Unknown keys, and keys of users lacking an account or a
 * corp, leave a label explaining the refusal in the applet. A registered key opens the desktop as
 * its user. The test inserts its own users and keys into Store and deletes them in a finally block
 * before the successful login.
 */
package nc.ui.sm.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JApplet;
import javax.swing.JLabel;

import org.junit.Test;

import nc.impl.stub.Store;
import nc.starter.test.AppletViewer;
import nc.test.Gui;
import nc.ui.pub.ClientEnvironment;
import nc.ui.sm.cmenu.Desktop;

public class LoginNCForIUFOTest {

	@Test
	public void logsInByKeyOrTellsWhyNot() throws Exception {
		// one client folder for the whole run (LoginPowerTool keeps the first one)
		if (System.getProperty("nc.client.home") == null)
			System.setProperty("nc.client.home", Files.createTempDirectory("ncclient").toString());
		Properties params = new Properties();
		params.load(getClass().getClassLoader().getResourceAsStream("client.properties"));
		AppletViewer viewer = Gui.onEdt(() -> new AppletViewer(new ClientApplet(), params));
		// LoginNCForIUFO draws into the applet ClientAssistant holds, so the refusal labels are
		// read from that applet's content pane.
		JApplet applet = ClientAssistant.getApplet();
		// a user of no account, and one of no corp, each with a key
		Store.update("INSERT INTO sm_user (cuserid, user_code, user_name, user_password, pk_corp, user_type, data_source) VALUES ('TEST0000000000000091', 'nobook', 'n', 'n', '1001', 4, 'no_such_ds')");
		Store.update("INSERT INTO sm_user (cuserid, user_code, user_name, user_password, pk_corp, user_type, data_source) VALUES ('TEST0000000000000092', 'nocorp', 'n', 'n', NULL, 4, 'nc_demo')");
		Store.update("INSERT INTO sm_sso_key (sso_key, cuserid, account_code, pk_corp) VALUES ('TEST-NOBOOK', 'TEST0000000000000091', '01', '1001')");
		Store.update("INSERT INTO sm_sso_key (sso_key, cuserid, account_code, pk_corp) VALUES ('TEST-NOCORP', 'TEST0000000000000092', '01', NULL)");
		try {
			// The message for an unknown key only has to begin with this text; the rest of it is
			// not checked.
			assertTrue(message(applet, "NO-SUCH-KEY").startsWith("没有注册登录信息"));
			assertEquals("用户没有可供登录的账套", message(applet, "TEST-NOBOOK"));
			assertEquals("没有可供登录的公司,不能登录", message(applet, "TEST-NOCORP"));
		} finally {
			// The deletions run even when an assertion fails, and they match every sso_key and
			// cuserid starting with TEST.
			Store.update("DELETE FROM sm_sso_key WHERE sso_key LIKE 'TEST-%'");
			Store.update("DELETE FROM sm_user WHERE cuserid LIKE 'TEST%'");
		}
		Gui.onEdt(() -> {
			// SSOKEY-USER1 is not inserted here; it comes from the seeded data and belongs to
			// user1 in corp 1001.
			new LoginNCForIUFO().login(applet, "SSOKEY-USER1");
			return null;
		});
		assertTrue(Desktop.getApplet() != null);
		assertEquals("user1", ClientEnvironment.getInstance().getUser().getUserCode());
		assertEquals("1001", ClientEnvironment.getInstance().getCorporation().getPk_corp());
		Gui.onEdt(() -> {
			Desktop.getApplet().logout();
			viewer.dispose();
			return null;
		});
	}

	/**
	 * Runs a login with the key and returns the text of the first JLabel in the applet's content
	 * pane, all on the event thread.
	 */
	private static String message(JApplet applet, String key) throws Exception {
		return Gui.onEdt(() -> {
			new LoginNCForIUFO().login(applet, key);
			return Gui.findAll(applet.getContentPane(), JLabel.class).get(0).getText();
		});
	}
}

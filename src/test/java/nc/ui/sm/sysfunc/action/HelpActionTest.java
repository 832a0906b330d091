/*
 * Checks which help page the desktop's help button asks the browser for. setUp registers node
 * 100199 with a help file, grants it to user1 in corp 1001, and builds a viewer whose showDocument
 * records URLs instead of opening them. tearDown kills the desktop and removes both rows. The test
 * opens the node in a tab, then changes the user type and compares the recorded URL for each type.
 */
package nc.ui.sm.sysfunc.action;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nc.impl.stub.Store;
import nc.starter.test.AppletViewer;
import nc.test.Gui;
import nc.test.Seed;
import nc.ui.pub.ClientEnvironment;
import nc.ui.sm.cmenu.Desktop;
import nc.ui.sm.desktop.SysFuncBtnPanel;
import nc.ui.sm.login.ClientApplet;
import nc.ui.uap.sf.SFClientUtil;

public class HelpActionTest {

	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	/** The pages the client asked the browser for. */
	private static List<URL> shown = new CopyOnWriteArrayList<URL>();

	private AppletViewer viewer = null;

	@Before
	public void setUp() throws Exception {
		System.setProperty("nc.client.home", home.getRoot().getPath());
		// Every column the help URL uses is set here: the node code, the help file name and a
		// panel class the desktop can open.
		Store.update("INSERT INTO sm_funcregister (cfunid, fun_code, fun_name, fun_level, fun_property, forbid_flag, class_name, subsystem_id, help_name)"
				+ " VALUES ('TEST100199', '100199', 'Test node', 3, 0, 0, 'nc.ui.sm.cmenu.DesktopTestPanel', '10', 'testnode.htm')");
		Store.update("INSERT INTO sm_user_power VALUES (?, '1001', 'TEST100199')", Seed.USER1);
		Properties params = new Properties();
		params.load(getClass().getClassLoader().getResourceAsStream("client.properties"));
		viewer = Gui.onEdt(() -> new AppletViewer(new ClientApplet(), params) {
			// Recording the URL keeps the test from opening a real browser and gives click()
			// something to compare.
			public void showDocument(URL url, String target) {
				shown.add(url);
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		Gui.onEdt(() -> {
			if (Desktop.getApplet() != null)
				Desktop.getApplet().kill();
			viewer.dispose();
			return null;
		});
		Store.update("DELETE FROM sm_user_power WHERE cfunid = 'TEST100199'");
		Store.update("DELETE FROM sm_funcregister WHERE cfunid = 'TEST100199'");
	}

	/** The help button asks for the help page of the user type, for users that of the node on the desktop. */
	@Test
	public void helpPageFollowsTheUserTypeAndTheNode() throws Exception {
		Desktop desktop = Seed.desktop("user1", "01", "1001");
		// The help button is taken to be the first JButton in the SysFuncBtnPanel.
		JButton help = Gui.onEdt(() -> Gui.findAll(Gui.findAll(desktop, SysFuncBtnPanel.class).get(0), JButton.class).get(0));
		String lang = ClientEnvironment.getInstance().getLanguage();

		// a user, with the node open in a desktop tab
		Gui.onEdt(() -> {
			SFClientUtil.showNode("100199", 2);
			return null;
		});
		// The node opens asynchronously, so the test waits for its tab before pressing help.
		Gui.waitFor(() -> desktop.getDesktopTabbedPane().indexOfTab("Test node") >= 0);
		// For this user type the URL carries the data source, the client language, the node code
		// and the node's help file name.
		assertEquals("http://127.0.0.1:8765/helpmain.jsp?datasource=nc_demo&langcode=" + lang + "&flag=100199&filename=testnode.htm",
				click(help));

		// a user type without node help
		ClientEnvironment.getInstance().setUserType(5);
		assertEquals("http://127.0.0.1:8765/helpmain.jsp", click(help));

		// the system administrator
		ClientEnvironment.getInstance().setUserType(1);
		assertEquals("http://127.0.0.1:8765/syshelpmain.jsp?langcode=" + lang, click(help));
		// The user type is set back to 4 at the end of the test.
		ClientEnvironment.getInstance().setUserType(4);
	}

	private static String click(JButton button) throws Exception {
		shown.clear();
		Gui.onEdt(() -> {
			button.doClick();
			return null;
		});
		// If the click asked for no page, get(0) throws IndexOutOfBoundsException.
		return shown.get(0).toString();
	}
}

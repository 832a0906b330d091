/*
 * Drives the full client desktop through the login applet. It covers the layout, the menu trees
 * each kind of user gets, opening and closing a node in a tab, maximising the tab area, and
 * logging out by page script or by idle timeout. setUp registers a test node, a user holding it
 * and F100101, and a user with no rights. tearDown kills the desktop, disposes the viewer and
 * deletes every TEST-prefixed row it added. The helpers find a menu tree by name, read its rows
 * fully expanded, and open a node by double-clicking its row.
 */
package nc.ui.sm.cmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nc.impl.stub.Store;
import nc.starter.test.AppletViewer;
import nc.test.Gui;
import nc.test.Seed;
import nc.ui.pub.ClientEnvironment;
import nc.ui.pub.beans.DrawerBox;
import nc.ui.pub.beans.ExtTabbedPane;
import nc.ui.sm.clientsetup.ClientSetupCache;
import nc.ui.sm.desktop.DesktopTopBar;
import nc.ui.sm.desktop.MsgCenterInfoPnl;
import nc.ui.sm.desktop.QuickCodePanel;
import nc.ui.sm.desktop.SysFuncBtnPanel;
import nc.ui.sm.desktopicon.DesktopIconPanel;
import nc.ui.sm.login.ClientApplet;
import nc.ui.sm.login.LoginPanel;
import nc.ui.sm.login.NCAppletStub;
import nc.ui.sm.login.RmoveMe;

public class DesktopTest {

	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	private AppletViewer viewer = null;

	@BeforeClass
	public static void setUpClass() {
		// Set once for the class here, before any test builds its applet.
		System.setProperty("nc.client.home", home.getRoot().getPath());
	}

	@Before
	public void setUp() throws Exception {
		// a node of the test panel under Platform > Tools; a user with it and the file manager, and
		// a user with no rights
		Store.update("INSERT INTO sm_funcregister (cfunid, fun_code, fun_name, fun_level, fun_property, forbid_flag, class_name, subsystem_id)"
				+ " VALUES ('TEST100199', '100199', 'Test node', 3, 0, 0, 'nc.ui.sm.cmenu.DesktopTestPanel', '10')");
		Store.update("INSERT INTO sm_user VALUES ('TEST0000000000000098', 'desk', 'd', 'desk', '1001', 4, 'nc_demo')");
		Store.update("INSERT INTO sm_user_power VALUES ('TEST0000000000000098', '1001', 'TEST100199')");
		Store.update("INSERT INTO sm_user_power VALUES ('TEST0000000000000098', '1001', 'F100101')");
		Store.update("INSERT INTO sm_user VALUES ('TEST0000000000000099', 'norights', 'n', 'norights', '1001', 4, 'nc_demo')");
		Properties params = new Properties();
		params.load(getClass().getClassLoader().getResourceAsStream("client.properties"));
		viewer = Gui.onEdt(() -> new AppletViewer(new ClientApplet(), params));
	}

	@After
	public void tearDown() throws Exception {
		Gui.onEdt(() -> {
			if (Desktop.getApplet() != null)
				Desktop.getApplet().kill();
			viewer.dispose();
			return null;
		});
		// The LIKE pattern covers both users added in setUp; their rights go before the users
		// themselves.
		Store.update("DELETE FROM sm_user_power WHERE cuserid LIKE 'TEST%'");
		Store.update("DELETE FROM sm_funcregister WHERE cfunid = 'TEST100199'");
		Store.update("DELETE FROM sm_user WHERE cuserid LIKE 'TEST%'");
	}

	private static Desktop login(String user, String account, String corp) throws Exception {
		return Seed.desktop(user, account, corp);
	}

	/**
	 * Returns null when no tree has the name; the system administrator's tree is found by the
	 * empty name.
	 */
	private static CMenuTree tree(Desktop desktop, String name) {
		for (CMenuTree tree : Gui.findAll(desktop, CMenuTree.class))
			if (name.equals(tree.getName()))
				return tree;
		return null;
	}

	/** The texts of the tree's rows, all expanded. */
	private static String rows(CMenuTree tree) throws Exception {
		// Expanding row i adds its children below it and raises getRowCount, so the loop also
		// reaches nested rows. The texts are joined by commas with no spaces, e.g. "Tools,File
		// manager,Test node".
		return Gui.onEdt(() -> {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < tree.getRowCount(); i++) {
				tree.expandRow(i);
				sb.append(i == 0 ? "" : ",").append(tree.getPathForRow(i).getLastPathComponent());
			}
			return sb.toString();
		});
	}

	private static void doubleClick(Component c, Rectangle r) {
		// Clicks twice at the centre of r: for r = (0, 40, 100, 20) the point is (50, 50).
		// dispatchEvent hands the event straight to the component.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
				r.x + r.width / 2, r.y + r.height / 2, 2, false, MouseEvent.BUTTON1));
	}

	private static void openFromMenu(Desktop desktop, String node) throws Exception {
		CMenuTree tree = tree(desktop, "Platform");
		// Expands every row first so that the node's row exists before the search.
		rows(tree);
		Gui.onEdt(() -> {
			for (int i = 0; i < tree.getRowCount(); i++)
				if (node.equals(tree.getPathForRow(i).getLastPathComponent().toString()))
					doubleClick(tree, tree.getRowBounds(i));
			return null;
		});
	}

	@Test
	public void desktopBodyHasTopBarSystemButtonsDrawerAndTabArea() throws Exception {
		Desktop desktop = login("desk", "01", "1001");
		assertTrue(desktop.isInited() && desktop.isUser());
		DesktopTopBar topBar = Gui.findAll(desktop, DesktopTopBar.class).get(0);
		assertEquals(1, Gui.findAll(topBar, MsgCenterInfoPnl.class).size());
		assertEquals(1, Gui.findAll(topBar, QuickCodePanel.class).size());
		assertNotNull(Gui.button(Gui.findAll(desktop, SysFuncBtnPanel.class).get(0), "注销"));
		DrawerBox drawer = Gui.findAll(desktop, DrawerBox.class).get(0);
		assertEquals(1, Gui.findAll(drawer, DesktopIconPanel.class).size());
		assertNotNull(Gui.button(drawer, "Platform"));
		assertNotNull(desktop.getDesktopTabbedPane());
	}

	@Test
	public void menuTreesFollowTheUserType() throws Exception {
		// Account 0000 with no corp logs in the system administrator, whose single tree has no
		// name.
		Desktop desktop = login("root", "0000", null);
		assertTrue(desktop.isSystemAdm());
		assertEquals("File manager,Flow maintenance", rows(tree(desktop, "")));
		assertTrue(Gui.findAll(desktop, DesktopIconPanel.class).isEmpty());
		Gui.onEdt(() -> {
			desktop.logout();
			return null;
		});

		Desktop admin = login("admin", "01", "0001");
		assertTrue(admin.isAccountAdm());
		assertEquals("Tools,File manager,Flow maintenance", rows(tree(admin, "Platform")));
		Gui.onEdt(() -> {
			admin.logout();
			return null;
		});

		Desktop user = login("desk", "01", "1001");
		// Unlike the account administrator, this user sees Test node and no Flow maintenance.
		assertEquals("Tools,File manager,Test node", rows(tree(user, "Platform")));
		Gui.onEdt(() -> {
			user.logout();
			return null;
		});

		Desktop noRights = login("norights", "01", "1001");
		List<CMenuTree> trees = Gui.findAll(noRights, CMenuTree.class);
		assertEquals(1, trees.size());
		// With no rights, the one tree shows its root, whose display code is 00.
		assertEquals("00", ((CMenuItem) trees.get(0).getModel().getRoot()).getFuncRegisterVO().getDispCode());
		assertTrue(trees.get(0).isRootVisible());
	}

	@Test
	public void nodeOpensInATabClosesUnlessRefusedAndTabAreaMaximises() throws Exception {
		Desktop desktop = login("desk", "01", "1001");
		// Open mode 2 puts the node in a desktop tab; the logout test uses 0 and gets a frame
		// instead.
		ClientSetupCache.getCurrentClientSetup().put("funcnode.open.mode", Integer.valueOf(2));
		ExtTabbedPane tabs = desktop.getDesktopTabbedPane();
		openFromMenu(desktop, "Test node");
		int index = Gui.onEdt(() -> tabs.indexOfTab("Test node"));
		assertTrue(index >= 0);
		JButton close = Gui.findAll((Container) tabs.getTabComponentAt(index), JButton.class).get(0);

		// While canClose is false, DesktopTestPanel.onClosing refuses, so clicking close leaves
		// the tab at the same index.
		DesktopTestPanel.canClose = false;
		Gui.onEdt(() -> {
			close.doClick();
			return null;
		});
		assertEquals(index, (int) Gui.onEdt(() -> tabs.indexOfTab("Test node")));
		DesktopTestPanel.canClose = true;
		Gui.onEdt(() -> {
			close.doClick();
			return null;
		});
		assertEquals(-1, (int) Gui.onEdt(() -> tabs.indexOfTab("Test node")));

		DrawerBox drawer = Gui.findAll(desktop, DrawerBox.class).get(0);
		assertTrue(Gui.onEdt(() -> drawer.isShowing()));
		Gui.onEdt(() -> {
			// Double-clicks near the right end of the tab strip, 20 px in from the edge and 5 px
			// down. The first double-click hides the drawer and the second brings it back.
			doubleClick(tabs, new Rectangle(tabs.getWidth() - 20, 5, 10, 10));
			return null;
		});
		assertFalse(Gui.onEdt(() -> drawer.isShowing()));
		Gui.onEdt(() -> {
			doubleClick(tabs, new Rectangle(tabs.getWidth() - 20, 5, 10, 10));
			return null;
		});
		assertTrue(Gui.onEdt(() -> drawer.isShowing()));
	}

	@Test
	public void logoutFromAPageOrWhenIdleClosesNodesAndReturnsToLogin() throws Exception {
		Desktop desktop = login("desk", "01", "1001");
		// The session id is kept to check that logout deletes its sm_session row.
		String sid = desktop.getLoginSessBean().getSID();
		ClientSetupCache.getCurrentClientSetup().put("funcnode.open.mode", Integer.valueOf(0));
		openFromMenu(desktop, "Test node");
		// Open mode 0 gives a showing Frame among the open modules; the test waits for it to
		// appear.
		Frame frame = (Frame) Gui.waitFor(() -> ClientEnvironment.getInstance().getOpenModules().stream()
				.filter(w -> w instanceof Frame && ((Frame) w).isShowing()).findFirst().orElse(null));
		// as a page's script does, off the event thread
		new RmoveMe().removeMe();
		// removeMe returns before the desktop has gone, so the test waits for getApplet to become
		// null.
		Gui.waitFor(() -> Desktop.getApplet() == null);
		assertFalse(frame.isShowing());
		assertEquals(1, Gui.findAll(viewer.getContentPane(), LoginPanel.class).size());
		assertNull(Store.queryOne("SELECT sid FROM sm_session WHERE sid = ?", rs -> rs.getString(1), sid));

		// idle for the parameter's milliseconds: AutoLogoutThread logs out
		NCAppletStub.getInstance().setParameter("AUTO_LOGOUT_TIME", "1000");
		// The finally clears the parameter even if the wait fails, so later logins are not timed
		// out.
		try {
			login("desk", "01", "1001");
			Gui.waitFor(() -> Desktop.getApplet() == null);
		} finally {
			NCAppletStub.getInstance().setParameter("AUTO_LOGOUT_TIME", null);
		}
		assertEquals(1, Gui.findAll(viewer.getContentPane(), LoginPanel.class).size());
	}
}

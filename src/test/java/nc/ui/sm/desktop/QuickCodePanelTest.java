package nc.ui.sm.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.net.URL;
import java.time.LocalDate;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nc.bs.logging.LoggerPluginProvider;
import nc.impl.stub.Store;
import nc.starter.test.AppletViewer;
import nc.test.Gui;
import nc.test.Seed;
import nc.ui.dbcache.gui.tool.TableQueryTool;
import nc.ui.pub.ClientEnvironment;
import nc.ui.pub.CommandDialog;
import nc.ui.pub.IFuncWindow;
import nc.ui.pub.workflowpsn.AgentSelectDlg;
import nc.ui.sm.cmenu.Desktop;
import nc.ui.sm.login.ClientApplet;

public class QuickCodePanelTest {

	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	/** Made when the quick code instantiates it. */
	public static class Probe {
		static boolean made = false;

		public Probe() {
			made = true;
		}
	}

	/** The pages the client asked the browser for. */
	private static List<URL> shown = new CopyOnWriteArrayList<URL>();

	private AppletViewer viewer = null;

	@Before
	public void setUp() throws Exception {
		System.setProperty("nc.client.home", home.getRoot().getPath());
		System.clearProperty("nc.develop");
		// user1 may open a node of the desktop tests' panel; a message waits for user1
		Store.update("INSERT INTO sm_funcregister (cfunid, fun_code, fun_name, fun_level, fun_property, forbid_flag, class_name, subsystem_id)"
				+ " VALUES ('TEST100199', '100199', 'Test node', 3, 0, 0, 'nc.ui.sm.cmenu.DesktopTestPanel', '10')");
		Store.update("INSERT INTO sm_user_power VALUES (?, '1001', 'TEST100199')", Seed.USER1);
		Store.update("INSERT INTO pub_message (pk_message, sender, receiver, title, senddate) VALUES ('TEST0000000000000001', 'user2', ?,"
				+ " 'Month-end close', TIMESTAMP '2024-03-01 09:10:00')", Seed.USER1);
		Properties params = new Properties();
		params.load(getClass().getClassLoader().getResourceAsStream("client.properties"));
		viewer = Gui.onEdt(() -> new AppletViewer(new ClientApplet(), params) {
			public void showDocument(URL url, String target) {
				shown.add(url);
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		System.clearProperty("nc.develop");
		Gui.onEdt(() -> {
			if (Desktop.getApplet() != null)
				Desktop.getApplet().kill();
			viewer.dispose();
			return null;
		});
		Store.update("DELETE FROM pub_message WHERE pk_message = 'TEST0000000000000001'");
		Store.update("DELETE FROM pub_outperson WHERE cuserid = ?", Seed.USER1);
		Store.update("DELETE FROM sm_user_power WHERE cfunid = 'TEST100199'");
		Store.update("DELETE FROM sm_funcregister WHERE cfunid = 'TEST100199'");
	}

	/** Each command of the quick code box gives its result on user1's desktop. */
	@Test
	public void commandsGiveTheirResults() throws Exception {
		Desktop desktop = login("user1");
		QuickCodePanel panel = Gui.findAll(desktop, QuickCodePanel.class).get(0);

		// a node code opens the node in the user's open mode, a desktop tab unless set otherwise
		type(panel, "100199");
		Gui.waitFor(() -> desktop.getDesktopTabbedPane().indexOfTab("Test node") >= 0);

		// people, work, version and log show the stand-in's rows (the newest log line is this login)
		type(panel, "people");
		assertEquals("Zhang San", cell(1, 1));
		type(panel, "work");
		assertEquals("Month-end close", cell(0, 0));
		type(panel, "version 100");
		assertEquals("1004", cell(1, 0));
		type(panel, "log");
		assertEquals("login corp 1001", cell(0, 1));
		type(panel, "people nobody");
		assertTrue(message(JDialog.class).endsWith(": nobody"));

		// the server's time
		type(panel, "serverClock");
		assertTrue(message(JDialog.class).contains(LocalDate.now().toString()));

		// out and in, once confirmed, record user1 as out and back in
		type(panel, "out");
		answer(JOptionPane.YES_OPTION);
		Gui.waitFor(() -> outTime() != null);
		type(panel, "in");
		answer(JOptionPane.YES_OPTION);
		Gui.waitFor(() -> outTime() == null);

		type(panel, "agent");
		close(Gui.waitFor(() -> Gui.shownWindow(AgentSelectDlg.class, null)));

		type(panel, "help");
		Gui.waitFor(() -> !shown.isEmpty());
		assertEquals("http://127.0.0.1:8765/help/" + ClientEnvironment.getInstance().getLanguage() + "/quickCodeHelp.html",
				shown.get(0).toString());

		type(panel, "logLevel error");
		Gui.waitFor(() -> "ERROR".equals(LoggerPluginProvider.getInstance().getConfiguration().getLogLevel()));
		type(panel, "logLevel");
		Gui.waitFor(() -> "DEBUG".equals(LoggerPluginProvider.getInstance().getConfiguration().getLogLevel()));

		type(panel, "formulaLogOn");
		assertEquals("公式日志开", message(JDialog.class));

		// outside develop mode isql is ignored and a class name is an unknown command: not even loaded
		type(panel, "isql");
		type(panel, Probe.class.getName());
		assertTrue(message(JDialog.class).endsWith(":" + Probe.class.getName()));
		assertFalse(Probe.made);
		assertNull(Gui.shownWindow(TableQueryTool.class, null));

		// in develop mode a ToftPanel class opens as a node, and isql queries the store
		System.setProperty("nc.develop", "true");
		type(panel, "nc.ui.sm.cmenu.DesktopTestPanel");
		Gui.waitFor(() -> openModule("1234567890") != null);
		type(panel, "isql");
		TableQueryTool tool = (TableQueryTool) Gui.waitFor(() -> Gui.shownWindow(TableQueryTool.class, null));
		Gui.onEdt(() -> {
			JTextField sql = Gui.findAll(tool.getContentPane(), JTextField.class).get(0);
			sql.setText("SELECT user_code FROM sm_user WHERE user_type = 4 ORDER BY user_code");
			sql.postActionEvent();
			return null;
		});
		JTable table = Gui.findAll(tool.getContentPane(), JTable.class).get(0);
		assertEquals("user2", Gui.onEdt(() -> table.getValueAt(1, 0)));
		close(tool);
		assertNotNull(openModule("100199"));
	}

	private static Desktop login(String user) throws Exception {
		return Seed.desktop(user, "01", "1001");
	}

	/** Types the command and presses Enter, later on the event thread (commands may wait in dialogs). */
	private static void type(QuickCodePanel panel, String command) {
		SwingUtilities.invokeLater(() -> {
			JTextField tf = Gui.findAll(panel, JTextField.class).get(0);
			tf.setText(command);
			tf.postActionEvent();
		});
	}

	/** A cell of the command dialog that shows next, which is then closed. */
	private static Object cell(int row, int column) throws Exception {
		CommandDialog dlg = (CommandDialog) Gui.waitFor(() -> Gui.shownWindow(CommandDialog.class, null));
		JTable table = Gui.findAll(dlg.getContentPane(), JTable.class).get(0);
		Object value = Gui.onEdt(() -> table.getValueAt(row, column));
		close(dlg);
		return value;
	}

	/** The message of the option pane that shows next, which is then closed. */
	private static String message(Class<? extends Window> type) throws Exception {
		JOptionPane pane = Gui.waitFor(() -> {
			Window w = Gui.shownWindow(type, null);
			return w == null ? null : Gui.findAll((JDialog) w, JOptionPane.class).stream().findFirst().orElse(null);
		});
		String msg = Gui.onEdt(() -> pane.getMessage().toString());
		Gui.onEdt(() -> {
			pane.setValue(JOptionPane.CLOSED_OPTION);
			return null;
		});
		Gui.waitFor(() -> !pane.isShowing());
		return msg;
	}

	/** Answers the option pane that shows next. */
	private static void answer(int option) throws Exception {
		JOptionPane pane = Gui.waitFor(() -> {
			Window w = Gui.shownWindow(JDialog.class, null);
			return w == null ? null : Gui.findAll((JDialog) w, JOptionPane.class).stream().findFirst().orElse(null);
		});
		Gui.onEdt(() -> {
			pane.setValue(Integer.valueOf(option));
			return null;
		});
		Gui.waitFor(() -> !pane.isShowing());
	}

	private static Object outTime() throws Exception {
		return Store.queryOne("SELECT outtime FROM pub_outperson WHERE cuserid = ?", rs -> rs.getTimestamp(1), Seed.USER1);
	}

	private static IFuncWindow openModule(String code) {
		for (Object w : ClientEnvironment.getInstance().getOpenModules())
			if (code.equals(((IFuncWindow) w).getModuleCode()))
				return (IFuncWindow) w;
		return null;
	}

	private static void close(Window w) throws Exception {
		Gui.onEdt(() -> {
			w.dispose();
			return null;
		});
	}
}

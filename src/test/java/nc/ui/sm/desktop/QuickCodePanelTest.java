package nc.ui.sm.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nc.bs.logging.LoggerPluginProvider;
import nc.servlet.call.NCPreformanceFrame;
import nc.test.Gui;
import nc.test.Seed;
import nc.ui.dbcache.gui.tool.TableQueryTool;
import nc.ui.pub.CommandDialog;

public class QuickCodePanelTest {

	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	/** Made when the quick code instantiates it. */
	public static class Probe {
		static boolean made = false;

		public Probe() {
			made = true;
		}
	}

	/** D4: commands open their dialogs with the stand-in's data; other words only an error. */
	@Test
	public void commandsShowTheirDataOrAnError() throws Exception {
		System.setProperty("nc.client.home", home.getRoot().getPath());
		System.clearProperty("nc.develop");
		Seed.login(Seed.USER1, "user1", "1001");
		QuickCodePanel panel = Gui.onEdt(() -> new QuickCodePanel());

		type(panel, "version 100");
		CommandDialog dlg = (CommandDialog) Gui.waitFor(() -> Gui.shownWindow(CommandDialog.class, null));
		JTable table = Gui.findAll(dlg.getContentPane(), JTable.class).get(0);
		assertEquals(2, (int) Gui.onEdt(() -> table.getRowCount()));
		assertEquals("1001", Gui.onEdt(() -> table.getValueAt(0, 0)));
		close(dlg);

		type(panel, "log");
		CommandDialog log = (CommandDialog) Gui.waitFor(() -> Gui.shownWindow(CommandDialog.class, null));
		assertEquals("logout", Gui.onEdt(() -> Gui.findAll(log.getContentPane(), JTable.class).get(0).getValueAt(0, 1)));
		close(log);

		// a class name outside develop mode is not even loaded
		type(panel, Probe.class.getName());
		JDialog error = (JDialog) Gui.waitFor(() -> Gui.shownWindow(JDialog.class, null));
		String msg = Gui.onEdt(() -> (String) Gui.findAll(error.getContentPane(), JOptionPane.class).get(0).getMessage());
		assertTrue(msg.endsWith(":" + Probe.class.getName()));
		close(error);
		assertFalse(Probe.made);

		// the console's log level, with no console built
		type(panel, "logLevel debug");
		Gui.waitFor(() -> "DEBUG".equals(LoggerPluginProvider.getInstance().getConfiguration().getLogLevel()));
		assertTrue(Gui.shownWindow(NCPreformanceFrame.class, null) == null);
		type(panel, "logLevel error");
		Gui.waitFor(() -> "ERROR".equals(LoggerPluginProvider.getInstance().getConfiguration().getLogLevel()));
	}

	/** D4: isql (develop mode) opens the query tool, which shows the rows of a typed query. */
	@Test
	public void isqlQueriesTheStore() throws Exception {
		System.setProperty("nc.client.home", home.getRoot().getPath());
		Seed.login(Seed.USER1, "user1", "1001");
		QuickCodePanel panel = Gui.onEdt(() -> new QuickCodePanel());
		System.setProperty("nc.develop", "true");
		TableQueryTool tool;
		try {
			type(panel, "isql");
			tool = (TableQueryTool) Gui.waitFor(() -> Gui.shownWindow(TableQueryTool.class, null));
		} finally {
			System.clearProperty("nc.develop");
		}
		Gui.onEdt(() -> {
			JTextField sql = Gui.findAll(tool.getContentPane(), JTextField.class).get(0);
			sql.setText("SELECT user_code FROM sm_user WHERE user_type = 4 ORDER BY user_code");
			sql.postActionEvent();
			return null;
		});
		JTable table = Gui.findAll(tool.getContentPane(), JTable.class).get(0);
		assertEquals(2, (int) Gui.onEdt(() -> table.getRowCount()));
		assertEquals("user2", Gui.onEdt(() -> table.getValueAt(1, 0)));
		close(tool);
	}

	private static void type(QuickCodePanel panel, String command) {
		SwingUtilities.invokeLater(() -> {
			JTextField tf = Gui.findAll(panel, JTextField.class).get(0);
			tf.setText(command);
			tf.postActionEvent();
		});
	}

	private static void close(Window w) throws Exception {
		Gui.onEdt(() -> {
			w.dispose();
			return null;
		});
	}
}

/*
 * Checks the message centre in a running client desktop. setUp inserts three messages into the
 * stub store and starts a viewer, and each test logs user2 in through Seed.desktop. It then checks
 * the console tab, the drawer's folder tree, the top bar's count and the hint window. tearDown
 * stops the applet, closes the viewer and deletes every message keyed TEST, so each test starts
 * from the same three rows. Widgets are read and changed only inside Gui.onEdt calls.
 */
package nc.ui.pub.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Properties;

import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nc.impl.stub.Store;
import nc.starter.test.AppletViewer;
import nc.test.Gui;
import nc.test.Seed;
import nc.ui.pub.FramePanel;
import nc.ui.pub.beans.UITable;
import nc.ui.pub.beans.UITree;
import nc.ui.sm.cmenu.Desktop;
import nc.ui.sm.desktop.MsgCenterInfoPnl;
import nc.ui.sm.login.ClientApplet;

public class MessagePanelTest {

	/**
	 * One client home folder serves every test in the class, and setUp points nc.client.home at it
	 * before the client starts.
	 */
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	private AppletViewer viewer = null;

	@Before
	public void setUp() throws Exception {
		System.setProperty("nc.client.home", home.getRoot().getPath());
		// to user2: a message from user1 and a bulletin of corp 1001; to user1: a message user2 must not see
		Store.update("INSERT INTO pub_message (pk_message, pk_corp, sender, receiver, title, content, priority, msgtype, titlecolor, senddate)"
				+ " VALUES ('TEST0000000000000001', '1001', 'user1', ?, 'Month-end close', 'Close by Friday', 1, 1, '#FF0000', CURRENT_TIMESTAMP)",
				Seed.USER2);
		// Receiver public_message with msgtype -1 is the form a bulletin takes, the same values
		// MessageSendDlgTest checks after sending one.
		Store.update("INSERT INTO pub_message (pk_message, pk_corp, sender, receiver, title, priority, msgtype, senddate)"
				+ " VALUES ('TEST0000000000000002', '1001', 'user1', 'public_message', 'Office closed', 0, -1, CURRENT_TIMESTAMP)");
		// The third row goes to user1, so none of user2's lists may show it.
		Store.update("INSERT INTO pub_message (pk_message, pk_corp, sender, receiver, title, priority, msgtype, senddate)"
				+ " VALUES ('TEST0000000000000003', '1001', 'user2', ?, 'For user1', 0, 1, CURRENT_TIMESTAMP)", Seed.USER1);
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
		Store.update("DELETE FROM pub_message WHERE pk_message LIKE 'TEST%'");
	}

	/** user2's console tab lists what he received, the drawer's folders switch it, the top bar counts it. */
	@Test
	public void consoleTabListsReceivedMessagesAndTheDrawerChoosesTheFolder() throws Exception {
		Desktop desktop = Seed.desktop("user2", "01", "1001");

		FramePanel console = (FramePanel) Gui.onEdt(() -> desktop.getDesktopTabbedPane().getComponentAt(0));
		MessagePanel centre = (MessagePanel) console.getToftPanel();
		UITable table = Gui.findAll(centre, UITable.class).get(0);
		// The received list holds only the message to user2; the bulletin appears in the bulletin
		// folder instead.
		assertEquals(1, (int) Gui.onEdt(table::getRowCount));
		assertEquals("Month-end close", Gui.onEdt(() -> table.getValueAt(0, 0)));
		assertEquals("Zhang San", Gui.onEdt(() -> table.getValueAt(0, 1)));

		MsgCenterInfoPnl counts = Gui.findAll(desktop, MsgCenterInfoPnl.class).get(0);
		// msgcount is private, so it is read by reflection. The value 2 counts the message and the
		// bulletin, not user1's row.
		Field msgcount = MsgCenterInfoPnl.class.getDeclaredField("msgcount");
		msgcount.setAccessible(true);
		assertEquals(2, msgcount.getInt(counts));

		// choosing the bulletins in the drawer's tree shows them in the console tab
		UITree folders = Gui.findAll(desktop, MsgManageTree.class).get(0).getTree();
		Gui.onEdt(() -> {
			// Deselecting every tab first lets the later check show that choosing the folder
			// brought the console tab back to index 0.
			desktop.getDesktopTabbedPane().setSelectedIndex(-1);
			folders.setSelectionPath(new TreePath(folders.getModel().getRoot()).pathByAddingChild(
					folders.getModel().getChild(folders.getModel().getRoot(), MessagePanel.FOLDER_BULLETIN)));
			return null;
		});
		assertEquals(0, (int) Gui.onEdt(() -> desktop.getDesktopTabbedPane().getSelectedIndex()));
		assertEquals("Office closed", Gui.onEdt(() -> table.getValueAt(0, 0)));

		// a selected message shows its content; the bulletin's sender can be answered, but it has no attachment
		Gui.onEdt(() -> {
			table.setRowSelectionInterval(0, 0);
			return null;
		});
		assertTrue(Gui.onEdt(() -> Gui.button(centre, "回复").isEnabled()));
		assertFalse(Gui.onEdt(() -> Gui.button(centre, "附件另存为").isEnabled()));
	}

	/** The titles in the hint window. */
	private static String hints(Window hints) throws Exception {
		// Titles are sorted so the check does not depend on how the hint window lays them out.
		return Gui.onEdt(() -> Gui.findAll(hints, JTextArea.class).stream().map(JTextArea::getText).sorted().toList().toString());
	}

	/** What a load finds new is hinted, a hint shows its message in the console tab, a load with nothing new hints nothing. */
	@Test
	public void newMessagesAreHintedAndAHintSelectsItsMessage() throws Exception {
		Desktop desktop = Seed.desktop("user2", "01", "1001");
		MessagePanel centre = Gui.findAll(desktop, MessagePanel.class).get(0);
		UITable table = Gui.findAll(centre, UITable.class).get(0);
		// The hint window already exists after the login's first load, with both of user2's items
		// hinted.
		Window hints = Gui.shownWindow(JWindow.class, null);
		assertEquals("[Month-end close, Office closed]", hints(hints));
		Gui.onEdt(() -> {
			desktop.getDesktopTabbedPane().setSelectedIndex(-1);
			JTextArea hint = Gui.findAll(hints, JTextArea.class).stream().filter(t -> "Office closed".equals(t.getText())).findFirst().get();
			// A bare MOUSE_RELEASED dispatched straight to the hint's text is enough to make the
			// hint act, as the assertions below show.
			hint.dispatchEvent(new MouseEvent(hint, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		assertEquals(0, (int) Gui.onEdt(() -> desktop.getDesktopTabbedPane().getSelectedIndex()));
		assertEquals("Office closed", Gui.onEdt(() -> table.getValueAt(table.getSelectedRow(), 0)));

		Gui.onEdt(() -> {
			Gui.button(centre, "刷新").doClick();
			return null;
		});
		// A refresh that finds nothing new leaves the hint window with the same two titles.
		assertEquals("[Month-end close, Office closed]", hints(hints));
		// This row, inserted between refreshes, is the only new one, so the next refresh adds
		// exactly its title to the hints.
		Store.update("INSERT INTO pub_message (pk_message, pk_corp, sender, receiver, title, priority, msgtype, senddate)"
				+ " VALUES ('TEST0000000000000004', '1001', 'user1', ?, 'Budget due', 0, 1, CURRENT_TIMESTAMP)", Seed.USER2);
		Gui.onEdt(() -> {
			Gui.button(centre, "刷新").doClick();
			return null;
		});
		assertEquals("[Budget due, Month-end close, Office closed]", hints(hints));
	}
}

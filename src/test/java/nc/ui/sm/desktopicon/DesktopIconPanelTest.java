package nc.ui.sm.desktopicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.jgraph.JGraph;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nc.impl.stub.Store;
import nc.starter.test.AppletViewer;
import nc.test.Gui;
import nc.test.Seed;
import nc.ui.pub.beans.DrawerBox;
import nc.ui.sm.cmenu.AddIconDialog;
import nc.ui.sm.cmenu.CMenuTree;
import nc.ui.sm.cmenu.Desktop;
import nc.ui.sm.cmenu.IconForSelected;
import nc.ui.sm.cmenu.IconLibManageDialog;
import nc.ui.sm.custommenu.impl.CreateWebBrowseMenuItem;
import nc.ui.sm.login.ClientApplet;

public class DesktopIconPanelTest {

	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	/** The pages the client asked the browser for. */
	private static List<URL> shown = new CopyOnWriteArrayList<URL>();

	private AppletViewer viewer = null;

	@Before
	public void setUp() throws Exception {
		System.setProperty("nc.client.home", home.getRoot().getPath());
		// user1 may open the test node, not the other one; shortcuts to both, a web link, and an
		// item of a type no handler knows
		Store.update("INSERT INTO sm_funcregister (cfunid, fun_code, fun_name, fun_level, fun_property, forbid_flag, class_name, subsystem_id)"
				+ " VALUES ('TEST100199', '100199', 'Test node', 3, 0, 0, 'nc.ui.sm.cmenu.DesktopTestPanel', '10')");
		Store.update("INSERT INTO sm_funcregister (cfunid, fun_code, fun_name, fun_level, fun_property, forbid_flag, class_name, subsystem_id)"
				+ " VALUES ('TEST100198', '100198', 'Other node', 3, 0, 0, 'nc.ui.sm.cmenu.DesktopTestPanel', '10')");
		Store.update("INSERT INTO sm_user_power VALUES (?, '1001', 'TEST100199')", Seed.USER1);
		Store.update("INSERT INTO sm_cmenu_shortcut VALUES ('TEST0000000000000001', ?, 'TEST100199', 'Test shortcut', NULL)", Seed.USER1);
		Store.update("INSERT INTO sm_cmenu_shortcut VALUES ('TEST0000000000000002', ?, 'TEST100198', 'No right', NULL)", Seed.USER1);
		Store.update("INSERT INTO sm_cmenu_item VALUES ('TEST0000000000000003', ?, 'WEBBROWSE', 'Aaa site', NULL, NULL, 'http://example.com/')",
				Seed.USER1);
		Store.update("INSERT INTO sm_cmenu_item VALUES ('TEST0000000000000004', ?, 'OTHER', 'Other', NULL, NULL, 'x')", Seed.USER1);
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
		Gui.onEdt(() -> {
			if (Desktop.getApplet() != null)
				Desktop.getApplet().kill();
			viewer.dispose();
			return null;
		});
		Store.update("DELETE FROM sm_cmenu_shortcut WHERE cuserid = ? AND pk_shortcut <> 'CS000000000000000001'", Seed.USER1);
		Store.update("UPDATE sm_cmenu_shortcut SET icontext = 'Flow maintenance', iconid = 'images/desktopicon/folder.png'"
				+ " WHERE pk_shortcut = 'CS000000000000000001'");
		Store.update("DELETE FROM sm_cmenu_item WHERE cuserid = ?", Seed.USER1);
		Store.update("DELETE FROM sm_user_power WHERE cfunid LIKE 'TEST%'");
		Store.update("DELETE FROM sm_funcregister WHERE cfunid LIKE 'TEST%'");
	}

	/** The shortcuts the user may open and the custom items; a double-click runs them. */
	@Test
	public void iconsShowWhatTheUserMayOpenAndDoubleClickRunsThem() throws Exception {
		Desktop desktop = login();
		JGraph graph = graph(desktop);
		List<String> texts = texts(graph);
		texts.sort(null);
		assertEquals(Arrays.asList("Aaa site", "Flow maintenance", "Other", "Test shortcut"), texts);

		click(graph, "Test shortcut", MouseEvent.BUTTON1, 2);
		Gui.waitFor(() -> desktop.getDesktopTabbedPane().indexOfTab("Test node") >= 0);
		click(graph, "Aaa site", MouseEvent.BUTTON1, 2);
		assertEquals(Arrays.asList("http://example.com/"), urls());
		// no handler for the type: nothing happens
		click(graph, "Other", MouseEvent.BUTTON1, 2);
		assertTrue(shown.isEmpty());
	}

	/** Add, rename, change icon, delete, and the display choices; all there after a new login. */
	@Test
	public void iconChangesAreKeptAfterANewLogin() throws Exception {
		Desktop desktop = login();
		JGraph graph = graph(desktop);
		DrawerBox drawer = Gui.findAll(desktop, DrawerBox.class).get(0);

		// add a node from the menu tree's popup
		Gui.onEdt(() -> {
			Gui.button(drawer, "Platform").doClick();
			drawer.validate();
			return null;
		});
		CMenuTree tree = Gui.findAll(desktop, CMenuTree.class).get(0);
		choose(() -> {
			for (int i = 0; i < tree.getRowCount(); i++)
				tree.expandRow(i);
			Rectangle r = tree.getRowBounds(row(tree, "File manager"));
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
					r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
			return chosen("添加到桌面");
		});
		fields("Files");
		Gui.onEdt(() -> {
			Gui.button(drawer, "UPPsysframev5-000023").doClick();
			drawer.validate();
			return null;
		});
		Gui.waitFor(() -> textsNow(graph).contains("Files"));

		// rename
		choose(graph, "Flow maintenance", "UPP1005-000153");
		fields("Flows");
		Gui.waitFor(() -> textsNow(graph).contains("Flows"));

		// change the icon: choose one of the library's
		choose(graph, "Flows", "UPP1005-000152");
		IconLibManageDialog lib = (IconLibManageDialog) Gui.waitFor(() -> Gui.shownWindow(IconLibManageDialog.class, null));
		Gui.onEdt(() -> {
			for (IconForSelected icon : Gui.findAll(lib.getContentPane(), IconForSelected.class))
				if (icon.getIconVO().getCIconID().endsWith("document.png"))
					icon.dispatchEvent(new MouseEvent(icon, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false,
							MouseEvent.BUTTON1));
			lib.getCloseButton().doClick();
			return null;
		});
		Gui.waitFor(() -> !lib.isShowing());

		// adding a node already on the desktop only tells so
		choose(graph, null, "UPP1005-000115");
		AddIconDialog add = (AddIconDialog) Gui.waitFor(() -> Gui.shownWindow(AddIconDialog.class, null));
		Gui.onEdt(() -> {
			JTree funcs = Gui.findAll(add.getContentPane(), JTree.class).get(0);
			for (int i = 0; i < funcs.getRowCount(); i++)
				funcs.expandRow(i);
			funcs.setSelectionRow(row(funcs, "Flow maintenance"));
			return null;
		});
		SwingUtilities.invokeLater(() -> Gui.button(add.getContentPane(), "确定").doClick());
		assertEquals("UPP1005-000131", message());

		// delete
		choose(graph, "Other", "UPP1005-000154");
		Gui.waitFor(() -> !textsNow(graph).contains("Other"));

		// the icon library lists the library's icons
		choose(graph, null, "UPP1005-000180");
		IconLibManageDialog view = (IconLibManageDialog) Gui.waitFor(() -> Gui.shownWindow(IconLibManageDialog.class, null));
		assertEquals(4, Gui.findAll(view.getContentPane(), IconForSelected.class).size());
		Gui.onEdt(() -> {
			view.getCloseButton().doClick();
			return null;
		});

		// small icons, not all the text, not one column, by type
		for (String choice : new String[] { "UPPsysframev5-000030", "UPPsysframev5-000125", "UPPsysframev5-000126", "DesktopIconPanel-00000001" })
			choose(graph, null, choice);

		settle();
		Gui.onEdt(() -> {
			desktop.logout();
			return null;
		});
		Desktop again = login();
		JGraph after = graph(again);
		// shortcuts first, then the custom items
		assertEquals(Arrays.asList("Files", "Flows", "Test shortcut", "Aaa site"), texts(after));
		DesktopIcon flows = icon(after, "Flows");
		assertEquals("images/desktopicon/document.png", flows.getIconVO().getIconId());
		assertFalse(flows.isLargIcon());
		assertFalse(flows.isShowAllText());
		assertFalse(Gui.findAll(again, DesktopIconPanel.class).get(0).isSingleColumn());
	}

	/** A web-link item is made and edited; a blank address is refused. */
	@Test
	public void webLinkItemIsMadeAndEdited() throws Exception {
		Desktop desktop = login();
		JGraph graph = graph(desktop);

		choose(graph, null, "自定义菜单");
		fields("Docs", "", "");
		assertEquals("url can't be null.", message());
		assertFalse(texts(graph).contains("Docs"));

		choose(graph, null, "自定义菜单");
		fields("Docs", "manuals", "http://example.com/docs");
		Gui.waitFor(() -> textsNow(graph).contains("Docs"));
		assertEquals("manuals", Store.queryOne("SELECT itemhint FROM sm_cmenu_item WHERE itemname = 'Docs'", rs -> rs.getString(1)));

		// edit: the dialog shows the item
		choose(graph, "Docs", "修改自定义菜单");
		JOptionPane pane = pane();
		assertEquals("Docs", Gui.onEdt(() -> Gui.findAll(pane, JTextField.class).get(0).getText()));
		fields(null, null, "http://example.org/docs");
		Gui.waitFor(() -> "http://example.org/docs".equals(
				Store.queryOne("SELECT command FROM sm_cmenu_item WHERE itemname = 'Docs'", rs -> rs.getString(1))));
		click(graph, "Docs", MouseEvent.BUTTON1, 2);
		assertEquals(Arrays.asList("http://example.org/docs"), urls());

		// a refused edit leaves the item as it was kept
		choose(graph, "Docs", "修改自定义菜单");
		fields("Manuals", null, "");
		assertEquals("url can't be null.", message());
		assertEquals("Docs", icon(graph, "Docs").getText());
		click(graph, "Docs", MouseEvent.BUTTON1, 2);
		assertEquals(Arrays.asList("http://example.org/docs"), urls());
	}

	/** An icon without its item is made and switched to small; editing no item is no update. */
	@Test
	public void anIconOrAnEditWithoutItsItemDoesNotFail() throws Exception {
		DesktopIcon icon = Gui.onEdt(() -> {
			DesktopIcon made = new DesktopIcon(null, true);
			made.setLargeIcon(false);
			return made;
		});
		assertFalse(icon.isLargIcon());

		AtomicReference<String> edited = new AtomicReference<String>();
		SwingUtilities.invokeLater(() -> {
			try {
				edited.set(String.valueOf(new CreateWebBrowseMenuItem().updateCustomMenuItemVO(null, null)));
			} catch (RuntimeException e) {
				edited.set(e.toString());
			}
		});
		fields("Docs", "", "http://example.com/docs");
		assertEquals("false", Gui.waitFor(edited::get));
	}

	private static Desktop login() throws Exception {
		return Seed.desktop("user1", "01", "1001");
	}

	private static JGraph graph(Desktop desktop) throws Exception {
		return Gui.onEdt(() -> Gui.findAll(Gui.findAll(desktop, DesktopIconPanel.class).get(0), JGraph.class).get(0));
	}

	private static DesktopIcon icon(JGraph graph, String text) throws Exception {
		return Gui.onEdt(() -> {
			for (Object cell : graph.getRoots())
				if (cell instanceof DesktopIcon && text.equals(((DesktopIcon) cell).getText()))
					return (DesktopIcon) cell;
			return null;
		});
	}

	/** Where the icon of the text is shown, once the panel has laid the icons out. */
	private static Rectangle2D bounds(JGraph graph, String text) throws Exception {
		DesktopIcon icon = icon(graph, text);
		return Gui.onEdt(() -> {
			graph.doLayout();
			return graph.getCellBounds(icon);
		});
	}

	private static List<String> texts(JGraph graph) throws Exception {
		return Gui.onEdt(() -> textsNow(graph));
	}

	/** The icons' texts in reading order, once the panel has laid them out; on the event thread. */
	private static List<String> textsNow(JGraph graph) {
		graph.doLayout();
		List<DesktopIcon> icons = new ArrayList<DesktopIcon>();
		for (Object cell : graph.getRoots())
			icons.add((DesktopIcon) cell);
		icons.sort((a, b) -> {
			Rectangle2D ra = graph.getCellBounds(a), rb = graph.getCellBounds(b);
			return ra.getY() != rb.getY() ? Double.compare(ra.getY(), rb.getY()) : Double.compare(ra.getX(), rb.getX());
		});
		List<String> texts = new ArrayList<String>();
		for (DesktopIcon icon : icons)
			texts.add(icon.getText());
		return texts;
	}

	private static int row(JTree tree, String text) {
		for (int i = 0; i < tree.getRowCount(); i++)
			if (text.equals(tree.getPathForRow(i).getLastPathComponent().toString()))
				return i;
		return -1;
	}

	/** Clicks on the icon of the text. */
	private static void click(JGraph graph, String text, int button, int count) throws Exception {
		settle();
		Rectangle2D r = bounds(graph, text);
		Gui.onEdt(() -> {
			press(graph, r, button, count);
			return null;
		});
	}

	/**
	 * Right-clicks the icon of the text, or below all icons when text is null, and chooses the
	 * popup's item. The item runs later on the event thread (it may wait in a dialog).
	 */
	private static void choose(JGraph graph, String text, String item) throws Exception {
		settle();
		Rectangle2D r = text == null ? null : bounds(graph, text);
		choose(() -> {
			press(graph, r, MouseEvent.BUTTON3, 1);
			return chosen(item);
		});
	}

	private static void choose(Callable<AbstractButton> popup) throws Exception {
		AbstractButton item = Gui.onEdt(popup);
		SwingUtilities.invokeLater(item::doClick);
	}

	/** The showing popup's item of the text, a submenu's first item; the popup is closed. */
	private static AbstractButton chosen(String text) {
		for (Window w : Window.getWindows())
			if (w.isShowing())
				for (AbstractButton b : Gui.findAll(w, AbstractButton.class))
					if (b.isShowing() && text.equals(b.getText())) {
						MenuSelectionManager.defaultManager().clearSelectedPath();
						return b instanceof JMenu ? ((JMenu) b).getItem(0) : b;
					}
		throw new AssertionError("no item " + text);
	}

	/**
	 * The panel refreshes itself with mouse events it posts; they go first, as they do before a
	 * user's next click.
	 */
	private static void settle() throws Exception {
		for (int i = 0; i < 2; i++)
			Gui.onEdt(() -> null);
	}

	/** Presses, releases and clicks in r, or below all icons when r is null; on the event thread. */
	private static void press(JGraph graph, Rectangle2D r, int button, int count) {
		int x = r == null ? 5 : (int) r.getCenterX();
		int y = r == null ? graph.getHeight() - 5 : (int) r.getCenterY();
		int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
		long now = System.currentTimeMillis();
		graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_PRESSED, now, mask, x, y, count, false, button));
		graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_RELEASED, now, mask, x, y, count, false, button));
		graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_CLICKED, now, mask, x, y, count, false, button));
	}

	private static JOptionPane pane() throws Exception {
		return Gui.waitFor(() -> {
			Window w = Gui.shownWindow(JDialog.class, null);
			return w == null ? null : Gui.findAll((JDialog) w, JOptionPane.class).stream().findFirst().orElse(null);
		});
	}

	/** Fills the text fields of the pane that shows next (null leaves one as it is) and presses OK. */
	private static void fields(String... texts) throws Exception {
		JOptionPane pane = pane();
		Gui.onEdt(() -> {
			List<JTextField> fields = Gui.findAll(pane, JTextField.class);
			for (int i = 0; i < texts.length; i++)
				if (texts[i] != null)
					fields.get(i).setText(texts[i]);
			pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
			return null;
		});
		Gui.waitFor(() -> !pane.isShowing());
	}

	/** The message of the option pane that shows next, which is then closed. */
	private static String message() throws Exception {
		JOptionPane pane = pane();
		String msg = Gui.onEdt(() -> pane.getMessage().toString());
		Gui.onEdt(() -> {
			pane.setValue(JOptionPane.CLOSED_OPTION);
			return null;
		});
		Gui.waitFor(() -> !pane.isShowing());
		return msg;
	}

	private static List<String> urls() throws Exception {
		Gui.waitFor(() -> !shown.isEmpty());
		List<String> urls = new ArrayList<String>();
		for (URL url : shown)
			urls.add(url.toString());
		shown.clear();
		return urls;
	}
}

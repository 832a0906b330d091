/*
 * Drives the file manager's tree-table panel against the fixture's server file store, checking
 * each action both in the table and on disk. One panel and its CTreeTable are found once for the
 * class and shared by all tests. Each test points the panel at its own root folder, t1 to t4, so
 * the tests do not see each other's files. Prompts and file choosers are answered through the
 * fixture's answerLater and chooseLater, armed before the click that opens them.
 */
package nc.ui.pub.filesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import nc.test.Gui;
import nc.ui.pub.beans.UIDialog;
import nc.ui.pub.filesystem.treetable.CTreeTable;
import nc.vo.pub.filesystem.NCFileNode;

/**
 * The tree-table file panel of the file manager node, each action done on real files as user1
 * does it and checked on the server's disk.
 */
public class FileManageTreeTableUITest {

	/**
	 * Shared by every test and set only in setUpClass, so no test may dispose or replace it.
	 */
	private static FileManageTreeTableUI pane = null;

	private static CTreeTable table = null;

	/**
	 * The fixture must be started before the node is opened; the table is then searched inside the
	 * pane, so pane has to be found first.
	 */
	@BeforeClass
	public static void setUpClass() throws Exception {
		FileManagerFixture.start();
		FileSystemTestPanel panel = FileManagerFixture.openNode();
		pane = Gui.findAll(panel, FileManageTreeTableUI.class).get(0);
		table = Gui.findAll(pane, CTreeTable.class).get(0);
	}

	@AfterClass
	public static void tearDownClass() throws Exception {
		FileManagerFixture.stop();
	}

	/** A server folder with the files, shown as the panel's root. */
	private static File root(String name, String... files) throws Exception {
		// Makes each named entry under the fixture's files folder: a name ending in / becomes a
		// folder, any other becomes a file whose content is its own name. Parents are created
		// first so nested names work. The panel's root is set only after the files exist, so they
		// show up at once.
		File dir = new File(FileManagerFixture.files, name);
		for (String f : files) {
			File file = new File(dir, f);
			file.getParentFile().mkdirs();
			if (f.endsWith("/"))
				file.mkdirs();
			else
				Files.writeString(file.toPath(), f);
		}
		Gui.onEdt(() -> {
			pane.setRootDirStr(name);
			return null;
		});
		return dir;
	}

	/** The table row of the node named so (on the event thread). */
	private static int rowOf(String name) {
		// Walks only the rows currently visible in the table, matching the text of each row's last
		// path component; -1 means not shown, which tests assert after a delete.
		for (int i = 0; i < table.getRowCount(); i++)
			if (name.equals(table.getTree().getPathForRow(i).getLastPathComponent().toString()))
				return i;
		return -1;
	}

	private static int row(String name) throws Exception {
		return Gui.onEdt(() -> rowOf(name));
	}

	private static void select(String name) throws Exception {
		Gui.onEdt(() -> {
			// The name must be visible, because rowOf's -1 is not a valid row for
			// setRowSelectionInterval.
			table.setRowSelectionInterval(rowOf(name), rowOf(name));
			return null;
		});
	}

	/** Presses the right button on the node's name, as X11 does it (the popup trigger on press). */
	private static void rightClick(String name, boolean ctrl) throws Exception {
		// Sends a press marked as the popup trigger, then a release that is not, both at the
		// middle of the row; with ctrl, both events carry CTRL_DOWN_MASK so the click adds to the
		// selection, as the three selected rows below show.
		Gui.onEdt(() -> {
			int row = rowOf(name);
			Rectangle r = table.getCellRect(row, 0, false);
			// getRowBounds gives the node label's indent inside the tree column, so adding it to
			// the cell's x, plus 5, lands on the name itself rather than the blank indent.
			int x = r.x + table.getTree().getRowBounds(row).x + 5;
			int mods = InputEvent.BUTTON3_DOWN_MASK | (ctrl ? InputEvent.CTRL_DOWN_MASK : 0);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), mods, x, r.y + r.height / 2,
					1, true, MouseEvent.BUTTON3));
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), ctrl ? InputEvent.CTRL_DOWN_MASK
					: 0, x, r.y + r.height / 2, 1, false, MouseEvent.BUTTON3));
			return null;
		});
	}

	/** Chooses the popup's item of the action. */
	private static void choose(Action action) throws Exception {
		// Polls every window for a showing popup with an item bound to this exact Action, compared
		// by identity, and clicks it on the event thread once found.
		JMenuItem item = Gui.waitFor(() -> {
			for (Window w : Window.getWindows())
				for (JPopupMenu menu : Gui.findAll(w, JPopupMenu.class))
					if (menu.isShowing())
						for (JMenuItem i : Gui.findAll(menu, JMenuItem.class))
							if (i.getAction() == action)
								return i;
			return null;
		});
		Gui.onEdt(() -> {
			item.doClick();
			return null;
		});
	}

	/** Clicks the toolbar button of the action. */
	private static void click(Action action) throws Exception {
		// Clicks each toolbar button bound to the action; when none matches nothing happens, and
		// only the later assertions reveal it.
		Gui.onEdt(() -> {
			for (ToolBarButton b : Gui.findAll(pane, ToolBarButton.class))
				if (b.getAction() == action)
					b.doClick();
			return null;
		});
	}

	/**
	 * Reads the whole resource as UTF-8, so the non-ASCII text written by the upload test can be
	 * compared exactly.
	 */
	private static String read(URL url) throws Exception {
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void newFolderRefreshAndDeleteOfSeveralThroughThePopup() throws Exception {
		File dir = root("t1", "x.txt");
		// With no row selected the new folder lands directly in the root, which the disk check on
		// dir/f1 confirms.
		Gui.onEdt(() -> {
			table.clearSelection();
			return null;
		});
		// The answer is queued before the click, so it is already waiting when the name prompt
		// opens: f1 fills the name and OK confirms.
		FileManagerFixture.answerLater("f1", "OK");
		click(pane.getCreatFolderAction());
		assertTrue(new File(dir, "f1").isDirectory());
		assertEquals("Zhang San", Gui.onEdt(() -> table.getValueAt(rowOf("f1"), 1)));

		Files.writeString(new File(dir, "y.txt").toPath(), "y");
		// y.txt is written to disk outside the panel, so it shows in the table only after the
		// refresh action.
		click(pane.getRefreshAction());
		assertTrue(row("y.txt") > 0);

		// right-click x.txt, Ctrl+right-click y.txt and the root, then the popup's delete
		rightClick("x.txt", false);
		// Ctrl extends the selection, so together with the first right-click three rows end up
		// selected: x.txt, y.txt and the root t1.
		rightClick("y.txt", true);
		rightClick("t1", true);
		assertEquals(3, (int) Gui.onEdt(() -> table.getSelectedRowCount()));
		// said captures the confirmation text. It names both files, and after OK only f1 is left
		// on disk, so selecting the root along with them does not delete the root or its other
		// children.
		AtomicReference<String> said = FileManagerFixture.answerLater(null, "OK");
		choose(pane.getDeleteNCFileNodeAction());
		assertTrue(said.get(), said.get().contains("t1/x.txt") && said.get().contains("t1/y.txt"));
		assertEquals(Arrays.asList("f1"), Arrays.asList(dir.list()));
		assertEquals(-1, row("x.txt"));
		assertEquals(-1, row("y.txt"));
	}

	@Test
	public void uploadGoesToItsSortedPlaceThenDownloadAndPreview() throws Exception {
		// m/ makes an empty folder, and selecting the root t2 makes the upload go straight into
		// it.
		File dir = root("t2", "m/", "A.txt", "c.txt");
		select("t2");
		File local = new File(Files.createTempDirectory("local").toFile(), "b.txt");
		Files.writeString(local.toPath(), "bee 蜂");
		FileManagerFixture.chooseLater(local);
		click(pane.getUploadFileAction());
		assertEquals("bee 蜂", Files.readString(new File(dir, "b.txt").toPath()));
		NCFileNode rootNode = (NCFileNode) Gui.onEdt(() -> table.getTree().getModel().getRoot());
		// The root's children are the folder first, then the files by name, so b.txt is inserted
		// between A.txt and c.txt rather than appended.
		assertEquals("[m, A.txt, b.txt, c.txt]", Gui.onEdt(() -> Collections.list(rootNode.children()).toString()));
		assertEquals("Zhang San", Gui.onEdt(() -> table.getValueAt(rowOf("b.txt"), 1)));

		// the same name again: the servlet refuses, the tree stays
		select("t2");
		FileManagerFixture.chooseLater(local);
		AtomicReference<String> said = FileManagerFixture.answerLater(null, "OK");
		click(pane.getUploadFileAction());
		// The server's refusal comes back through the same answer hook, and the root still has its
		// four children, so no duplicate node was added.
		assertEquals("t2/b.txt exists already", said.get());
		assertEquals(4, (int) Gui.onEdt(() -> rootNode.getChildCount()));

		// download: a name without a dot takes the file's extension
		select("b.txt");
		// The local name copy has no dot, so the saved file becomes copy.txt; the non-ASCII
		// content survives the round trip unchanged.
		FileManagerFixture.chooseLater(new File(local.getParentFile(), "copy"));
		click(pane.getDownLoadFileAction());
		assertEquals("bee 蜂", Files.readString(new File(local.getParentFile(), "copy.txt").toPath()));

		// preview: the button, then a double click on another file
		FileManagerFixture.shown.clear();
		// shown collects the URLs the preview opens: the button previews the selected b.txt, and
		// the double click below adds c.txt as the second entry.
		click(pane.getShowFileInWebAction());
		assertEquals("bee 蜂", read(FileManagerFixture.shown.get(0)));
		Gui.onEdt(() -> {
			int row = rowOf("c.txt");
			// The label's x and width come from the tree, while y is replaced with the table
			// cell's y, so the double click hits the name inside the table.
			Rectangle label = table.getTree().getRowBounds(row);
			label.y = table.getCellRect(row, 0, false).y;
			FileManagerFixture.doubleClick(table, label);
			return null;
		});
		assertEquals(2, FileManagerFixture.shown.size());
		assertEquals("c.txt", read(FileManagerFixture.shown.get(1)));
	}

	@Test
	public void renameEscapeRenamesNothingEnterRenames() throws Exception {
		File dir = root("t3", "old.txt");
		select("old.txt");
		// Runs the rename action on the selected row, which starts an edit whose editor is a
		// JTextField; the text is changed before any key is sent.
		JTextField field = Gui.onEdt(() -> {
			((Action) pane.getRenameTreeNodeAction()).actionPerformed(null);
			JTextField f = (JTextField) table.getEditorComponent();
			f.setText("esc.txt");
			return f;
		});
		// Escape cancels the edit: editing stops, the disk keeps old.txt, and the node stays at
		// row 1 just under the root.
		key(field, KeyEvent.VK_ESCAPE);
		assertFalse(Gui.onEdt(() -> table.isEditing()));
		assertEquals("[old.txt]", Arrays.toString(dir.list()));
		assertEquals(1, row("old.txt"));

		Gui.onEdt(() -> {
			((Action) pane.getRenameTreeNodeAction()).actionPerformed(null);
			((JTextField) table.getEditorComponent()).setText("new.txt");
			return null;
		});
		// Enter commits: the file is renamed on disk, and the node at row 1 reports the new full
		// path relative to the store.
		key((JTextField) Gui.onEdt(() -> table.getEditorComponent()), KeyEvent.VK_ENTER);
		assertEquals("[new.txt]", Arrays.toString(dir.list()));
		assertEquals(1, row("new.txt"));
		assertEquals("t3/new.txt", Gui.onEdt(() -> ((NCFileNode) table.getTree().getPathForRow(1).getLastPathComponent()).getFullPath()));
	}

	private static void key(JTextField field, int code) throws Exception {
		// Sends only a KEY_PRESSED, without typed or released events, which is enough for the
		// field's Escape and Enter bindings to act.
		Gui.onEdt(() -> {
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
			return null;
		});
	}

	@Test
	public void showInDlgShowsTheTreeTable() throws Exception {
		// Queued on the event thread so the dialog it opens cannot block the test. The test waits
		// for the shown UIDialog and checks it holds the tree-table panel and not the tree panel.
		// The finally block closes it either way, so a failing check does not leave a window open
		// for later tests.
		SwingUtilities.invokeLater(() -> FileManageTreeTableUI.showInDlg(pane, "files", "t4"));
		UIDialog dlg = (UIDialog) Gui.waitFor(() -> Gui.shownWindow(UIDialog.class, null));
		try {
			assertEquals(1, Gui.findAll(dlg.getContentPane(), FileManageTreeTableUI.class).size());
			assertTrue(Gui.findAll(dlg.getContentPane(), FileManageUI.class).isEmpty());
		} finally {
			Gui.onEdt(() -> {
				dlg.closeCancel();
				return null;
			});
		}
	}
}

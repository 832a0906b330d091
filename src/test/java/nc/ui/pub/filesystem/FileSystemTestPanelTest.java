/*
 * Drives the file manager node end to end. setUpClass starts the client through
 * FileManagerFixture, opens the node, and writes d/root holding a.txt and sub/b.txt under the
 * fixture's temporary server folder. Each test works the node's controls on the event thread, then
 * checks one of three things: the server's disk, the tree-table's cells, or the URL the viewer
 * recorded. The panel, its text field and the files are shared by all tests, so a folder typed by
 * one test stays in the field for the next.
 */
package nc.ui.pub.filesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import nc.test.Gui;
import nc.ui.pub.beans.UIDialog;
import nc.ui.pub.filesystem.treetable.CTreeTable;
import nc.ui.sm.cmenu.Desktop;
import nc.vo.pub.filesystem.NCFileNode;

/**
 * The file manager node, opened from the menu as user1: its tree-table of the typed server folder
 * and each of its buttons, checked on the server's disk.
 */
public class FileSystemTestPanelTest {

	private static FileSystemTestPanel panel = null;

	@BeforeClass
	public static void setUpClass() throws Exception {
		// start must come before openNode, because it sets the client and stub folder properties
		// and logs user1 into the desktop that openNode searches.
		FileManagerFixture.start();
		panel = FileManagerFixture.openNode();
		// Paths are relative to FileManagerFixture.files, the folder the stub server uses as its
		// disk.
		File root = new File(FileManagerFixture.files, "d/root");
		new File(root, "sub").mkdirs();
		// "hello\n" is 6 bytes, the size the change test expects in a.txt's size column.
		Files.writeString(new File(root, "a.txt").toPath(), "hello\n");
		Files.writeString(new File(root, "sub/b.txt").toPath(), "bee");
	}

	@AfterClass
	public static void tearDownClass() throws Exception {
		FileManagerFixture.stop();
	}

	private static AbstractButton button(String text) {
		return Gui.button(Desktop.getApplet(), text);
	}

	/** Clicks the node's button; the button bar runs the click later on the event thread. */
	private static void click(String text) throws Exception {
		Gui.onEdt(() -> {
			button(text).doClick();
			return null;
		});
		// This second, empty onEdt call returns only after the event thread has run whatever the
		// click queued before it, so the caller sees the click's effects.
		Gui.onEdt(() -> null);
	}

	private static void type(String text) throws Exception {
		Gui.onEdt(() -> {
			Gui.findAll(panel, JTextField.class).get(0).setText(text);
			return null;
		});
	}

	@Test
	public void changeShowsTheTypedFolderWithNameCreatorTimeAndSizeThenEditable() throws Exception {
		// Blanks and backslashes are typed around the folder on purpose; the checks below still
		// expect root as the first row.
		type(" \\d\\root\\ ");
		click("change");
		CTreeTable table = Gui.findAll(panel, CTreeTable.class).get(0);
		File a = new File(FileManagerFixture.files, "d/root/a.txt");
		// Each row is joined as four comma-separated cells ending in a semicolon; a.txt with no
		// creator, its time and 6 bytes gives "a.txt,null,<time>,6;".
		String rows = Gui.onEdt(() -> {
			StringBuilder sb = new StringBuilder();
			for (int row = 0; row < table.getRowCount(); row++)
				for (int col = 0; col < 4; col++)
					sb.append(table.getValueAt(row, col)).append(col == 3 ? ";" : ",");
			return sb.toString();
		});
		// The expected time is formatted from the file's own modification time, so the check does
		// not depend on when the test runs.
		String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(a.lastModified()));
		assertTrue(rows, rows.startsWith("root,"));
		assertTrue(rows, rows.contains(";sub,null,"));
		assertTrue(rows, rows.endsWith(";a.txt,null," + time + ",6;"));

		// After Editable, editCellAt on row 2, column 0 must start an editor; cancelling it leaves
		// the cell's value as it was and the table out of editing mode.
		click("Editable");
		assertTrue(Gui.onEdt(() -> table.editCellAt(2, 0)));
		Gui.onEdt(() -> {
			table.getCellEditor().cancelCellEditing();
			return null;
		});
	}

	@Test
	public void showOpensTheFolderInADialogMakingItAsNeeded() throws Exception {
		// Queued with invokeLater so the test thread does not wait on the click and can look for
		// the dialog it opens.
		SwingUtilities.invokeLater(() -> button("show").doClick());
		UIDialog dlg = (UIDialog) Gui.waitFor(() -> Gui.shownWindow(UIDialog.class, null));
		try {
			FileManageUI ui = Gui.findAll(dlg.getContentPane(), FileManageUI.class).get(0);
			assertEquals("dir1/dir2", Gui.onEdt(() -> ((NCFileNode) Gui.findAll(ui, nc.ui.pub.beans.UITree.class).get(0)
					.getModel().getRoot()).getFullPath()));
			// setUpClass never makes dir1/dir2, so its presence on disk shows that show created
			// it.
			assertTrue(new File(FileManagerFixture.files, "dir1/dir2").isDirectory());
		} finally {
			// Closing in finally keeps a failed assertion from leaving the dialog open over the
			// desktop for later tests.
			Gui.onEdt(() -> {
				dlg.closeCancel();
				return null;
			});
		}
	}

	@Test
	public void uploadPutsTheChosenFileUnderTheRootsRedirectFolder() throws Exception {
		File local = Files.createTempFile("up", ".txt").toFile();
		Files.writeString(local.toPath(), "uploaded");
		// The chooser answer is armed before the click, since the chooser opens during it.
		FileManagerFixture.chooseLater(local);
		click("upload");
		// The file keeps its local name and lands under d/root/redirect, a folder setUpClass never
		// makes.
		File stored = new File(FileManagerFixture.files, "d/root/redirect/" + local.getName());
		// Waiting until no dialog shows gives the upload time to finish before the disk is read.
		Gui.waitFor(() -> Gui.shownWindow(JDialog.class, null) == null);
		assertEquals("uploaded", Files.readString(stored.toPath()));
	}

	@Test
	public void popupMenuOpensAFileInTheBrowser() throws Exception {
		type("d/root");
		click("PopupMenu");
		// The menu may be inside the panel or in a separate popup window, so both are searched,
		// and it counts only once it is showing.
		FileManagePopupMenu menu = Gui.waitFor(() -> {
			List<FileManagePopupMenu> menus = Gui.findAll(panel, FileManagePopupMenu.class);
			for (java.awt.Window w : java.awt.Window.getWindows())
				menus.addAll(Gui.findAll(w, FileManagePopupMenu.class));
			return menus.isEmpty() || !menus.get(0).isShowing() ? null : menus.get(0);
		});
		Gui.onEdt(() -> {
			for (JMenuItem item : Gui.findAll(menu, JMenuItem.class))
				if ("a.txt".equals(item.getText()))
					item.doClick();
			menu.setVisible(false);
			return null;
		});
		// The viewer records each showDocument URL instead of opening a browser; the last one
		// belongs to the file just clicked, and it is read back to compare with a.txt.
		URL url = FileManagerFixture.shown.get(FileManagerFixture.shown.size() - 1);
		try (InputStream in = url.openStream()) {
			assertEquals("hello\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void copyToCopiesTheRootWithWhatItHolds() throws Exception {
		// copyto lies directly under the server folder; finding b.txt inside sub there shows the
		// copy went into subfolders too.
		click("bocopyto");
		assertEquals("bee", Files.readString(new File(FileManagerFixture.files, "copyto/sub/b.txt").toPath()));
	}
}

/*
 * Exercises the tree file panel against the fixture's server file store, with a fresh FileManageUI
 * in its own frame for each test, disposed after each one. A test creates its root folder, shows
 * it with every row expanded, then drives actions through toolbar buttons or the rename action.
 * Results are checked both in the tree and in the files on disk. Prompts and choosers are answered
 * through answerLater and chooseLater, armed before the click that opens them.
 */
package nc.ui.pub.filesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import nc.test.Gui;
import nc.ui.pub.beans.UITree;
import nc.vo.pub.filesystem.NCFileNode;

/**
 * The tree file panel (the one the node's show button opens), each action done on real files as
 * user1 does it and checked on the server's disk.
 */
public class FileManageUITest {

	/**
	 * Static, but replaced by show in every test; tearDown disposes it, so each test must call
	 * show first.
	 */
	private static JFrame frame = null;

	private static FileManageUI ui = null;

	private static UITree tree = null;

	@BeforeClass
	public static void setUpClass() throws Exception {
		FileManagerFixture.start();
	}

	@AfterClass
	public static void tearDownClass() throws Exception {
		FileManagerFixture.stop();
	}

	@After
	public void tearDown() throws Exception {
		Gui.onEdt(() -> {
			frame.dispose();
			return null;
		});
	}

	/** A server folder with the files (a name ending in / is a folder), shown in the panel. */
	private static File show(String name, String... files) throws Exception {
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
			ui = new FileManageUI(name);
			frame = new JFrame();
			frame.getContentPane().add(ui);
			frame.setSize(500, 400);
			frame.setVisible(true);
			tree = Gui.findAll(ui, UITree.class).get(0);
			// getRowCount is read again on each pass, and expanding a row adds its children below
			// it, so nested folders are expanded too.
			for (int i = 0; i < tree.getRowCount(); i++)
				tree.expandRow(i);
			return null;
		});
		return dir;
	}

	/**
	 * Returns the first visible row whose last component's text equals name, or null; names must
	 * therefore be unique among expanded rows.
	 */
	private static TreePath path(String name) throws Exception {
		return Gui.onEdt(() -> {
			for (int i = 0; i < tree.getRowCount(); i++)
				if (name.equals(tree.getPathForRow(i).getLastPathComponent().toString()))
					return tree.getPathForRow(i);
			return null;
		});
	}

	/**
	 * Each path is looked up by its own call, then a single setSelectionPaths selects them all at
	 * once.
	 */
	private static void select(String... names) throws Exception {
		TreePath[] paths = new TreePath[names.length];
		for (int i = 0; i < names.length; i++)
			paths[i] = path(names[i]);
		Gui.onEdt(() -> {
			tree.setSelectionPaths(paths);
			return null;
		});
	}

	@Test
	public void newFolderUploadPreviewAndDeleteOfSeveral() throws Exception {
		File dir = show("u1", "k.txt");
		select("u1");
		// nf fills the prompt's name field and OK confirms; with u1 selected, the folder is
		// created directly under the root.
		FileManagerFixture.answerLater("nf", "OK");
		click(ui.getCreatFolderAction());
		assertTrue(new File(dir, "nf").isDirectory());

		File local = Files.createTempFile("local", ".txt").toFile();
		Files.writeString(local.toPath(), "up");
		// The upload targets the selected folder, so the file lands in nf under its local
		// temporary name.
		select("nf");
		FileManagerFixture.chooseLater(local);
		click(ui.getUploadFileAction());
		assertEquals("up", Files.readString(new File(dir, "nf/" + local.getName()).toPath()));

		FileManagerFixture.shown.clear();
		TreePath k = path("k.txt");
		Gui.onEdt(() -> {
			// The double click uses the bounds of the k.txt label, so that file is previewed and
			// its URL is added to shown.
			FileManagerFixture.doubleClick(tree, tree.getPathBounds(k));
			return null;
		});
		assertEquals(1, FileManagerFixture.shown.size());
		try (InputStream in = FileManagerFixture.shown.get(0).openStream()) {
			assertEquals("k.txt", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}

		// The root is selected along with both of its children. Afterwards the folder on disk is
		// empty and only the root row remains, so the root itself survives the delete.
		select("k.txt", "nf", "u1");
		FileManagerFixture.answerLater(null, "OK");
		click(ui.getDeleteNCFileNodeAction());
		assertEquals("[]", Arrays.toString(dir.list()));
		assertEquals(1, (int) Gui.onEdt(() -> tree.getRowCount()));
	}

	@Test
	public void downloadPutsFilesAndFoldersUnderTheChosenFolder() throws Exception {
		// a root that is no plain regular expression
		show("r(1)+", "a.txt", "sub/b.txt", "empty/");
		// Downloading the root writes its contents directly under the chosen local folder, keeping
		// relative paths such as sub/b.txt.
		select("r(1)+");
		File local = Files.createTempDirectory("local").toFile();
		FileManagerFixture.chooseLater(local);
		click(ui.getDownLoadFileAction());
		assertEquals("a.txt", Files.readString(new File(local, "a.txt").toPath()));
		assertEquals("sub/b.txt", Files.readString(new File(local, "sub/b.txt").toPath()));
	}

	@Test
	public void renameEscapeRenamesNothingLeavingTheEditRenames() throws Exception {
		File dir = show("u3", "old.txt");
		select("old.txt");
		// The rename action opens the editor with esc.txt typed in; the Escape below cancels it,
		// so the disk and tree keep old.txt.
		edit("esc.txt");
		Gui.onEdt(() -> {
			JTextField field = Gui.findAll(tree, JTextField.class).get(0);
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE,
					KeyEvent.CHAR_UNDEFINED));
			return null;
		});
		assertEquals("[old.txt]", Arrays.toString(dir.list()));
		assertEquals("old.txt", path("old.txt").getLastPathComponent().toString());

		select("old.txt");
		edit("new.txt");
		// Selecting another node ends the pending edit and commits it: the file is renamed on disk
		// and the node's full path follows.
		select("u3");
		assertEquals("[new.txt]", Arrays.toString(dir.list()));
		assertEquals("u3/new.txt", ((NCFileNode) path("new.txt").getLastPathComponent()).getFullPath());
	}

	/** Clicks the toolbar button of the action. */
	private static void click(Action action) throws Exception {
		// Clicks each toolbar button whose Action is this one, compared by identity; if none
		// matches nothing happens.
		Gui.onEdt(() -> {
			for (ToolBarButton b : Gui.findAll(ui, ToolBarButton.class))
				if (b.getAction() == action)
					b.doClick();
			return null;
		});
	}

	/** The rename action, then the name typed. */
	private static void edit(String name) throws Exception {
		// Starts editing the selected node and types into the first JTextField found under the
		// tree, which is taken to be the editor.
		Gui.onEdt(() -> {
			((Action) ui.getRenameTreeNodeAction()).actionPerformed(null);
			Gui.findAll(tree, JTextField.class).get(0).setText(name);
			return null;
		});
	}
}

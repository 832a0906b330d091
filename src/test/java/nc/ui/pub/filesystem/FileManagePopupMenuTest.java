/*
 * Lays out a temporary tree under the folder named by nc.stub.files and checks the popup built for
 * a root path. Folders become submenus and files become plain items, whether the root uses
 * backslashes with a trailing separator or slashes without one. A null root yields an empty menu.
 */
package nc.ui.pub.filesystem;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Test;

import nc.test.Gui;
import nc.test.Seed;

public class FileManagePopupMenuTest {

	/** The items, a menu followed by its items in brackets. */
	private static String items(Component[] items) {
		// Recursive: gives each item's text, comma separated, with a menu's own components in
		// brackets after it, so an empty folder reads as deep[]; every component must be a
		// JMenuItem.
		StringBuilder sb = new StringBuilder();
		for (Component c : items) {
			sb.append(sb.length() == 0 ? "" : ",").append(((JMenuItem) c).getText());
			if (c instanceof JMenu)
				sb.append("[").append(items(((JMenu) c).getMenuComponents())).append("]");
		}
		return sb.toString();
	}

	@Test
	public void foldersAreMenusFilesItemsWhateverWayTheRootIsWritten() throws Exception {
		File files = Files.createTempDirectory("ncfiles").toFile();
		System.setProperty("nc.stub.files", files.getPath());
		Seed.login(Seed.USER1, "user1", "1001");
		new File(files, "p/q/sub/deep").mkdirs();
		Files.writeString(new File(files, "p/q/a.txt").toPath(), "a");
		Files.writeString(new File(files, "p/q/sub/b.txt").toPath(), "b");

		// Folders are listed before files at each level, so sub precedes a.txt even though its
		// nested file b.txt sorts after it.
		assertEquals("sub[deep[],b.txt],a.txt", Gui.onEdt(() -> items(new FileManagePopupMenu("\\p\\q\\").getComponents())));
		assertEquals("sub[deep[],b.txt],a.txt", Gui.onEdt(() -> items(new FileManagePopupMenu("/p/q").getComponents())));
		assertEquals("", Gui.onEdt(() -> items(new FileManagePopupMenu(null).getComponents())));
	}
}

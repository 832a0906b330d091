package nc.ui.pub.filesystem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import nc.starter.test.AppletViewer;
import nc.test.Gui;
import nc.test.Seed;
import nc.ui.sm.cmenu.CMenuTree;
import nc.ui.sm.cmenu.Desktop;
import nc.ui.sm.login.ClientApplet;

/**
 * The client as user1 runs it: started in its viewer (whose browser pages are recorded) at a
 * free port of this machine, logged in, the file manager opened from the Platform menu. The
 * server's folders are a temporary folder. Also answers the dialogs the actions open.
 */
class FileManagerFixture {

	static File files = null;

	static final List<URL> shown = new CopyOnWriteArrayList<URL>();

	static AppletViewer viewer = null;

	static void start() throws Exception {
		System.setProperty("nc.client.home", Files.createTempDirectory("ncclient").toString());
		files = Files.createTempDirectory("ncfiles").toFile();
		System.setProperty("nc.stub.files", files.getPath());
		Properties params = new Properties();
		params.load(FileManagerFixture.class.getClassLoader().getResourceAsStream("client.properties"));
		try (ServerSocket s = new ServerSocket(0)) {
			params.setProperty("SERVER_PORT", String.valueOf(s.getLocalPort()));
		}
		viewer = Gui.onEdt(() -> new AppletViewer(new ClientApplet(), params) {
			public void showDocument(URL url, String target) {
				shown.add(url);
			}
		});
		Seed.desktop("user1", "01", "1001");
	}

	static void stop() throws Exception {
		Gui.onEdt(() -> {
			if (Desktop.getApplet() != null)
				Desktop.getApplet().kill();
			viewer.dispose();
			return null;
		});
	}

	/** Opens Platform > Tools > File manager with a double click, as the user does. */
	static FileSystemTestPanel openNode() throws Exception {
		Gui.onEdt(() -> {
			for (CMenuTree tree : Gui.findAll(Desktop.getApplet(), CMenuTree.class)) {
				if (!"Platform".equals(tree.getName()))
					continue;
				for (int i = 0; i < tree.getRowCount(); i++)
					tree.expandRow(i);
				for (int i = 0; i < tree.getRowCount(); i++)
					if ("File manager".equals(tree.getPathForRow(i).getLastPathComponent().toString()))
						doubleClick(tree, tree.getRowBounds(i));
			}
			return null;
		});
		return Gui.waitFor(() -> {
			List<FileSystemTestPanel> panels = Gui.findAll(Desktop.getApplet(), FileSystemTestPanel.class);
			return panels.isEmpty() ? null : panels.get(0);
		});
	}

	/** Two left clicks in the middle of r. */
	static void doubleClick(Component c, Rectangle r) {
		int x = r.x + r.width / 2, y = r.y + r.height / 2;
		for (int count = 1; count <= 2; count++) {
			long when = System.currentTimeMillis();
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, x, y, count, false,
					MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, when, 0, x, y, count, false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, when, 0, x, y, count, false, MouseEvent.BUTTON1));
		}
	}

	/** In the background: the next file chooser chooses the file (null: is cancelled). */
	static void chooseLater(File file) {
		new Thread(() -> {
			try {
				JFileChooser chooser = Gui.waitFor(() -> {
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing() && !Gui.findAll((Container) w, JFileChooser.class).isEmpty())
							return Gui.findAll((Container) w, JFileChooser.class).get(0);
					return null;
				});
				Gui.onEdt(() -> {
					if (file == null) {
						chooser.cancelSelection();
					} else {
						chooser.setSelectedFile(file);
						chooser.approveSelection();
					}
					return null;
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}

	/**
	 * In the background: the next message box gets the text typed (when not null) and is answered
	 * with the button; what it said is kept in the reference.
	 */
	static AtomicReference<String> answerLater(String text, String button) {
		AtomicReference<String> said = new AtomicReference<String>();
		new Thread(() -> {
			try {
				JOptionPane pane = Gui.waitFor(() -> {
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing() && !Gui.findAll((Container) w, JOptionPane.class).isEmpty())
							return Gui.findAll((Container) w, JOptionPane.class).get(0);
					return null;
				});
				Gui.onEdt(() -> {
					Object msg = pane.getMessage();
					said.set(msg instanceof Object[] ? String.valueOf(((Object[]) msg)[0]) : String.valueOf(msg));
					if (text != null)
						Gui.findAll(pane, JTextField.class).get(0).setText(text);
					Gui.button(pane, button).doClick();
					return null;
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		return said;
	}
}

/*
 * Drives the desktop's system-function button panel end to end. Each test starts a ClientApplet
 * inside an AppletViewer whose client home is a temporary folder, logs a seeded user in, and
 * collects the panel's JButtons from the Desktop. Swing calls go through Gui.onEdt. Clicks that
 * may open a modal dialog are posted with invokeLater, so the test thread stays free to wait for
 * that dialog and answer it. tearDown kills any live applet before disposing the viewer, so the
 * next test starts without a Desktop.
 */
package nc.ui.sm.desktop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nc.starter.test.AppletViewer;
import nc.test.Gui;
import nc.test.Seed;
import nc.ui.pub.ClientEnvironment;
import nc.ui.pub.ErrorHistroyDlg;
import nc.ui.pub.beans.UIDialog;
import nc.ui.pub.pa.taskcenter.UserTaskDialog;
import nc.ui.sm.cmenu.Desktop;
import nc.ui.sm.login.ClientApplet;
import nc.ui.uap.sf.SFClientUtil;
import nc.vo.ml.LanguageTranslatorFactor;

public class SysFuncBtnPanelTest {

	/**
	 * One folder serves the whole class; setUp points nc.client.home at it before each viewer is
	 * built.
	 */
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	private AppletViewer viewer = null;

	@Before
	public void setUp() throws Exception {
		// Set before the AppletViewer and ClientApplet are constructed, so the client home is the
		// temporary folder for every login in the test.
		System.setProperty("nc.client.home", home.getRoot().getPath());
		Properties params = new Properties();
		// client.properties must be on the test classpath; otherwise getResourceAsStream returns
		// null and Properties.load throws a NullPointerException.
		params.load(getClass().getClassLoader().getResourceAsStream("client.properties"));
		viewer = Gui.onEdt(() -> new AppletViewer(new ClientApplet(), params));
	}

	@After
	public void tearDown() throws Exception {
		Gui.onEdt(() -> {
			// After a logout Desktop.getApplet() is null (the first test waits for exactly that),
			// so kill runs only on a live session.
			if (Desktop.getApplet() != null)
				Desktop.getApplet().kill();
			viewer.dispose();
			return null;
		});
	}

	/** The buttons come from the plugin config, the menu button last; text or icon stays after a new login. */
	@Test
	public void buttonsFromThePluginConfigAndTheShowTextChoiceStaysAfterANewLogin() throws Exception {
		List<JButton> buttons = buttons(login("user2"));
		String[] actions = new String[buttons.size()];
		for (int i = 0; i < actions.length; i++)
			actions[i] = buttons.get(i).getAction().getClass().getSimpleName();
		// The order is the order Gui.findAll walks the panel, and the menu button must come last.
		assertArrayEquals(new String[] { "HelpAction", "NCOnlineAction", "QuickLoginAction", "LogOutAction", "ConsoleAction", "MenuAction" }, actions);
		// Index 3 is the LogOutAction button per the array above; its text is the one checked
		// before and after the show-text choice changes.
		assertEquals("注销", buttons.get(3).getText());

		// right-click beside the buttons, untick "show text"
		Gui.onEdt(() -> {
			JPanel btnPanel = (JPanel) buttons.get(0).getParent();
			// The parent panel owns the right-click popup. dispatchEvent delivers this
			// right-button release synchronously at (2, 2), a point beside the buttons rather than
			// on one.
			btnPanel.dispatchEvent(new MouseEvent(btnPanel, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, 2, 2, 1, false, MouseEvent.BUTTON3));
			// The popup is found in the viewer's layered pane, and its first component is taken as
			// the show-text check box.
			JPopupMenu popup = Gui.findAll(viewer.getLayeredPane(), JPopupMenu.class).get(0);
			((JCheckBoxMenuItem) popup.getComponent(0)).doClick();
			return null;
		});
		// With show text off, the button keeps only its icon, so its text is empty.
		assertEquals("", Gui.onEdt(() -> buttons.get(3).getText()));

		// log out with the button and in again: icons only
		Gui.onEdt(() -> {
			buttons.get(3).doClick();
			return null;
		});
		// The second login must not start until the first session has cleared the Desktop's
		// applet.
		Gui.waitFor(() -> Desktop.getApplet() == null);
		List<JButton> again = buttons(login("user2"));
		// The choice made in the first session still holds for the fresh Desktop, so its logout
		// button again has no text.
		assertEquals("", again.get(3).getText());

		// the online service is a product of its own, not installed here
		SwingUtilities.invokeLater(again.get(1)::doClick);
		// The click was posted because it shows a modal message; message() waits for that pane on
		// the test thread, reads it and closes it.
		assertEquals("未安装ICC产品", message());
	}

	/** The items of the ▼ menu. */
	@Test
	public void menuItemsOpenTheirDialogsAndSettings() throws Exception {
		List<JButton> buttons = buttons(login("user2"));
		JButton menu = buttons.get(buttons.size() - 1);

		click(menu, "历史信息");
		close(Gui.waitFor(() -> Gui.shownWindow(ErrorHistroyDlg.class, null)));

		// client setup: nodes open in dialogs from now on
		click(menu, "客户端设置");
		UIDialog setup = (UIDialog) Gui.waitFor(() -> Gui.shownWindow(UIDialog.class, null));
		Gui.onEdt(() -> {
			((JRadioButton) Gui.button(setup.getContentPane(), "对话框")).setSelected(true);
			Gui.button(setup.getContentPane(), "确定").doClick();
			return null;
		});
		// Waiting until the dialog hides ensures its OK handler has run before the open mode is
		// read.
		Gui.waitFor(() -> !setup.isShowing());
		// 1 is the value the open mode takes after the dialog radio button is chosen and
		// confirmed.
		assertEquals(1, SFClientUtil.getFuncnodeOpenMode());

		// language: the next login takes the one chosen
		Locale locale = Locale.getDefault();
		try {
			click(menu, "多语言设置");
			JOptionPane pane = pane();
			Gui.onEdt(() -> {
				// The input value is the US locale's English display name; setting the pane's
				// value to OK then closes it as if OK were pressed.
				pane.setInputValue(Locale.US.getDisplayName(Locale.US));
				pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
				return null;
			});
			Gui.waitFor(() -> "en_US".equals(ClientEnvironment.getInstance().getLanguage()));
		} finally {
			Locale.setDefault(locale);
		}

		click(menu, "关于");
		assertTrue(message().endsWith("http://127.0.0.1:8765/"));

		click(menu, "UPPsysframev5-000127");
		close(Gui.waitFor(() -> Gui.shownWindow(UserTaskDialog.class, null)));

		// the special effects: one item for each look and feel
		Gui.onEdt(() -> {
			// The menu is opened directly because the effects submenu is only inspected, not
			// clicked.
			menu.doClick();
			return null;
		});
		JMenu effects = (JMenu) Gui.waitFor(() -> item("特效选项"));
		assertEquals(UIManager.getInstalledLookAndFeels().length, (int) Gui.onEdt(() -> effects.getItemCount()));

		// The item is clicked twice: the first click flips the flag and the second flips it back,
		// so the translator is left as it was found.
		boolean nullTrans = LanguageTranslatorFactor.getInstance().isNullTrans();
		click(menu, "UPP1005-000273");
		Gui.waitFor(() -> LanguageTranslatorFactor.getInstance().isNullTrans() != nullTrans);
		click(menu, "UPP1005-000273");
		Gui.waitFor(() -> LanguageTranslatorFactor.getInstance().isNullTrans() == nullTrans);
	}

	private static Desktop login(String user) throws Exception {
		return Seed.desktop(user, "01", "1001");
	}

	private static List<JButton> buttons(Desktop desktop) throws Exception {
		// Takes the first SysFuncBtnPanel in the Desktop and returns its JButtons in the order
		// findAll gives.
		return Gui.onEdt(() -> Gui.findAll(Gui.findAll(desktop, SysFuncBtnPanel.class).get(0), JButton.class));
	}

	/** The showing menu item of the text. */
	private static AbstractButton item(String text) {
		// Scans every showing window, because a popup may sit in a window of its own. It returns
		// null, which keeps Gui.waitFor polling until the item shows.
		for (Window w : Window.getWindows())
			if (w.isShowing())
				for (AbstractButton b : Gui.findAll(w, AbstractButton.class))
					if (b.isShowing() && text.equals(b.getText()))
						return b;
		return null;
	}

	/** Drops the menu down and chooses the item, later on the event thread (it may wait in a dialog). */
	private static void click(JButton menu, String text) throws Exception {
		Gui.onEdt(() -> {
			menu.doClick();
			return null;
		});
		AbstractButton item = Gui.waitFor(() -> item(text));
		Gui.onEdt(() -> {
			// Clearing the selected path closes the popup before the item runs.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			return null;
		});
		// The click is posted so that a modal dialog the item opens does not block the test
		// thread.
		SwingUtilities.invokeLater(item::doClick);
	}

	private static JOptionPane pane() throws Exception {
		return Gui.waitFor(() -> {
			Window w = Gui.shownWindow(JDialog.class, null);
			// Returns null until a showing JDialog holds a JOptionPane, so waitFor retries until
			// both exist.
			return w == null ? null : Gui.findAll((JDialog) w, JOptionPane.class).stream().findFirst().orElse(null);
		});
	}

	/** The message of the option pane that shows next, which is then closed. */
	private static String message() throws Exception {
		JOptionPane pane = pane();
		String msg = Gui.onEdt(() -> pane.getMessage().toString());
		Gui.onEdt(() -> {
			// CLOSED_OPTION closes the pane. Waiting until it hides keeps the next step from
			// finding this old dialog.
			pane.setValue(JOptionPane.CLOSED_OPTION);
			return null;
		});
		Gui.waitFor(() -> !pane.isShowing());
		return msg;
	}

	private static void close(Window w) throws Exception {
		Gui.onEdt(() -> {
			w.dispose();
			return null;
		});
	}
}

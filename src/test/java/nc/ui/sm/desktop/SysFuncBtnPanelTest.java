package nc.ui.sm.desktop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nc.test.Gui;
import nc.test.Seed;
import nc.ui.sm.clientsetup.ClientSetup;

public class SysFuncBtnPanelTest {

	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	/** D5: the buttons come from the plugin config, the menu button last; text or icon is kept. */
	@Test
	public void buttonsFromThePluginConfigAndTheShowTextChoiceIsKept() throws Exception {
		System.setProperty("nc.client.home", home.getRoot().getPath());
		Seed.login(Seed.USER2, "user2", "1001");
		JFrame frame = Gui.onEdt(() -> {
			JFrame f = new JFrame();
			f.add(new SysFuncBtnPanel());
			f.setSize(900, 200);
			f.setVisible(true);
			return f;
		});
		List<JButton> buttons = Gui.onEdt(() -> Gui.findAll(frame.getContentPane(), JButton.class));
		String[] actions = new String[buttons.size()];
		for (int i = 0; i < actions.length; i++)
			actions[i] = buttons.get(i).getAction().getClass().getSimpleName();
		assertArrayEquals(new String[] { "HelpAction", "NCOnlineAction", "QuickLoginAction", "LogOutAction", "ConsoleAction", "MenuAction" }, actions);
		assertEquals("注销", buttons.get(3).getText());

		// right-click beside the buttons, untick "show text"
		Gui.onEdt(() -> {
			JPanel btnPanel = (JPanel) buttons.get(0).getParent();
			btnPanel.dispatchEvent(new MouseEvent(btnPanel, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, 2, 2, 1, false, MouseEvent.BUTTON3));
			JPopupMenu popup = Gui.findAll(frame.getLayeredPane(), JPopupMenu.class).get(0);
			((JCheckBoxMenuItem) popup.getComponent(0)).doClick();
			return null;
		});
		assertEquals("", Gui.onEdt(() -> buttons.get(3).getText()));
		File setup = new File(home.getRoot(), "clientsetup/nc_demo_" + Seed.USER2 + ".setup");
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(setup))) {
			assertFalse(((ClientSetup) in.readObject()).getBoolean("SysFuncBtnPanel.isShowText", true));
		}
		Gui.onEdt(() -> {
			frame.dispose();
			return null;
		});
	}
}

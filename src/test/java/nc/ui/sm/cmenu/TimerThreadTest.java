/*
 * Logs user1 in and starts TimerThread by hand to see how one heartbeat treats the login's
 * sm_session row. Setting state S is expected to bring the row back to A with the same desktop
 * kept. Deleting the row is expected to bring a message dialog and, once it is answered, the login
 * panel. beat() kills any earlier timer before starting a new one, and tearDown kills the last
 * timer before it kills the desktop.
 */
package nc.ui.sm.cmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Window;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nc.impl.stub.Store;
import nc.starter.test.AppletViewer;
import nc.test.Gui;
import nc.test.Seed;
import nc.ui.sm.login.ClientApplet;
import nc.ui.sm.login.LoginPanel;

public class TimerThreadTest {

	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	private AppletViewer viewer = null;

	private TimerThread timer = null;

	@Before
	public void setUp() throws Exception {
		System.setProperty("nc.client.home", home.getRoot().getPath());
		Properties params = new Properties();
		params.load(getClass().getClassLoader().getResourceAsStream("client.properties"));
		viewer = Gui.onEdt(() -> new AppletViewer(new ClientApplet(), params));
	}

	@After
	public void tearDown() throws Exception {
		if (timer != null)
			timer.kill();
		Gui.onEdt(() -> {
			if (Desktop.getApplet() != null)
				Desktop.getApplet().kill();
			viewer.dispose();
			return null;
		});
	}

	/**
	 * The heartbeat resumes a session the server holds, and ends the desktop with a message
	 * when the server no longer knows it. A heartbeat tests at once, then every 180 s.
	 */
	@Test
	public void heartbeatResumesAHeldSessionAndEndsAnUnknownOne() throws Exception {
		Desktop desktop = Seed.desktop("user1", "01", "1001");
		String sid = desktop.getLoginSessBean().getSID();

		// held, as after a server restart: resumed
		Store.update("UPDATE sm_session SET state = 'S' WHERE sid = ?", sid);
		beat();
		// Polls the row until the heartbeat has written state A.
		Gui.waitFor(() -> "A".equals(Store.queryOne("SELECT state FROM sm_session WHERE sid = ?", rs -> rs.getString(1), sid)));
		assertSame(desktop, Desktop.getApplet());

		// gone: the message, then back to the login panel
		Store.update("DELETE FROM sm_session WHERE sid = ?", sid);
		beat();
		JOptionPane pane = Gui.waitFor(() -> {
			Window w = Gui.shownWindow(JDialog.class, null);
			return w == null ? null : Gui.findAll((JDialog) w, JOptionPane.class).stream().findFirst().orElse(null);
		});
		// The message is compared as the raw key string.
		assertEquals("UPP1005-000216", Gui.onEdt(() -> pane.getMessage()));
		Gui.onEdt(() -> {
			// Setting the pane's value answers it as OK, and only then does the desktop end.
			pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
			return null;
		});
		Gui.waitFor(() -> Desktop.getApplet() == null);
		assertEquals(1, Gui.findAll(viewer.getContentPane(), LoginPanel.class).size());
	}

	/**
	 * Starts a fresh thread for each check rather than waiting for the next beat of the old one.
	 */
	private void beat() {
		if (timer != null)
			timer.kill();
		timer = new TimerThread();
		timer.start();
	}
}

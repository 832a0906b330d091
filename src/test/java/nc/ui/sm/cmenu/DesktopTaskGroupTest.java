/*
 * Registers a test function node that user1 may open, then launches the client applet in a viewer.
 * It checks that a task group made for the node's title floats on the desktop's layered pane and
 * is removed when the node's tab closes. setUp inserts the node and the right before building the
 * viewer. tearDown kills any desktop and disposes the viewer on the event thread, then deletes
 * both rows so the store is left without them. All Swing calls go through Gui.onEdt.
 */
package nc.ui.sm.cmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.JButton;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nc.impl.stub.Store;
import nc.starter.test.AppletViewer;
import nc.test.Gui;
import nc.test.Seed;
import nc.ui.pub.beans.ExtTabbedPane;
import nc.ui.sm.login.ClientApplet;
import nc.ui.sm.task.TaskGroup;
import nc.ui.uap.sf.SFClientUtil;

public class DesktopTaskGroupTest {

	/**
	 * Gives the client a home directory that is removed after the class.
	 */
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	private AppletViewer viewer = null;

	@Before
	public void setUp() throws Exception {
		// Set before the applet is created in this method.
		System.setProperty("nc.client.home", home.getRoot().getPath());
		Store.update("INSERT INTO sm_funcregister (cfunid, fun_code, fun_name, fun_level, fun_property, forbid_flag, class_name, subsystem_id)"
				+ " VALUES ('TEST100199', '100199', 'Test node', 3, 0, 0, 'nc.ui.sm.cmenu.DesktopTestPanel', '10')");
		// The right is granted under corp 1001, the corp the test logs in with.
		Store.update("INSERT INTO sm_user_power VALUES (?, '1001', 'TEST100199')", Seed.USER1);
		Properties params = new Properties();
		params.load(getClass().getClassLoader().getResourceAsStream("client.properties"));
		viewer = Gui.onEdt(() -> new AppletViewer(new ClientApplet(), params));
	}

	@After
	public void tearDown() throws Exception {
		Gui.onEdt(() -> {
			// The desktop may already be gone when a test ends, hence the null check.
			if (Desktop.getApplet() != null)
				Desktop.getApplet().kill();
			viewer.dispose();
			return null;
		});
		Store.update("DELETE FROM sm_user_power WHERE cfunid = 'TEST100199'");
		Store.update("DELETE FROM sm_funcregister WHERE cfunid = 'TEST100199'");
	}

	/** A node's alert group floats over the desktop and goes when the node's tab closes. */
	@Test
	public void alertGroupOfANodeFloatsOverTheDesktopUntilTheNodeCloses() throws Exception {
		Desktop desktop = Seed.desktop("user1", "01", "1001");
		Gui.onEdt(() -> SFClientUtil.showNode("100199", 2));
		ExtTabbedPane tabs = desktop.getDesktopTabbedPane();
		// waitFor keeps polling while the lambda returns null, so mapping a missing tab (-1) to
		// null waits until the tab appears and then yields its index.
		int index = Gui.waitFor(() -> tabs.indexOfTab("Test node") >= 0 ? tabs.indexOfTab("Test node") : null);

		// A one-element array lets the anonymous action set a flag that the test reads afterwards.
		boolean[] run = { false };
		TaskGroup group = Gui.onEdt(() -> {
			TaskGroup tg = desktop.getTaskGroupFactory().getTaskGroup("预警文件:Test node");
			tg.addAction(new AbstractAction("alert file") {
				public void actionPerformed(ActionEvent e) {
					run[0] = true;
				}
			});
			return tg;
		});
		// one group for the title, shown over the desktop; its action runs
		assertSame(group, Gui.onEdt(() -> desktop.getTaskGroupFactory().getTaskGroup("预警文件:Test node")));
		assertTrue(Gui.onEdt(() -> group.isShowing() && group.getParent() == desktop.getLayeredPane()));
		Gui.onEdt(() -> {
			Gui.button(group, "alert file").doClick();
			return null;
		});
		assertTrue(run[0]);

		// The first button inside the tab's own component is taken as its close button.
		JButton close = Gui.findAll((Container) tabs.getTabComponentAt(index), JButton.class).get(0);
		Gui.onEdt(() -> {
			close.doClick();
			return null;
		});
		// After the tab closes, no TaskGroup may remain anywhere in the layered pane.
		assertEquals(0, (int) Gui.onEdt(() -> Gui.findAll(desktop.getLayeredPane(), TaskGroup.class).size()));
	}
}

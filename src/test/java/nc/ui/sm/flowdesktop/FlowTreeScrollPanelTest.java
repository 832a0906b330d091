/*
 * Exercises the desktop's flow centre through a real applet viewer. Each test logs in with Seed,
 * finds the FlowTreeScrollPanel, reads and selects tree rows by their text, and sends mouse events
 * to step cells of the BizFlowGraph. All Swing work runs through Gui.onEdt, and anything that
 * opens asynchronously is awaited with Gui.waitFor. setUp builds a fresh AppletViewer from
 * client.properties for every test, and tearDown kills any desktop applet and disposes the viewer,
 * so no two tests share a desktop. The client home is a class-wide temporary folder, set once
 * before any viewer exists.
 */
package nc.ui.sm.flowdesktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JTree;

import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nc.impl.stub.Store;
import nc.starter.test.AppletViewer;
import nc.test.Gui;
import nc.test.Seed;
import nc.ui.pub.ClientEnvironment;
import nc.ui.pub.bizflow.AbstractStepCell;
import nc.ui.pub.bizflow.BizFlowGraph;
import nc.ui.sm.clientsetup.ClientSetupCache;
import nc.ui.sm.cmenu.Desktop;
import nc.ui.sm.login.ClientApplet;
import nc.vo.pub.bizflow.BizFlow;
import nc.vo.pub.bizflow.FlowHeader;
import nc.vo.pub.bizflow.FuncStep;
import nc.vo.pub.bizflow.Subflow;
import nc.vo.pub.bizflow.serializer.UfBFDLSerializer;

public class FlowTreeScrollPanelTest {

	/**
	 * The folder lives for the whole class; its root becomes the client home for every test in it.
	 */
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	private AppletViewer viewer = null;

	@BeforeClass
	public static void setUpClass() {
		// Set here, before setUp builds the first viewer, so that everything the client writes
		// lands under the temporary folder.
		System.setProperty("nc.client.home", home.getRoot().getPath());
	}

	@Before
	public void setUp() throws Exception {
		Properties params = new Properties();
		// client.properties must be on the test classpath; if it is missing, getResourceAsStream
		// returns null and load fails with a NullPointerException.
		params.load(getClass().getClassLoader().getResourceAsStream("client.properties"));
		viewer = Gui.onEdt(() -> new AppletViewer(new ClientApplet(), params));
	}

	@After
	public void tearDown() throws Exception {
		Gui.onEdt(() -> {
			// A test that failed before logging in leaves no desktop applet, so kill is only
			// called when one exists.
			if (Desktop.getApplet() != null)
				Desktop.getApplet().kill();
			viewer.dispose();
			return null;
		});
	}

	/** The drawer's flow centre shows a flow, opens a step's node and drills into a subflow. */
	@Test
	public void flowCentreBrowsesAFlowOpensAStepAndDrillsIntoTheSubflow() throws Exception {
		Desktop desktop = login("user1");
		// Set before any step is clicked, so the node opened below follows this setting; the check
		// after the first click expects the node in a desktop tab.
		ClientSetupCache.getCurrentClientSetup().put("funcnode.open.mode", Integer.valueOf(2));
		FlowTreeScrollPanel centre = Gui.findAll(desktop, FlowTreeScrollPanel.class).get(0);
		// Only visible rows are counted (getRowCount), so this string also fixes which folders
		// start expanded.
		assertEquals("My flows,Daily work,Sales,Order to cash", rows(centre));

		select(centre, "Daily work");
		FlowBrowsePanel browse = centre.getFlowBrowsePan();
		// Selecting a flow row must also bring the browse panel forward as the desktop's selected
		// tab.
		assertSame(browse, Gui.onEdt(() -> desktop.getDesktopTabbedPane().getSelectedComponent()));
		BizFlowGraph graph = browse.getBizFlowGraph();
		assertEquals("Daily work", Gui.onEdt(() -> graph.getBizFlow().getName()));

		click(graph, "Flow maintenance", 1);
		// The node opens asynchronously: the test first waits for its tab, then for the desktop to
		// stop being busy, so the double click below does not land during loading.
		Gui.waitFor(() -> desktop.getDesktopTabbedPane().indexOfTab("Flow maintenance") >= 0);
		Gui.waitFor(() -> !desktop.isBusy());

		// A double click on a subflow step replaces the graph's flow with the flow it refers to.
		click(graph, "Order to cash", 2);
		assertEquals("Order to cash", Gui.onEdt(() -> graph.getBizFlow().getName()));
		Gui.onEdt(() -> {
			// Every button named "previous" in the browse panel is clicked; going back must
			// restore the flow shown before the drill-down.
			for (JButton b : Gui.findAll(browse, JButton.class))
				if ("previous".equals(b.getName()))
					b.doClick();
			return null;
		});
		assertEquals("Daily work", Gui.onEdt(() -> graph.getBizFlow().getName()));
	}

	/**
	 * Each login sees the flows with a step of its menu (the repository is cleared when the
	 * next desktop is entered); steps and subflows it may not use are greyed and do nothing.
	 */
	@Test
	public void aLoginSeesItsOwnFlowsWithWhatItMayNotUseGreyed() throws Exception {
		// Files: the file manager only, which user2 may not use; Uses files: a step user2 may use
		// and Files as a subflow
		BizFlow files = new BizFlow("TESTFLOW000000000001", "Files", new FlowHeader("Files"));
		// step() places each step by the current step count, so steps must be added one by one, in
		// order, before the next is created.
		files.getFuncSteps().add(step(files, "TS1", "File manager", "F100101"));
		BizFlow uses = new BizFlow("TESTFLOW000000000002", "Uses files", new FlowHeader("Uses files"));
		uses.getFuncSteps().add(step(uses, "TS2", "Flow maintenance", "F100102"));
		// A null function id means this step opens nothing itself; it only carries the subflow
		// reference set below.
		FuncStep sub = step(uses, "TS3", "Files", null);
		sub.setSubflow(new Subflow());
		sub.getSubflow().setRefFlowId(files.getId());
		uses.getFuncSteps().add(sub);
		for (BizFlow flow : new BizFlow[] { files, uses }) {
			Store.update("INSERT INTO sm_busiflow VALUES (?, ?, ?)", flow.getId(), flow.getName(), new UfBFDLSerializer().serialize(flow));
			// The navigation id is "TESTNAVI" plus the flow id minus its first 8 characters, e.g.
			// TESTFLOW000000000001 gives TESTNAVI000000000001.
			Store.update("INSERT INTO sm_busi_navigation VALUES (?, 'BN000000000000000003', NULL, 2, '1', ?)",
					"TESTNAVI" + flow.getId().substring(8), flow.getId());
		}

		Desktop desktop = login("user1");
		assertEquals("My flows,Daily work,Files,Uses files,Sales,Order to cash", rows(Gui.findAll(desktop, FlowTreeScrollPanel.class).get(0)));
		Gui.onEdt(() -> {
			// Logging out before the second login makes user2 enter a new desktop, which is what
			// clears the flow repository user1 filled.
			desktop.logout();
			return null;
		});

		Desktop desktop2 = login("user2");
		FlowTreeScrollPanel centre = Gui.findAll(desktop2, FlowTreeScrollPanel.class).get(0);
		// Files is missing for user2 because its only step is the file manager, which user2 may
		// not use.
		assertEquals("My flows,Daily work,Uses files,Sales,Order to cash", rows(centre));
		select(centre, "Uses files");
		BizFlowGraph graph = centre.getFlowBrowsePan().getBizFlowGraph();
		// The subflow step that points to Files is greyed; the usable step in the same flow is
		// not.
		assertEquals(Color.lightGray, Gui.onEdt(() -> background(graph, "Files")));
		assertNotEquals(Color.lightGray, Gui.onEdt(() -> background(graph, "Flow maintenance")));
		click(graph, "Files", 2);
		// A double click on the greyed subflow must not drill in, so the flow stays "Uses files".
		assertEquals("Uses files", Gui.onEdt(() -> graph.getBizFlow().getName()));

		select(centre, "Order to cash");
		assertEquals(Color.lightGray, Gui.onEdt(() -> background(graph, "File manager")));
		click(graph, "File manager", 1);
		// A single click on a greyed step must open nothing, so no client module is registered as
		// open.
		assertTrue(Gui.onEdt(() -> ClientEnvironment.getInstance().getOpenModules().isEmpty()));
	}

	// ---------------------------------------------------------------

	/** A step placed after the flow's other steps. */
	private static FuncStep step(BizFlow flow, String id, String name, String funId) {
		FuncStep step = new FuncStep(id, name, flow);
		step.setFunId(funId);
		// Only the first field changes with position: with 0 steps already in the flow it is 40,
		// with 1 it is 240, so the steps sit side by side.
		step.getExtendedAttributes().put("Dimension", (40 + 200 * flow.getFuncSteps().size()) + ",40,100,60");
		return step;
	}

	private static Desktop login(String user) throws Exception {
		// Every login here uses account "01" and corp "1001".
		return Seed.desktop(user, "01", "1001");
	}

	static String rows(FlowTreeScrollPanel panel) throws Exception {
		return Gui.onEdt(() -> text(panel));
	}

	/** The texts of the tree's rows; on the event thread. */
	static String text(FlowTreeScrollPanel panel) {
		JTree tree = Gui.findAll(panel, JTree.class).get(0);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tree.getRowCount(); i++)
			sb.append(i == 0 ? "" : ",").append(tree.getPathForRow(i).getLastPathComponent());
		return sb.toString();
	}

	static void select(FlowTreeScrollPanel panel, String name) throws Exception {
		JTree tree = Gui.findAll(panel, JTree.class).get(0);
		Gui.onEdt(() -> {
			for (int i = 0; i < tree.getRowCount(); i++)
				if (name.equals(tree.getPathForRow(i).getLastPathComponent().toString()))
					tree.setSelectionRow(i);
			return null;
		});
	}

	private static AbstractStepCell cell(BizFlowGraph graph, String name) {
		// Scans every cell in the graph model and casts each step cell's user object to FuncStep.
		// If no step has the name, it returns null, and callers then fail with a
		// NullPointerException.
		for (Object c : DefaultGraphModel.getAll(graph.getModel()))
			if (c instanceof AbstractStepCell && name.equals(((FuncStep) ((AbstractStepCell) c).getUserObject()).getName()))
				return (AbstractStepCell) c;
		return null;
	}

	private static Color background(BizFlowGraph graph, String name) {
		return GraphConstants.getBackground(cell(graph, name).getAttributes());
	}

	/** A left click (clicks 1) or double click (2) on the step, as the mouse gives it. */
	private static void click(BizFlowGraph graph, String name, int clicks) throws Exception {
		Gui.onEdt(() -> {
			// Clicks land at the centre of the step's bounds, truncated to whole pixels.
			Rectangle2D b = graph.getCellBounds(cell(graph, name));
			Point p = new Point((int) b.getCenterX(), (int) b.getCenterY());
			// Each round sends press, release and click with click count n, so a double click
			// sends count 1 and then count 2, as a real mouse does; handlers that check for a
			// count of 2 see it only in the second round.
			for (int n = 1; n <= clicks; n++) {
				graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, n, false, MouseEvent.BUTTON1));
				graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, p.x, p.y, n,
						false, MouseEvent.BUTTON1));
				graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
						InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, n, false, MouseEvent.BUTTON1));
			}
			return null;
		});
	}
}

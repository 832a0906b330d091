/*
 * Runs the flow maintenance node inside a logged-in client and checks folder and flow editing
 * against three things: the node's flow tree, the flow centre on the desktop, and the stored rows.
 * Buttons are pressed by posting doClick, so a dialog they open can be answered from the test
 * thread. answer() fills the next input dialog from a background thread and must be started before
 * the button that opens it. enabled() encodes the five buttons' state as a string of 0s and 1s.
 * tearDown disposes every JDialog still open, then the applet and the viewer.
 */
package nc.ui.sm.flowdesktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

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
import nc.ui.pub.FramePanel;
import nc.ui.pub.beans.UIButton;
import nc.ui.pub.bizflow.BizFlowGraph;
import nc.ui.pub.bizflow.FuncStepCell;
import nc.ui.sm.cmenu.Desktop;
import nc.ui.sm.login.ClientApplet;
import nc.ui.uap.sf.SFClientUtil;
import nc.vo.pub.bizflow.FuncStep;

public class FlowPreservePanelTest {

	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	private AppletViewer viewer = null;

	/**
	 * Set by the first test to the FramePanel around the node; enabled() and press() look up the
	 * buttons in it.
	 */
	private FramePanel frame = null;

	@BeforeClass
	public static void setUpClass() {
		// Set once, before any test builds a viewer, so every test uses the same temporary client
		// home.
		System.setProperty("nc.client.home", home.getRoot().getPath());
	}

	@Before
	public void setUp() throws Exception {
		Properties params = new Properties();
		params.load(getClass().getClassLoader().getResourceAsStream("client.properties"));
		viewer = Gui.onEdt(() -> new AppletViewer(new ClientApplet(), params));
	}

	@After
	public void tearDown() throws Exception {
		Gui.onEdt(() -> {
			// Dialogs are disposed first so that none left open by a failed step survives into the
			// next test.
			for (Window w : Window.getWindows())
				if (w instanceof JDialog)
					w.dispose();
			if (Desktop.getApplet() != null)
				Desktop.getApplet().kill();
			viewer.dispose();
			return null;
		});
	}

	/**
	 * The maintenance node adds and renames a folder, adds a flow through the designer (it
	 * shows in the flow centre and opens again the same) and deletes the folder with its flow; its
	 * buttons follow the selection. The designer has the node's product.
	 */
	@Test
	public void maintainsFoldersAndFlowsThroughTheDesigner() throws Exception {
		Desktop desktop = Seed.desktop("user1", "01", "1001");
		// showNode returns the node panel; its FramePanel ancestor holds the buttons.
		FlowPreservePanel node = (FlowPreservePanel) Gui.onEdt(() -> SFClientUtil.showNode("100102", 2));
		frame = (FramePanel) SwingUtilities.getAncestorOfClass(FramePanel.class, node);
		FlowTreeScrollPanel tree = Gui.findAll(node, FlowTreeScrollPanel.class).get(0);
		// The desktop's function control panel shows a flow tree too; changes made in the node
		// must also appear there.
		FlowTreeScrollPanel centre = Gui.findAll(desktop.getDesktopPanel().getFuncCtrlPanel(), FlowTreeScrollPanel.class).get(0);
		// With nothing selected, only add folder is enabled.
		assertEquals("10000", enabled());
		FlowTreeScrollPanelTest.select(tree, "Sales");
		assertEquals("00000", enabled());
		FlowTreeScrollPanelTest.select(tree, "Order to cash");
		assertEquals("00000", enabled());

		FlowTreeScrollPanelTest.select(tree, "My flows");
		// On My flows, add folder, add flow, rename folder and delete are enabled; under Sales
		// every button is disabled.
		assertEquals("11101", enabled());
		// The answer thread is already polling when the add folder button opens its input dialog.
		answer("Buying");
		press("UPPflowdesk-000095");
		// The tree lists its rows in order; the new folder Buying comes first under My flows.
		Gui.waitFor(() -> FlowTreeScrollPanelTest.text(tree).equals("My flows,Buying,Daily work,Sales,Order to cash"));
		assertEquals("11101", enabled());

		// a flow of one step, made in the designer
		press("UPPflowdesk-000096");
		FlowDesignDialog add = (FlowDesignDialog) Gui.waitFor(() -> Gui.shownWindow(FlowDesignDialog.class, null));
		Gui.onEdt(() -> {
			BizFlowGraph graph = add.getBizFlowGraph();
			// the node's product, which the steps hand to the icon picker
			assertEquals("10", graph.getProductID());
			FuncStep step = new FuncStep("S1", "File manager", graph.getBizFlow());
			step.setFunId("F100101");
			graph.getBizFlowManager().insertGenericFuncStep(new Rectangle(60, 50, 100, 40), step, false);
			graph.getBizFlow().setName("Purchase");
			// Posted so that this onEdt call returns before the save runs.
			SwingUtilities.invokeLater(designerButton(add, "save")::doClick);
			return null;
		});
		Gui.waitFor(() -> FlowTreeScrollPanelTest.text(tree).equals("My flows,Buying,Purchase,Daily work,Sales,Order to cash"));
		// After the save the new flow is selected, so only edit flow and delete are enabled.
		assertEquals("00011", enabled());
		assertEquals("Purchase", Gui.onEdt(() -> tree.getFlowBrowsePan().getBizFlowGraph().getBizFlow().getName()));
		// The flow centre shows the same rows as the node's tree.
		assertEquals("My flows,Buying,Purchase,Daily work,Sales,Order to cash", FlowTreeScrollPanelTest.rows(centre));

		press("UPPflowdesk-000098");
		FlowDesignDialog edit = (FlowDesignDialog) Gui.waitFor(() -> Gui.shownWindow(FlowDesignDialog.class, null));
		Gui.onEdt(() -> {
			BizFlowGraph graph = edit.getBizFlowGraph();
			assertEquals("Purchase", graph.getBizFlow().getName());
			FuncStepCell cell = (FuncStepCell) graph.getBizFlowManager().getFuncStep("S1");
			assertEquals(new Rectangle(60, 50, 100, 40), GraphConstants.getBounds(cell.getAttributes()).getBounds());
			// Reopening the flow finds exactly one function step cell, at the bounds it was saved
			// with.
			assertEquals(1, java.util.Arrays.stream(DefaultGraphModel.getAll(graph.getModel())).filter(c -> c instanceof FuncStepCell).count());
			SwingUtilities.invokeLater(designerButton(edit, "close")::doClick);
			return null;
		});
		Gui.waitFor(() -> !edit.isShowing());

		FlowTreeScrollPanelTest.select(tree, "Buying");
		answer("Purchasing");
		press("UPPflowdesk-000097");
		Gui.waitFor(() -> FlowTreeScrollPanelTest.text(tree).equals("My flows,Purchasing,Purchase,Daily work,Sales,Order to cash"));

		// Arms a click on the Yes button of the next JDialog, which confirms the delete that the
		// next press starts.
		Gui.clickLater(JDialog.class, UIManager.getString("OptionPane.yesButtonText"));
		press("UC001-0000039");
		Gui.waitFor(() -> FlowTreeScrollPanelTest.text(tree).equals("My flows,Daily work,Sales,Order to cash"));
		assertEquals("10000", enabled());
		// Both the flow row and the folder row are gone from the store.
		assertNull(Store.queryOne("SELECT name FROM sm_busiflow WHERE name = 'Purchase'", rs -> rs.getString(1)));
		assertNull(Store.queryOne("SELECT name FROM sm_busi_navigation WHERE name = 'Purchasing'", rs -> rs.getString(1)));
		assertFalse(FlowTreeScrollPanelTest.rows(centre).contains("Purchas"));
		// No dialog is left showing once the delete is done.
		assertTrue(Gui.shownWindow(JDialog.class, null) == null);
	}

	/** The system administrator, who logs in with no corp, opens the node on every flow. */
	@Test
	public void systemAdministratorOpensTheNode() throws Exception {
		// The administrator logs in with code 0000 and a null corp.
		Seed.desktop("root", "0000", null);
		FlowPreservePanel node = (FlowPreservePanel) Gui.onEdt(() -> SFClientUtil.showNode("100102", 2));
		assertEquals("My flows,Daily work,Sales,Order to cash", FlowTreeScrollPanelTest.rows(Gui.findAll(node, FlowTreeScrollPanel.class).get(0)));
	}

	/** Add folder, add flow, rename folder, edit flow, delete: 1 when enabled. */
	private String enabled() throws Exception {
		return Gui.onEdt(() -> {
			StringBuilder sb = new StringBuilder();
			// The ids' order fixes each character's position: add folder, add flow, rename folder,
			// edit flow, delete.
			for (String id : new String[] { "UPPflowdesk-000095", "UPPflowdesk-000096", "UPPflowdesk-000097", "UPPflowdesk-000098",
					"UC001-0000039" })
				sb.append(Gui.button(frame, id).isEnabled() ? "1" : "0");
			return sb.toString();
		});
	}

	/** Clicks the node's button; a dialog it opens stays open. */
	private void press(String text) throws Exception {
		// The button is looked up on the event thread, and its click is posted so a dialog it
		// opens does not block the test.
		AbstractButton b = Gui.onEdt(() -> Gui.button(frame, text));
		SwingUtilities.invokeLater(b::doClick);
	}

	/** In the background: types the text into the next input dialog and presses OK. */
	private static void answer(String text) {
		new Thread(() -> {
			try {
				// The lambda returns null until a showing JDialog has a text field. It then fills
				// the first field and posts a click on the OK button found by the look and feel's
				// OK text.
				Gui.waitFor(() -> {
					Window w = Gui.shownWindow(JDialog.class, null);
					if (w == null || Gui.findAll((JDialog) w, JTextField.class).isEmpty())
						return null;
					Gui.findAll((JDialog) w, JTextField.class).get(0).setText(text);
					SwingUtilities.invokeLater(Gui.button(w, UIManager.getString("OptionPane.okButtonText"))::doClick);
					return w;
				});
			} catch (Exception e) {
				// This runs on its own thread, so an exception here cannot fail the test directly;
				// it is only printed.
				e.printStackTrace();
			}
		}).start();
	}

	private static UIButton designerButton(FlowDesignDialog dlg, String name) {
		// Matches the designer's buttons by component name, not by text, and returns null when
		// none has that name.
		for (UIButton b : Gui.findAll(dlg.getContentPane(), UIButton.class))
			if (name.equals(b.getName()))
				return b;
		return null;
	}
}

/*
 * Exercises the flow designer end to end. show() opens a FlowDesignDialog on the event thread and
 * stores it in dlg and its graph in graph, and the helpers cell, port, mouse and key all act on
 * that graph field, so a test that builds its own graph assigns it there first. Canvas gestures
 * are mostly synthetic mouse and key events dispatched straight to the graph, while drags from the
 * side lists use a real Robot. Most tests seed the dialog with twoStepsJoined, which builds a
 * two-step flow in a throwaway designer and returns its XML, and any modal dialog is opened with
 * invokeLater so the test thread can go on to drive it.
 */
package nc.ui.pub.bizflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import nc.test.Gui;
import nc.test.Seed;
import nc.ui.pub.bizflow.dialog.FloatDocument;
import nc.ui.pub.bizflow.dialog.FlowPropertyDlg;
import nc.ui.pub.bizflow.dialog.FuncStepPropertyDlg;
import nc.ui.pub.bizflow.dialog.SubflowPropertyDlg;
import nc.ui.pub.bizflow.dialog.UniformColorPropertyDlg;
import nc.ui.sm.flowcharticon.FlowchartIconDlg;
import nc.ui.sm.flowdesktop.FlowDesignDialog;
import nc.vo.pub.bizflow.BizFlow;
import nc.vo.pub.bizflow.FuncStep;
import nc.vo.pub.bizflow.Transition;
import nc.vo.sm.flowdesktop.BusiFlowVO;
import nc.vo.sm.flowdesktop.BusiNavigationVO;

import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.PortView;
import org.junit.After;
import org.junit.Test;

public class BizFlowDesignerTest {

	/**
	 * Set on the event thread by show() once the dialog is built, and read by the test thread
	 * while it waits for the dialog to show.
	 */
	private FlowDesignDialog dlg;

	/**
	 * The graph every helper works on; browseModeReportsClicksAndGreysSteps swaps in a graph of
	 * its own.
	 */
	private BizFlowGraph graph;

	@After
	public void closeDialogs() throws Exception {
		// Disposes every open window, including frames and dialogs a failed test left behind, so
		// the next test's searches for shown windows do not find them.
		Gui.onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			return null;
		});
	}

	/** Drop a function and a flow, place route, text and block, connect, move by arrows, delete. */
	@Test
	public void editsTheCanvas() throws Exception {
		show(null);
		Robot robot = new Robot();
		FunctionTree tree = Gui.onEdt(() -> Gui.findAll(dlg.getContentPane(), FunctionTree.class).get(0));
		Rectangle row = Gui.onEdt(() -> {
			// The row count is read again on each pass, so children that appear when a row expands
			// are expanded in turn; the second loop then returns the bounds of the first row whose
			// text starts with function code 100101.
			for (int i = 0; i < tree.getRowCount(); i++)
				tree.expandRow(i);
			for (int i = 0; i < tree.getRowCount(); i++)
				if (tree.getPathForRow(i).getLastPathComponent().toString().startsWith("100101"))
					return tree.getRowBounds(i);
			return null;
		});
		// A real press, move and release through Robot, from 30 pixels into the row to point
		// (60,60) on the graph; the drop must create one function step filled from that tree
		// entry.
		drag(robot, screen(tree, row.x + 30, row.y + row.height / 2), screen(graph, 60, 60));
		FuncStep fun = (FuncStep) Gui.waitFor(() -> cell(FuncStepCell.class)).getUserObject();
		assertEquals("File manager", fun.getName());
		assertEquals("100101", fun.getFunCode());
		assertEquals("F100101", fun.getFunId());
		assertEquals("nc.ui.pub.filesystem.FileSystemTestPanel", fun.getFunClass());

		JList flows = Gui.onEdt(() -> {
			// Tab 1 holds the list of existing flows; its first entry is the "Order to cash" item
			// show() passed in, whose key BF000000000000000001 the dropped subflow must refer to.
			Gui.findAll(dlg.getContentPane(), JTabbedPane.class).get(0).setSelectedIndex(1);
			return Gui.findAll(dlg.getContentPane(), ExistedFlowList.class).get(0);
		});
		Rectangle item = Gui.onEdt(() -> flows.getCellBounds(0, 0));
		drag(robot, screen(flows, item.x + 20, item.y + item.height / 2), screen(graph, 300, 60));
		FuncStep sub = (FuncStep) Gui.waitFor(() -> cell(SubflowCell.class)).getUserObject();
		assertEquals("BF000000000000000001", sub.getSubflow().getRefFlowId());

		// Each entry is a tool button label and the graph point to click after pressing it:
		// (60,200), (300,200) and (60,320).
		for (String[] tool : new String[][] { { "路由", "60", "200" }, { "文本", "300", "200" }, { "块", "60", "320" } }) {
			Gui.onEdt(() -> {
				Gui.button(dlg.getContentPane(), tool[0]).doClick();
				mouse(MouseEvent.MOUSE_PRESSED, new Point(Integer.parseInt(tool[1]), Integer.parseInt(tool[2])), 1);
				mouse(MouseEvent.MOUSE_RELEASED, new Point(Integer.parseInt(tool[1]), Integer.parseInt(tool[2])), 1);
				return null;
			});
		}
		Gui.onEdt(() -> {
			assertTrue(cell(RouteCell.class) != null && cell(TextCell.class) != null);
			assertTrue(((FuncStep) cell(BlockCell.class).getUserObject()).isBlock());
			// Five steps: the function, the subflow, and the route, text and block just placed,
			// which the flow keeps as FuncSteps as well.
			assertEquals(5, graph.getBizFlow().getFuncSteps().size());

			// Drags from the function's right port to the subflow's left port, by way of a point
			// halfway across and 5 pixels lower, then checks that the new edge's ports belong to
			// those two cells and that it is the flow's single transition.
			Point from = port(cell(FuncStepCell.class), "MiddleRight");
			Point to = port(cell(SubflowCell.class), "MiddleLeft");
			mouse(MouseEvent.MOUSE_PRESSED, from, 1);
			mouse(MouseEvent.MOUSE_DRAGGED, new Point((from.x + to.x) / 2, from.y + 5), 1);
			mouse(MouseEvent.MOUSE_DRAGGED, to, 1);
			mouse(MouseEvent.MOUSE_RELEASED, to, 1);
			TransitionCell edge = cell(TransitionCell.class);
			assertEquals(cell(FuncStepCell.class), graph.getModel().getParent(graph.getModel().getSource(edge)));
			assertEquals(cell(SubflowCell.class), graph.getModel().getParent(graph.getModel().getTarget(edge)));
			assertEquals(Arrays.asList(edge.getUserObject()), graph.getBizFlow().getTransitions());

			graph.setSelectionCell(cell(FuncStepCell.class));
			// The down arrow from the function at (60,60) must select the route placed below it at
			// (60,200), and the right arrow from there the text at (300,200).
			key(KeyEvent.VK_DOWN);
			assertSame(cell(RouteCell.class), graph.getSelectionCell());
			key(KeyEvent.VK_RIGHT);
			assertSame(cell(TextCell.class), graph.getSelectionCell());

			graph.setSelectionCell(cell(FuncStepCell.class));
			// Deleting the function must also remove the transition attached to it, leaving four
			// steps and none joined; the block is then removed with the dialog's button instead of
			// the key, leaving three.
			key(KeyEvent.VK_DELETE);
			assertNull(cell(FuncStepCell.class));
			assertNull(cell(TransitionCell.class));
			assertEquals(4, graph.getBizFlow().getFuncSteps().size());
			assertTrue(graph.getBizFlow().getTransitions().isEmpty());

			graph.setSelectionCell(cell(BlockCell.class));
			Gui.button(dlg.getContentPane(), "删除").doClick();
			assertNull(cell(BlockCell.class));
			assertEquals(3, graph.getBizFlow().getFuncSteps().size());
			return null;
		});
	}

	/**
	 * A double-click opens the step's dialog; its icon picker lists the stand-in's icons of the
	 * designer's product; OK with another shape restyles the step and keeps its transition.
	 */
	@Test
	public void stepDialogRestylesAndKeepsTheTransition() throws Exception {
		show(twoStepsJoined());
		// One press with a click count of 2 at the centre of the function step opens its property
		// dialog.
		Rectangle2D bounds = Gui.onEdt(() -> graph.getCellBounds(cell(FuncStepCell.class)));
		Gui.onEdt(() -> mouse(MouseEvent.MOUSE_PRESSED, new Point((int) bounds.getCenterX(), (int) bounds.getCenterY()), 2));
		FuncStepPropertyDlg stepDlg = (FuncStepPropertyDlg) Gui.waitFor(() -> Gui.shownWindow(FuncStepPropertyDlg.class, null));

		// Queued before the picker exists so its button is clicked once the picker shows; the
		// thread started below selects the first icon in the same picker.
		Gui.clickLater(FlowchartIconDlg.class, "UC001-0000044");
		Gui.onEdt(() -> {
			Gui.findAll(stepDlg.getContentPane(), JTabbedPane.class).get(0).setSelectedIndex(1);
			// the icon list is filled before the picker shows; pick its first icon
			new Thread(() -> {
				try {
					// Returns false until the picker is showing, then selects icon 0 and returns
					// true, which ends the wait.
					Gui.waitFor(() -> {
						Window w = Gui.shownWindow(FlowchartIconDlg.class, null);
						if (w == null)
							return false;
						JList icons = Gui.findAll(((FlowchartIconDlg) w).getContentPane(), JList.class).get(0);
						icons.setSelectedIndex(0);
						return true;
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}).start();
			// Clicked with invokeLater because this button opens the modal picker; a direct click
			// would hold this onEdt call until the picker closed.
			SwingUtilities.invokeLater(Gui.button(stepDlg.getContentPane(), "UPPflowdesk-000025")::doClick);
			return null;
		});
		// The wait ends only once the picker is gone and a label of the step dialog carries an
		// icon, so the pick has been taken.
		Gui.waitFor(() -> stepDlg.isShowing() && Gui.shownWindow(FlowchartIconDlg.class, null) == null
				&& Gui.findAll(stepDlg.getContentPane(), javax.swing.JLabel.class).stream().anyMatch(l -> l.getIcon() != null));
		Gui.onEdt(() -> {
			((JComboBox) Gui.findAll(stepDlg.getContentPane(), JComboBox.class).get(0)).setSelectedIndex(AbstractStepCell.SHAPE_DIAMOND);
			// Renames the step by finding the field that still holds the name "Order" given in
			// twoStepsJoined.
			Gui.findAll(stepDlg.getContentPane(), JTextField.class).stream().filter(t -> "Order".equals(t.getText())).findFirst().get().setText("Orders");
			SwingUtilities.invokeLater(Gui.button(stepDlg.getContentPane(), "UC001-0000044")::doClick);
			return null;
		});
		Gui.waitFor(() -> !stepDlg.isShowing());
		Gui.onEdt(() -> {
			FuncStepCell cell = cell(FuncStepCell.class);
			FuncStep step = (FuncStep) cell.getUserObject();
			assertEquals("Orders", step.getName());
			// The product ID comes from setProductID("SM") in show(), and the icon key from the
			// first icon of the picker.
			assertEquals("SM", step.getProductID());
			assertEquals("FI000000000000000001", step.getIcon());
			// A diamond view together with the unchanged MiddleRight source port shows the step
			// was restyled in place without losing its transition.
			assertTrue(graph.getGraphLayoutCache().getMapping(cell, false) instanceof DiamondView);
			TransitionCell edge = cell(TransitionCell.class);
			Object source = graph.getModel().getSource(edge);
			assertEquals(cell, graph.getModel().getParent(source));
			assertEquals("MiddleRight", ((DefaultPort) source).getUserObject());
			return null;
		});
	}

	/**
	 * The properties button edits the flow with nothing selected, the colours of several steps
	 * (keeping their transition), and the name of one step in place.
	 */
	@Test
	public void propertiesButtonEditsFlowSeveralStepsOrOne() throws Exception {
		show(twoStepsJoined());
		Gui.onEdt(() -> {
			// With nothing selected the button must open the flow dialog, whose second text field
			// is taken as the flow name.
			graph.clearSelection();
			SwingUtilities.invokeLater(Gui.button(dlg.getContentPane(), "属性")::doClick);
			return null;
		});
		FlowPropertyDlg flowDlg = (FlowPropertyDlg) Gui.waitFor(() -> Gui.shownWindow(FlowPropertyDlg.class, null));
		Gui.onEdt(() -> {
			Gui.findAll(flowDlg.getContentPane(), JTextField.class).get(1).setText("Sales");
			Gui.button(flowDlg.getContentPane(), "UC001-0000044").doClick();
			return null;
		});
		assertEquals("Sales", Gui.onEdt(() -> graph.getBizFlow().getName()));

		Gui.onEdt(() -> {
			graph.setSelectionCells(new Object[] { cell(FuncStepCell.class), cell(SubflowCell.class) });
			SwingUtilities.invokeLater(Gui.button(dlg.getContentPane(), "属性")::doClick);
			return null;
		});
		// Closes the several-steps colour dialog with that button as soon as it shows; the two
		// waits after it make sure it opened and then closed before the edge is checked.
		Gui.clickLater(UniformColorPropertyDlg.class, "UC001-0000044");
		Gui.waitFor(() -> Gui.shownWindow(UniformColorPropertyDlg.class, null) != null);
		Gui.waitFor(() -> Gui.shownWindow(UniformColorPropertyDlg.class, null) == null);
		Gui.onEdt(() -> {
			TransitionCell edge = cell(TransitionCell.class);
			assertEquals(cell(FuncStepCell.class), graph.getModel().getParent(graph.getModel().getSource(edge)));
			assertEquals(cell(SubflowCell.class), graph.getModel().getParent(graph.getModel().getTarget(edge)));

			graph.setSelectionCell(cell(FuncStepCell.class));
			// With one step selected the same button must start editing the step's name in place
			// on the graph, so the editor's text field is searched inside the graph.
			Gui.button(dlg.getContentPane(), "属性").doClick();
			assertTrue(graph.isEditing());
			Gui.findAll(graph, JTextField.class).get(0).setText("Ordering");
			graph.stopEditing();
			FuncStep step = (FuncStep) cell(FuncStepCell.class).getUserObject();
			assertEquals("Ordering", step.getName());
			return null;
		});
	}

	/** OK in the several-steps dialog sets the colour picked there and keeps the other colours and the font. */
	@Test
	public void uniformColoursSetOnlyThePickedColour() throws Exception {
		show(twoStepsJoined());
		Object[] steps = Gui.onEdt(() -> new Object[] { cell(FuncStepCell.class).getUserObject(), cell(SubflowCell.class).getUserObject() });
		// Four colours per step are recorded before the dialog opens, to be compared with the
		// colours afterwards.
		List<Color> before = Gui.onEdt(() -> colours(steps));
		for (Object step : steps)
			((FuncStep) step).getExtendedAttributes().put("Font", "Dialog;1;14");
		// The font set just above uses style 1, which is Font.BOLD, so "Dialog;1;14" must read
		// back as a bold 14-point Dialog font after OK.
		Gui.onEdt(() -> {
			graph.setSelectionCells(new Object[] { cell(FuncStepCell.class), cell(SubflowCell.class) });
			SwingUtilities.invokeLater(Gui.button(dlg.getContentPane(), "属性")::doClick);
			return null;
		});
		UniformColorPropertyDlg colourDlg = (UniformColorPropertyDlg) Gui.waitFor(() -> Gui.shownWindow(UniformColorPropertyDlg.class, null));
		// the background's "..." button, then red in its colour chooser
		Gui.onEdt(() -> {
			// Of the dialog's "..." buttons, the one at y 16 is taken as the background one.
			AbstractButton bg = Gui.findAll(colourDlg.getContentPane(), AbstractButton.class).stream()
					.filter(b -> "...".equals(b.getText()) && b.getY() == 16).findFirst().get();
			SwingUtilities.invokeLater(bg::doClick);
			return null;
		});
		// The colour chooser is found as any showing JDialog that contains a JColorChooser.
		Window chooser = Gui.waitFor(() -> Arrays.stream(Window.getWindows())
				.filter(w -> w.isShowing() && w instanceof JDialog && !Gui.findAll((JDialog) w, JColorChooser.class).isEmpty()).findFirst().orElse(null));
		Gui.onEdt(() -> {
			Gui.findAll((JDialog) chooser, JColorChooser.class).get(0).setColor(Color.red);
			// UIManager gives the chooser's own OK label for the current look and feel.
			Gui.button(chooser, UIManager.getString("ColorChooser.okText")).doClick();
			SwingUtilities.invokeLater(Gui.button(colourDlg.getContentPane(), "UC001-0000044")::doClick);
			return null;
		});
		Gui.waitFor(() -> !colourDlg.isShowing());
		Gui.onEdt(() -> {
			for (Object step : steps) {
				assertEquals(Color.red, GraphUtils.getBackground((FuncStep) step));
				assertEquals(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14), GraphUtils.getTextFont((FuncStep) step));
			}
			List<Color> after = colours(steps);
			// colours() adds four entries per step, background first, so indices 0 and 4 are the
			// backgrounds set to red; with two steps, indices 1 to 3 and 5 to 7 must match the
			// earlier values.
			for (int i = 0; i < before.size(); i++)
				if (i % 4 != 0)
					assertEquals(before.get(i), after.get(i));
			return null;
		});
	}

	/** Background, text, border and gradient colour of each step. */
	private static List<Color> colours(Object[] steps) {
		// Entries come four per step, so two steps give a list of eight.
		List<Color> colours = new ArrayList<Color>();
		for (Object o : steps) {
			FuncStep step = (FuncStep) o;
			colours.addAll(Arrays.asList(GraphUtils.getBackground(step), GraphUtils.getTextColor(step), GraphUtils.getBorderColor(step),
					GraphUtils.getGradientColor(step)));
		}
		return colours;
	}

	/** In the subflow dialog, an icon picked with OK is saved although a later pick was cancelled. */
	@Test
	public void subflowDialogSavesThePickedIconAfterACancelledPick() throws Exception {
		show(twoStepsJoined());
		Rectangle2D bounds = Gui.onEdt(() -> graph.getCellBounds(cell(SubflowCell.class)));
		Gui.onEdt(() -> mouse(MouseEvent.MOUSE_PRESSED, new Point((int) bounds.getCenterX(), (int) bounds.getCenterY()), 2));
		SubflowPropertyDlg stepDlg = (SubflowPropertyDlg) Gui.waitFor(() -> Gui.shownWindow(SubflowPropertyDlg.class, null));
		Gui.onEdt(() -> {
			Gui.findAll(stepDlg.getContentPane(), JTabbedPane.class).get(0).setSelectedIndex(1);
			return null;
		});
		// The first pass closes the picker with one button and the second with the other; the
		// second is the cancelled pick, so the icon from the first pass must survive.
		for (String pick : new String[] { "UC001-0000044", "UC001-0000008" }) {
			Gui.onEdt(() -> {
				SwingUtilities.invokeLater(Gui.button(stepDlg.getContentPane(), "UPPflowdesk-000025")::doClick);
				return null;
			});
			FlowchartIconDlg icons = (FlowchartIconDlg) Gui.waitFor(() -> Gui.shownWindow(FlowchartIconDlg.class, null));
			Gui.onEdt(() -> {
				Gui.findAll(icons.getContentPane(), JList.class).get(0).setSelectedIndex(0);
				Gui.button(icons.getContentPane(), pick).doClick();
				return null;
			});
			// Waits for each picker to close before opening the next, so shownWindow finds the new
			// one rather than the old.
			Gui.waitFor(() -> !icons.isShowing());
		}
		Gui.onEdt(() -> {
			SwingUtilities.invokeLater(Gui.button(stepDlg.getContentPane(), "UC001-0000044")::doClick);
			return null;
		});
		Gui.waitFor(() -> !stepDlg.isShowing());
		assertEquals("FI000000000000000001", Gui.onEdt(() -> ((FuncStep) cell(SubflowCell.class).getUserObject()).getIcon()));
	}

	/** A number field takes a value typed key by key within its bounds, and by default no negative one. */
	@Test
	public void numberFieldTakesValuesTypedKeyByKey() throws Exception {
		// Each call types the keys at the end of the text and reads back what the document kept:
		// with bounds -10 to 10, "-50" ends as "-5"; with 5 to 100, "1000" ends as "100"; the
		// no-argument document keeps nothing of "-".
		assertEquals("10", type(new FloatDocument(5, 100), "10"));
		assertEquals("-5", type(new FloatDocument(-10, 10), "-5"));
		assertEquals("-5", type(new FloatDocument(-10, 10), "-50"));
		assertEquals("100", type(new FloatDocument(5, 100), "1000"));
		assertEquals("", type(new FloatDocument(), "-"));
		assertEquals("2.5", type(new FloatDocument(), "2.5"));
	}

	/** The document's text after each key is typed at its end. */
	private static String type(FloatDocument doc, String keys) throws Exception {
		// Each character is a separate insert at the current end, the way typing arrives, so the
		// document sees every partial value such as "1", "10" and "100".
		for (char c : keys.toCharArray())
			doc.insertString(doc.getLength(), String.valueOf(c), null);
		return doc.getText(0, doc.getLength());
	}

	/** The saved XML keeps bounds, bend points and ports, and opens again the same. */
	@Test
	public void savesWhatOpensAgainTheSame() throws Exception {
		show(twoStepsJoined());
		String xml = Gui.onEdt(() -> {
			TransitionCell edge = cell(TransitionCell.class);
			graph.setSelectionCell(edge);
			Rectangle2D b = graph.getCellBounds(edge);
			// Shift-click on the selected transition adds a bend point
			Point p = new Point((int) b.getCenterX(), (int) b.getCenterY());
			// The press holds button 1 and Shift; the release carries only Shift since the button
			// is then up.
			graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
			graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
					InputEvent.SHIFT_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
			return graph.generateXMLString();
		});
		// Parses the saved XML on its own and reads the first transition's bend points and port
		// names from that parse.
		Transition saved = (Transition) new nc.vo.pub.bizflow.parser.UfBFDLParser().parseXMLString(xml).getTransitions().get(0);
		assertEquals(3, GraphUtils.getBreakPoints(saved).size());
		assertEquals("MiddleRight", GraphUtils.getFromPort(saved));
		assertEquals("MiddleLeft", GraphUtils.getToPort(saved));

		// A fresh designer loads the XML; generating XML again must give the same text, and the
		// reopened edge must again have three points.
		BizFlowDesigner designer = Gui.onEdt(() -> new BizFlowDesigner(new javax.swing.tree.DefaultTreeModel(null)));
		Gui.onEdt(() -> {
			designer.modifyBizFlow(xml);
			assertEquals(xml, designer.getBizFlowGraph().generateXMLString());
			BizFlowGraph g = designer.getBizFlowGraph();
			// Reaches the edge through the step keyed S1, the function step of twoStepsJoined.
			Object edge = DefaultGraphModel.getEdges(g.getModel(), new Object[] { g.getBizFlowManager().getFuncStep("S1") }).iterator().next();
			assertEquals(3, GraphConstants.getPoints(((TransitionCell) edge).getAttributes()).size());
			return null;
		});
	}

	/**
	 * Browse mode (the flow centre): not editable, a click reports the step's kind and value,
	 * steps may be greyed, and leaving a step without a border does not give it one.
	 */
	@Test
	public void browseModeReportsClicksAndGreysSteps() throws Exception {
		List<Object[]> clicks = new ArrayList<Object[]>();
		String xml = twoStepsJoined();
		BizFlowGraph g = Gui.onEdt(() -> {
			BizFlowGraph browse = new BizFlowGraph();
			// Records the kind and value passed with each click; a function step must report 0 and
			// a subflow 1.
			browse.addClickListener((e, type, value) -> clicks.add(new Object[] { Integer.valueOf(type), value }));
			// Browse mode: not designing and not editable, so a click on a step must only be
			// reported.
			browse.setIsDesigning(false);
			browse.setEditable(false);
			JFrame frame = new JFrame();
			frame.getContentPane().add(browse);
			frame.setSize(500, 300);
			frame.setVisible(true);
			browse.populateByXmlString(xml);
			return browse;
		});
		Gui.onEdt(() -> {
			// Points the helpers at the browse graph, since cell and mouse read the graph field.
			graph = g;
			AbstractStepCell fun = cell(FuncStepCell.class);
			AbstractStepCell sub = cell(SubflowCell.class);
			for (AbstractStepCell step : new AbstractStepCell[] { fun, sub }) {
				Rectangle2D b = g.getCellBounds(step);
				Point p = new Point((int) b.getCenterX(), (int) b.getCenterY());
				// Press, release and click each carry a click count of 2, as at the end of a real
				// double-click; one report per step is expected.
				mouse(MouseEvent.MOUSE_PRESSED, p, 2);
				mouse(MouseEvent.MOUSE_RELEASED, p, 2);
				mouse(MouseEvent.MOUSE_CLICKED, p, 2);
			}
			assertEquals(2, clicks.size());
			assertEquals(Integer.valueOf(0), clicks.get(0)[0]);
			assertSame(fun.getUserObject(), clicks.get(0)[1]);
			assertEquals(Integer.valueOf(1), clicks.get(1)[0]);
			assertSame(sub.getUserObject(), clicks.get(1)[1]);
			assertFalse(g.isEditing());

			// Only the listed function ID F100101 is named, and its step must end with the first
			// colour, light grey, as background.
			g.deGrayUnavailable(0, new String[] { "F100101" }, java.awt.Color.lightGray, java.awt.Color.gray);
			assertEquals(java.awt.Color.lightGray, GraphConstants.getBackground(fun.getAttributes()));

			((FuncStep) fun.getUserObject()).getExtendedAttributes().put("HasBorder", "false");
			// With HasBorder set to false just above, createBorder must leave an empty border
			// rather than draw one.
			g.createBorder(fun, true);
			assertTrue(GraphConstants.getBorder(fun.getAttributes()) instanceof javax.swing.border.EmptyBorder);
			return null;
		});
		// No dialog may have opened from the clicks, since browse mode does not edit steps.
		assertTrue(Gui.shownWindow(java.awt.Dialog.class, null) == null);
	}

	/** Text that is not a flow opens a new, empty flow; the font picker gives null on cancel. */
	@Test
	public void badFlowTextOpensANewFlow() throws Exception {
		Gui.onEdt(() -> {
			BizFlowDesigner designer = new BizFlowDesigner(new javax.swing.tree.DefaultTreeModel(null));
			// Text that parses as no flow must give a new empty flow whose name also fills the
			// name field.
			designer.modifyBizFlow("<Other/>");
			BizFlow flow = designer.getBizFlowGraph().getBizFlow();
			assertTrue(flow.getFuncSteps().isEmpty());
			assertEquals(flow.getName(), designer.getFlowNameTextField().getText());
			return null;
		});
		// Closing the font chooser with this button must return null; with the other it must
		// return the given font unchanged.
		Gui.clickLater(javax.swing.JDialog.class, "UC001-0000008");
		assertNull(Gui.onEdt(() -> nc.ui.pub.bizflow.font.JFontChooser.showDialog(new JFrame(), "font", null)));
		Gui.clickLater(javax.swing.JDialog.class, "UC001-0000044");
		java.awt.Font f = new java.awt.Font("Dialog", java.awt.Font.BOLD, 14);
		assertEquals(f, Gui.onEdt(() -> nc.ui.pub.bizflow.font.JFontChooser.showDialog(new JFrame(), "font", f)));
	}

	// ---------------------------------------------------------------

	private void show(String xml) throws Exception {
		Seed.client();
		// One navigation entry, "Order to cash" keyed BF000000000000000001, becomes the dialog's
		// list of existing flows.
		ArrayList flows = new ArrayList();
		BusiNavigationVO navi = new BusiNavigationVO();
		navi.setName("Order to cash");
		navi.setPk_busiworkflow("BF000000000000000001");
		flows.add(navi);
		BusiFlowVO vo = null;
		// Without XML the dialog gets a null flow and starts empty.
		if (xml != null) {
			vo = new BusiFlowVO();
			vo.setWfchartString(xml);
		}
		BusiFlowVO flow = vo;
		// Built and shown with invokeLater because showModal blocks until the dialog closes; the
		// test thread then waits for dlg to be set and showing.
		SwingUtilities.invokeLater(() -> {
			FlowDesignDialog d = new FlowDesignDialog(new JFrame());
			d.setProductID("SM");
			d.initDialog(flows, flow);
			dlg = d;
			d.showModal();
		});
		Gui.waitFor(() -> dlg != null && dlg.isShowing());
		graph = Gui.onEdt(() -> dlg.getBizFlowGraph());
	}

	/** A flow of a function step joined from its right to a subflow on its right. */
	static String twoStepsJoined() throws Exception {
		return Gui.onEdt(() -> {
			BizFlowDesigner designer = new BizFlowDesigner(new javax.swing.tree.DefaultTreeModel(null));
			designer.newBizFlow();
			BizFlowGraph g = designer.getBizFlowGraph();
			// S1 spans x 40 to 140 and y 30 to 70, so (140,50) is the middle of its right edge; S2
			// spans x 240 to 340, so the transition ends at its left middle (240,50).
			FuncStep fun = new FuncStep("S1", "Order", g.getBizFlow());
			fun.setFunId("F100101");
			g.getBizFlowManager().insertGenericFuncStep(new Rectangle(40, 30, 100, 40), fun, false);
			FuncStep sub = new FuncStep("S2", "Order to cash", g.getBizFlow());
			sub.setSubflow(new nc.vo.pub.bizflow.Subflow());
			sub.getSubflow().setRefFlowId("BF000000000000000001");
			g.getBizFlowManager().insertSubflow(new Rectangle(240, 30, 100, 40), sub, false);
			g.getBizFlowManager().insertTransition(new Point(140, 50), new Point(240, 50),
					portView(g, g.getBizFlowManager().getFuncStep("S1"), "MiddleRight"),
					portView(g, g.getBizFlowManager().getFuncStep("S2"), "MiddleLeft"), false);
			return g.generateXMLString();
		});
	}

	/**
	 * Returns the view of the cell's child port whose user object equals the name, such as
	 * "MiddleRight", or null when none matches.
	 */
	static PortView portView(BizFlowGraph g, Object cell, String name) {
		for (int i = 0; i < g.getModel().getChildCount(cell); i++) {
			Object port = g.getModel().getChild(cell, i);
			if (name.equals(((DefaultPort) port).getUserObject()))
				return (PortView) g.getGraphLayoutCache().getMapping(port, false);
		}
		return null;
	}

	/** The only cell of that class in the graph, or null. */
	private <T> T cell(Class<T> type) {
		// Returns the first match in getAll's order, so when several cells share the type only one
		// is seen.
		for (Object c : DefaultGraphModel.getAll(graph.getModel()))
			if (type.isInstance(c))
				return type.cast(c);
		return null;
	}

	/** The port's place on the graph. */
	private Point port(Object cell, String name) {
		// The location is cloned so the conversion by toScreen works on a copy rather than on the
		// view's own point.
		Point2D p = graph.toScreen((Point2D) portView(graph, cell, name).getLocation().clone());
		return new Point((int) p.getX(), (int) p.getY());
	}

	/**
	 * Returns null so a call can be the whole body of a lambda passed to Gui.onEdt.
	 */
	private Object mouse(int id, Point p, int clicks) {
		// Button 1 counts as held on press, drag and click events but not on release.
		int mods = id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
		graph.dispatchEvent(new MouseEvent(graph, id, System.currentTimeMillis(), mods, p.x, p.y, clicks, false, MouseEvent.BUTTON1));
		return null;
	}

	private void key(int code) {
		graph.dispatchEvent(new KeyEvent(graph, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	private static Point screen(Component c, int x, int y) throws Exception {
		return Gui.onEdt(() -> {
			Point p = new Point(x, y);
			SwingUtilities.convertPointToScreen(p, c);
			return p;
		});
	}

	private static void drag(Robot robot, Point from, Point to) {
		robot.mouseMove(from.x, from.y);
		robot.delay(200);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// Twenty moves of one twentieth of the way each: from x 100 to 300, move 1 is at 110 and
		// move 20 lands exactly on 300, because the multiply comes before the integer division.
		for (int i = 1; i <= 20; i++) {
			robot.mouseMove(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20);
			robot.delay(30);
		}
		robot.delay(200);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	}
}

/*
 * Builds FlowDesignDialog directly, without a login, and checks that its flow graph survives a
 * round trip. A new flow gets a function step and a subflow joined by a transition. The graph is
 * serialised with generateXMLString into a BusiFlowVO, and a second dialog opened on that VO must
 * rebuild the same cells, bounds, views and ports. All dialog work runs on the event thread
 * through Gui.onEdt, and both dialogs are disposed at the end.
 */
package nc.ui.sm.flowdesktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JTextField;

import nc.test.Gui;
import nc.test.Seed;
import nc.ui.pub.bizflow.BizFlowGraph;
import nc.ui.pub.bizflow.EllipseView;
import nc.ui.pub.bizflow.ExistedFlowList;
import nc.ui.pub.bizflow.FuncStepCell;
import nc.ui.pub.bizflow.FunctionTree;
import nc.ui.pub.bizflow.SubflowCell;
import nc.vo.pub.bizflow.FuncStep;
import nc.vo.pub.bizflow.Subflow;
import nc.vo.sm.flowdesktop.BusiFlowVO;
import nc.vo.sm.flowdesktop.BusiNavigationVO;

import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;
import org.junit.Test;

public class FlowDesignDialogTest {

	/** The dialog as the program builds it, first for a new flow, then for a saved one. */
	@Test
	public void designsANewFlowAndOpensASavedOne() throws Exception {
		Seed.client();
		// This raw list of navigation VOs goes to initDialog. Its one entry has the pk that the
		// subflow refers to below.
		ArrayList flows = new ArrayList();
		BusiNavigationVO navi = new BusiNavigationVO();
		navi.setName("Order to cash");
		navi.setPk_busiworkflow("BF000000000000000001");
		flows.add(navi);

		// A null VO opens the dialog on a new, empty flow.
		FlowDesignDialog dlg = Gui.onEdt(() -> open(flows, null));
		Gui.onEdt(() -> {
			FunctionTree tree = Gui.findAll(dlg.getContentPane(), FunctionTree.class).get(0);
			assertTrue(tree.getModel().getChildCount(tree.getModel().getRoot()) > 0);
			// The existing-flow list shows exactly the one navigation entry passed in.
			assertEquals(1, Gui.findAll(dlg.getContentPane(), ExistedFlowList.class).get(0).getModel().getSize());
			for (String tool : new String[] { "路由", "文本", "块", "删除", "属性" })
				assertNotNull(tool, Gui.button(dlg.getContentPane(), tool));
			BizFlowGraph graph = dlg.getBizFlowGraph();
			assertTrue(graph.getBizFlow().getFuncSteps().isEmpty());
			JTextField name = Gui.findAll(dlg.getContentPane(), JTextField.class).get(0);
			// The first text field shows the new flow's name.
			assertEquals(graph.getBizFlow().getName(), name.getText());

			// a function step and a subflow, joined from the step's right to the subflow's left
			FuncStep fun = new FuncStep("S1", "Order", graph.getBizFlow());
			fun.setFunId("F100101");
			// Bounds (40, 30, 100, 40) put the step's right edge at x 140 and its middle at y 50,
			// which is the transition's start point. The subflow at x 240 gives the end point
			// (240, 50).
			graph.getBizFlowManager().insertGenericFuncStep(new Rectangle(40, 30, 100, 40), fun, false);
			FuncStep sub = new FuncStep("S2", "Order to cash", graph.getBizFlow());
			sub.setSubflow(new Subflow());
			sub.getSubflow().setRefFlowId("BF000000000000000001");
			graph.getBizFlowManager().insertSubflow(new Rectangle(240, 30, 100, 40), sub, false);
			// portView picks each cell's port by its user object, so the edge is joined to the
			// named right and left ports.
			graph.getBizFlowManager().insertTransition(new java.awt.Point(140, 50), new java.awt.Point(240, 50),
					portView(graph, graph.getBizFlowManager().getFuncStep("S1"), "MiddleRight"),
					portView(graph, graph.getBizFlowManager().getFuncStep("S2"), "MiddleLeft"), false);
			return null;
		});
		BusiFlowVO vo = new BusiFlowVO();
		// Only the XML string is carried over to the second dialog.
		vo.setWfchartString(Gui.onEdt(() -> dlg.getBizFlowGraph().generateXMLString()));

		FlowDesignDialog dlg2 = Gui.onEdt(() -> open(flows, vo));
		Gui.onEdt(() -> {
			BizFlowGraph graph = dlg2.getBizFlowGraph();
			GraphModel model = graph.getModel();
			Object fun = graph.getBizFlowManager().getFuncStep("S1");
			Object sub = graph.getBizFlowManager().getFuncStep("S2");
			assertTrue(fun instanceof FuncStepCell);
			assertTrue(sub instanceof SubflowCell);
			// The step's bounds come back unchanged from the XML.
			assertEquals(new Rectangle(40, 30, 100, 40), GraphConstants.getBounds(((FuncStepCell) fun).getAttributes()).getBounds());
			// A subflow cell is drawn with an EllipseView.
			assertTrue(graph.getGraphLayoutCache().getMapping(sub, false) instanceof EllipseView);
			// Takes the first edge of the step; its source and target ports are then checked by
			// name and by parent cell.
			Object edge = DefaultGraphModel.getEdges(model, new Object[] { fun }).iterator().next();
			assertEquals("MiddleRight", ((DefaultPort) model.getSource(edge)).getUserObject());
			assertEquals(fun, model.getParent(model.getSource(edge)));
			assertEquals("MiddleLeft", ((DefaultPort) model.getTarget(edge)).getUserObject());
			assertEquals(sub, model.getParent(model.getTarget(edge)));
			// The edge has a view in the layout cache, so it is shown.
			assertNotNull(graph.getGraphLayoutCache().getMapping(edge, false));
			dlg.dispose();
			dlg2.dispose();
			return null;
		});
	}

	private static FlowDesignDialog open(ArrayList flows, BusiFlowVO vo) {
		// Each dialog gets a fresh JFrame owner, and the product ID is set before initDialog
		// builds the content.
		FlowDesignDialog dlg = new FlowDesignDialog(new JFrame());
		dlg.setProductID("SM");
		dlg.initDialog(flows, vo);
		return dlg;
	}

	private static org.jgraph.graph.PortView portView(BizFlowGraph graph, Object cell, String name) {
		// Searches the cell's children for the DefaultPort whose user object equals name and
		// returns that port's view, or null when none matches.
		for (int i = 0; i < graph.getModel().getChildCount(cell); i++) {
			Object port = graph.getModel().getChild(cell, i);
			if (name.equals(((DefaultPort) port).getUserObject()))
				return (org.jgraph.graph.PortView) graph.getGraphLayoutCache().getMapping(port, false);
		}
		return null;
	}
}

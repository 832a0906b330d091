/*
 * Action that deletes the graph's current selection through BizFlowManager, which also removes the
 * cells related to it.
 */
package nc.ui.pub.bizflow.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import nc.ui.pub.bizflow.BizFlowGraph;
import nc.vo.pub.bizflow.Utilities;

/**
 * 删除所选的节点和连线, 连同节点上的连线。
 */
public class DeleteCells extends AbstractAction {

	private BizFlowGraph _graph = null;

	public DeleteCells(BizFlowGraph graph) {
		_graph = graph;
		putValue(Action.NAME, Utilities.getUnqualifiedClassName(this.getClass()));
	}

	public void actionPerformed(ActionEvent e) {
		// Does nothing when the graph is read-only or when nothing is selected.
		if (!_graph.isEditable() || _graph.isSelectionEmpty()) {
			return;
		}
		_graph.getBizFlowManager().removeCellsAndRelatives(_graph.getSelectionCells());
	}
}

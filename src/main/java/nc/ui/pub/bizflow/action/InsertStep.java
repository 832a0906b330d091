/*
 * Base for the node-insert tools. Pressing the button only clears the selection; a later click
 * supplies the rectangle that the subclass's insert turns into a node.
 */
package nc.ui.pub.bizflow.action;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import nc.ui.pub.bizflow.BizFlowGraph;
import nc.vo.pub.bizflow.Utilities;

/**
 * 工具栏上插入节点的工具: 按下按钮选中工具, 再在流程图上点击处插入节点(见 BizFlowMarqueeHandler)。
 */
public abstract class InsertStep extends AbstractAction {

	/**
	 * Shared with subclasses, which use it to reach BizFlowManager in insert.
	 */
	protected BizFlowGraph _graph = null;

	public InsertStep(BizFlowGraph graph) {
		_graph = graph;
		putValue(Action.NAME, Utilities.getUnqualifiedClassName(this.getClass()));
	}

	/**
	 * 选中工具时清除流程图中的选择, 下一次点击用来放置节点。
	 */
	public void actionPerformed(ActionEvent e) {
		_graph.clearSelection();
	}

	/**
	 * 在 rect(屏幕坐标)处插入一个新节点。
	 */
	public abstract void insert(Rectangle rect);
}

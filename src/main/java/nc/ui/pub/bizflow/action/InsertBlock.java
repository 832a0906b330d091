/*
 * Block tool: insert passes the rectangle to BizFlowManager.insertBlock with null as its second
 * argument.
 */
package nc.ui.pub.bizflow.action;

import java.awt.Rectangle;

import nc.ui.pub.bizflow.BizFlowGraph;

/**
 * 插入块节点的工具。
 */
public class InsertBlock extends InsertStep {

	public InsertBlock(BizFlowGraph graph) {
		super(graph);
	}

	public void insert(Rectangle rect) {
		_graph.getBizFlowManager().insertBlock(rect, null);
	}
}

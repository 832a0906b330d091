/*
 * Route tool: insert passes the rectangle to BizFlowManager.insertRoute with null as its second
 * argument.
 */
package nc.ui.pub.bizflow.action;

import java.awt.Rectangle;

import nc.ui.pub.bizflow.BizFlowGraph;

/**
 * 插入路由节点的工具。
 */
public class InsertRoute extends InsertStep {

	public InsertRoute(BizFlowGraph graph) {
		super(graph);
	}

	public void insert(Rectangle rect) {
		_graph.getBizFlowManager().insertRoute(rect, null);
	}
}

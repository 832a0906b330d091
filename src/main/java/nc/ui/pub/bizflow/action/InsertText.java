/*
 * Text tool: insert passes the rectangle to BizFlowManager.insertText with null as its second
 * argument.
 */
package nc.ui.pub.bizflow.action;

import java.awt.Rectangle;

import nc.ui.pub.bizflow.BizFlowGraph;

/**
 * 插入文本节点的工具。
 */
public class InsertText extends InsertStep {

	public InsertText(BizFlowGraph graph) {
		super(graph);
	}

	public void insert(Rectangle rect) {
		_graph.getBizFlowManager().insertText(rect, null);
	}
}

/*
 * Edge cell backed by a flow element: the tooltip is the element's description, and editing the
 * label in place renames the element instead of replacing it.
 */
package nc.ui.pub.bizflow;

import nc.vo.pub.bizflow.AbstractBizFlowElement;

import org.jgraph.graph.DefaultEdge;

/**
 * 节点间的连线, 其用户对象是 Transition, 名称即连线上的文字。
 */
public class TransitionCell extends DefaultEdge implements IBizFlowCell {

	public TransitionCell() {
		super();
	}

	public String getTooltip() {
		Object userObj = getUserObject();
		if (userObj instanceof AbstractBizFlowElement) {
			return ((AbstractBizFlowElement) userObj).getDescription();
		}
		return null;
	}

	/**
	 * 就地编辑结束时图形模型传回的是文本: 只改连线的名称, 保留 Transition。
	 */
	public void setUserObject(Object userObject) {
		// Any other value, or a string when no flow element is attached, replaces the user object.
		if (userObject instanceof String && getUserObject() instanceof AbstractBizFlowElement) {
			((AbstractBizFlowElement) getUserObject()).setName((String) userObject);
		} else {
			super.setUserObject(userObject);
		}
	}
}

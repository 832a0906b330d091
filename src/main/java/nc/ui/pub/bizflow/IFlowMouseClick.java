package nc.ui.pub.bizflow;

import java.awt.event.MouseEvent;

/**
 * 浏览状态下流程图节点的点击监听者。
 */
public interface IFlowMouseClick {

	/**
	 * @param e 鼠标事件
	 * @param cellType 0 功能节点, 1 子流程, 2 块, -1 未点中节点
	 * @param userObject 节点的 FuncStep, 未点中节点时为 null
	 */
	void doMouseAction(MouseEvent e, int cellType, Object userObject);
}

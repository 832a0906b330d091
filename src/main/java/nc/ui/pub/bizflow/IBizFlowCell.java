package nc.ui.pub.bizflow;

/**
 * 流程图中的单元(节点和连线), 鼠标停留时显示其提示。
 */
public interface IBizFlowCell {

	/**
	 * 提示文字, 即元素的描述; 可为 null。
	 */
	String getTooltip();
}

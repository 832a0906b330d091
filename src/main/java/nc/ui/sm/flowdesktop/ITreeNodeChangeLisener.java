/*
 * Callback for listeners told when the flow tree's selected node changes.
 */
package nc.ui.sm.flowdesktop;

/**
 * 流程树的选中节点改变时得到通知
 */
public interface ITreeNodeChangeLisener {

	void treenodeChange();
}

/*
 * Callback that receives an OrgnizeEvent when the selected organization type or organization
 * changes.
 */
package nc.ui.sm.nodepower;

/**
 * 组织改变监听器：OrgnizeSelectPnl选择的组织类型或组织改变时通知。
 */
public interface IOrgnizeChangeListener {

	void orgnizeChanged(OrgnizeEvent event);
}

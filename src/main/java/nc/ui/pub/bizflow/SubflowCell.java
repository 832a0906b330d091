/*
 * Subflow node cell whose property dialog edits the FuncStep in place after tagging it with the
 * graph's product ID. On confirm, updateCell redraws the node.
 */
package nc.ui.pub.bizflow;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import nc.ui.pub.bizflow.dialog.SubflowPropertyDlg;
import nc.vo.pub.bizflow.FuncStep;

/**
 * 子流程节点, 其用户对象是 FuncStep。
 */
public class SubflowCell extends AbstractStepCell {

	public SubflowCell(Object userObject) {
		super(userObject);
	}

	/**
	 * 显示属性对话框, 确定后按新属性重绘节点。
	 */
	public void showPropertyDialog(Window window, BizFlowGraph graph) {
		FuncStep step = (FuncStep) getUserObject();
		// 选择图标时按设计器的产品列出图标
		step.setProductID(graph.getProductID());
		SubflowPropertyDlg dlg = null;
		// Any window that is not a Frame is cast to Dialog, so the caller must pass one of the
		// two.
		if (window instanceof Frame) {
			dlg = new SubflowPropertyDlg((Frame) window, step.getName(), true);
		} else {
			dlg = new SubflowPropertyDlg((Dialog) window, step.getName(), true);
		}
		dlg.initByFuncStep(step);
		dlg.setSize(490, 450);
		dlg.setLocationRelativeTo(window);
		// The dialog is modal, so its flags are read only after it closes.
		dlg.setVisible(true);
		if (dlg.shouldUpdateCell()) {
			updateCell(graph, step, dlg.shouldChangeView());
		}
	}
}

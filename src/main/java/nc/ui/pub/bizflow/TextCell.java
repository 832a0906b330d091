/*
 * Text node cell whose property dialog edits the FuncStep's name and appearance; on confirm,
 * updateCell redraws the node. The multi-line flag is fixed when the cell is built.
 */
package nc.ui.pub.bizflow;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import nc.ui.pub.bizflow.dialog.TextCellPropertyDlg;
import nc.vo.pub.bizflow.FuncStep;

/**
 * 文本节点, 其用户对象是带 NoopText 的 FuncStep, 名称即所显示的文本。
 */
public class TextCell extends AbstractStepCell {

	// 多行文本用 MultiLinedView 显示
	private boolean multiLined;

	public TextCell(Object userObject, boolean multiLined) {
		super(userObject);
		this.multiLined = multiLined;
	}

	public boolean isMultiLined() {
		return multiLined;
	}

	/**
	 * 显示文本属性对话框, 确定后按新属性重绘节点。
	 */
	public void showPropertyDialog(Window window, BizFlowGraph graph) {
		FuncStep step = (FuncStep) getUserObject();
		// Unlike FuncStepCell, RouteCell and SubflowCell, this does not set the step's product ID
		// before opening the dialog.
		TextCellPropertyDlg dlg = null;
		// Any window that is not a Frame is cast to Dialog, so the caller must pass one of the
		// two.
		if (window instanceof Frame) {
			dlg = new TextCellPropertyDlg((Frame) window, step.getName(), true);
		} else {
			dlg = new TextCellPropertyDlg((Dialog) window, step.getName(), true);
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

/*
 * Opens a property editor matched to the graph's current selection. With no selection it shows a
 * modal flow-property dialog for the whole flow. With one cell it starts in-place editing. With
 * several cells it passes the selected step cells to a modal uniform-color dialog. Nothing happens
 * while the graph is not editable.
 */
package nc.ui.pub.bizflow.action;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;

import nc.ui.ml.NCLangRes;
import nc.ui.pub.bizflow.AbstractStepCell;
import nc.ui.pub.bizflow.BizFlowGraph;
import nc.ui.pub.bizflow.dialog.FlowPropertyDlg;
import nc.ui.pub.bizflow.dialog.UniformColorPropertyDlg;
import nc.vo.pub.bizflow.Utilities;

public class EditProperties extends AbstractAction {

  private BizFlowGraph _graph = null;

  public EditProperties(BizFlowGraph graph) {
    _graph = graph;
    putValue(Action.NAME, Utilities.getUnqualifiedClassName(this.getClass()));
  }

  public void actionPerformed(ActionEvent e) {
	  
    if (!_graph.isEditable()) {
      return;
    }
    Object[] cells = _graph.getSelectionCells();
    if (cells == null || cells.length == 0) {
      Window hostWindow = _graph.getHostWindow();
      JDialog dlg = null;
      // 没有任何单元，显示流程属性对话框
      if (hostWindow instanceof Frame) {
        // The host window picks the constructor, and any window that is not a Frame is cast to
        // Dialog.
        dlg = new FlowPropertyDlg((Frame) hostWindow,nc.ui.ml.NCLangRes.getInstance().getStrByID("flowdesk","UPPflowdesk-000000"), true);
      } else {
        dlg = new FlowPropertyDlg((Dialog) hostWindow, nc.ui.ml.NCLangRes.getInstance().getStrByID("flowdesk","UPPflowdesk-000000"), true);
      }
      ((FlowPropertyDlg) dlg).initByBizFlow(_graph.getBizFlow());
      dlg.setSize(480, 316);
      dlg.show();
    } else if (cells.length == 1) {
      // A single selected cell of any kind is edited in place rather than through a dialog.
      _graph.startEditingAtCell(cells[0]);
    } else {
      Window hostWindow = _graph.getHostWindow();
      JDialog dlg = null;
      ArrayList<AbstractStepCell> list = new ArrayList<AbstractStepCell>();
      for (int i = 0; i < cells.length; i++) {
        // Selected cells that are not AbstractStepCell are left out, so the dialog may get fewer
        // cells than were selected, or none.
        if (cells[i] instanceof AbstractStepCell) {
          list.add((AbstractStepCell) cells[i]);
        }
      }
      if (hostWindow instanceof Frame) {
        dlg = new UniformColorPropertyDlg((Frame) hostWindow, "统一颜色设置", true, _graph, list.toArray(new AbstractStepCell[0]));
      } else {
        dlg = new UniformColorPropertyDlg((Dialog) hostWindow, "统一颜色设置", true, _graph, list.toArray(new AbstractStepCell[0]));
      }
      dlg.setSize(480, 316);
      dlg.show();

    }

  }

}

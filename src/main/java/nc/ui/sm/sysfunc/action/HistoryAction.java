package nc.ui.sm.sysfunc.action;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import nc.ui.ml.NCLangRes;
import nc.ui.pub.ErrorHistroyDlg;
import nc.ui.sm.login.ClientAssistant;

/**
 * Menu action that opens the message history.
 */
public class HistoryAction extends SysfuncAction {

	private static final long serialVersionUID = 6125404520813622557L;

	public HistoryAction() {
		putValue(Action.NAME, NCLangRes.getInstance().getString("smcomm", "历史信息", "UPP1005-000060"));
	}

	public void actionPerformed(ActionEvent e) {
		ErrorHistroyDlg dlg = new ErrorHistroyDlg(ClientAssistant.getApplet());
		dlg.showDialog();
		dlg.destroy();
	}
}

package nc.ui.sm.sysfunc.action;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import nc.ui.ml.NCLangRes;
import nc.ui.pub.ErrorHistroyDlg;
import nc.ui.sm.login.ClientAssistant;

/**
 * Menu action that opens the message history: the errors, warnings and hints shown so far.
 */
public class HistoryAction extends SysfuncAction {

	private static final long serialVersionUID = 6125404520813622557L;

	public HistoryAction() {
		putValue(Action.NAME, NCLangRes.getInstance().getString("smcomm", "历史信息", "UPP1005-000060"));
	}

	/** The messages of this run, kept in one dialog (MessageDialog adds each one it shows). */
	private static ErrorHistroyDlg history = null;

	public static synchronized ErrorHistroyDlg getHistory() {
		if (history == null)
			history = new ErrorHistroyDlg(ClientAssistant.getApplet());
		return history;
	}

	public void actionPerformed(ActionEvent e) {
		getHistory().showDialog();
	}
}

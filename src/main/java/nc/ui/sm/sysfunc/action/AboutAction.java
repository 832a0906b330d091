/*
 * Shows a hint dialog naming the client, the running Java version and vendor, and the server the
 * client is connected to.
 */
package nc.ui.sm.sysfunc.action;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.MessageDialog;
import nc.ui.sm.login.ClientAssistant;

/**
 * Menu action that tells of the client: its Java and the server it talks to.
 */
public class AboutAction extends SysfuncAction {

	private static final long serialVersionUID = 1043364357219770917L;

	public AboutAction() {
		putValue(Action.NAME, NCLangRes.getInstance().getString("sysframev5", "关于", "UPPsysframev5-000531"));
	}

	public void actionPerformed(ActionEvent e) {
		// The message has three lines: a client label, then Java's version and vendor from the
		// system properties, then a server label followed by the URL from ClientAssistant.
		String msg = NCLangRes.getInstance().getString("sysframev5", "NC 客户端", "UPPsysframev5-000532") + "\n"
				+ "Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")\n"
				+ NCLangRes.getInstance().getString("sysframev5", "服务器", "UPPsysframev5-000533") + ": "
				+ ClientAssistant.getServerURL();
		// The dialog title reuses the name set in the constructor, so the title and the menu item
		// always match.
		MessageDialog.showHintDlg(ClientAssistant.getApplet(), (String) getValue(Action.NAME), msg);
	}
}

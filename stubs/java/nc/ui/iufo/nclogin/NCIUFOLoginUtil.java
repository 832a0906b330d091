/*
 * Plain stand-in for the reporting product's login, a class that product supplies by name (the
 * flow centre loads it for a step named "登录IUFO"). It only says that the product is not
 * installed.
 */
package nc.ui.iufo.nclogin;

import nc.ui.pub.beans.MessageDialog;
import nc.ui.sm.cmenu.ILoginUFO;
import nc.ui.sm.login.ClientAssistant;

public class NCIUFOLoginUtil implements ILoginUFO {

	public void loginIUFO() {
		MessageDialog.showHintDlg(ClientAssistant.getApplet(), "IUFO", "The reporting product (IUFO) is not installed.");
	}
}

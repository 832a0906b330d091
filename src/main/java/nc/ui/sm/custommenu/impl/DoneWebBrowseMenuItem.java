/*
 * Opens a custom menu item's command as a URL in a new browser window (target "_blank") through
 * ClientAssistant. A command that does not parse as a URL produces an error dialog and a printed
 * stack trace, and no exception reaches the caller.
 */
package nc.ui.sm.custommenu.impl;

import java.net.MalformedURLException;
import java.net.URL;

import nc.ui.pub.beans.MessageDialog;
import nc.ui.sm.custommenu.IDoneCustomMenuItem;
import nc.ui.sm.login.ClientAssistant;
import nc.vo.sm.cmenu.CustomMenuItemVO;

/**
 * 对web地址简单进行处理的类
 */
public class DoneWebBrowseMenuItem implements IDoneCustomMenuItem {

	/**
	 * 使用浏览器打开web地址
	 */
	public void doAction(CustomMenuItemVO itemVO) {
		String command = itemVO.getCommand();
		try {
			URL url = new URL(command);
			ClientAssistant.showDocument(url, "_blank");
		} catch (MalformedURLException e) {
			MessageDialog.showErrorDlg(ClientAssistant.getApplet(), "error", e
					.getMessage());
			e.printStackTrace();
		}
	}

}

/*
 * Opens a function node by its code once the desktop applet has initialised, waiting briefly for
 * it and showing a hint if it never becomes ready.
 */
package nc.ui.sm.webcall;

import nc.ui.pub.beans.MessageDialog;
import nc.ui.sm.cmenu.Desktop;
import nc.ui.sm.login.ClientAssistant;
import nc.ui.uap.sf.SFClientUtil;

public class OpenNCNode {
	
	int maxCount = 6;
	public void openNode(String funCode) {
		int count = 0;
		// The post-increment allows six 500 ms sleeps, about 3 seconds, before giving up;
		// interrupts are ignored.
		while (!isDesktopShow() && (count++ < maxCount)){
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}			
		}
		if (isDesktopShow()) {
			SFClientUtil.openFrame(funCode);
		} else {
			MessageDialog
					.showHintDlg(ClientAssistant.getApplet(), "提示", "没有登录NC，不能打开节点");
		}
	}
	
	public boolean isDesktopShow(){
		return Desktop.getApplet() != null && Desktop.getApplet().isInited();
	}

}

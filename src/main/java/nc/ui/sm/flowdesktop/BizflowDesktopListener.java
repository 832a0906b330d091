/*
 * Desktop listener whose only effect is to clear the cached business navigation nodes on entering
 * the desktop, so they are queried again; exit and logout just log.
 */
package nc.ui.sm.flowdesktop;

import nc.bs.logging.Logger;
import nc.ui.sm.desktop.DesktopEvent;
import nc.ui.sm.desktop.DesktopListener;

public class BizflowDesktopListener implements DesktopListener {

	public void enterDesktop(DesktopEvent event) {
		Logger.debug("BizflowDesktopListener.enterDesktop() called");
		//清空资源管理器
		BizflowRepo.getInstance().clearRepo();
	}

	public void exitDesktop(DesktopEvent event) {
		Logger.debug("BizflowDesktopListener.exitDesktop() called");
	}

	public void logoutDesktop(DesktopEvent event) {
		Logger.debug("BizflowDesktopListener.logoutDesktop() called");
	}

}

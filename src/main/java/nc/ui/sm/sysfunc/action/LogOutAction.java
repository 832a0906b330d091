/*
 * System button that ends the desktop session through the desktop applet's logout. It carries a
 * localized name, a normal icon and a rollover icon.
 */
package nc.ui.sm.sysfunc.action;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

import nc.ui.ml.NCLangRes;
import nc.ui.sm.cmenu.Desktop;

/**
 * System button that logs the user out of the desktop, back to the login panel.
 */
public class LogOutAction extends SysfuncAction {

	private static final long serialVersionUID = -3620470781733383307L;

	public LogOutAction() {
		String name = NCLangRes.getInstance().getString("sysframev5", "注销", "UPPsysframev5-000541");
		Icon icon = loadImage("images/maindesktop/logout.png");
		Icon rolloverIcon = loadImage("images/maindesktop/logout_across.png");
		putValue(Action.NAME, name);
		putValue(Action.SMALL_ICON, icon);
		// Stored under a plain string key rather than an Action constant, so only a component that
		// reads "rolloverIcon" shows it. Either icon may be null if its image is not found.
		putValue("rolloverIcon", rolloverIcon);
	}

	public void actionPerformed(ActionEvent e) {
		Desktop.getApplet().logout();
	}
}

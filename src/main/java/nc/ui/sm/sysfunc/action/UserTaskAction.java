/*
 * Opens the user task dialog when triggered. The dialog class is loaded by name and built with the
 * applet's frame and a localized title. It is then packed, centred on that frame, shown and
 * brought to the front.
 */
package nc.ui.sm.sysfunc.action;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.lang.reflect.Constructor;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;

import nc.bs.logging.Logger;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.UIDialog;
import nc.ui.pub.style.Style;
import nc.ui.sm.login.ClientAssistant;

public class UserTaskAction extends SysfuncAction {
	private static final long serialVersionUID = -774801917516163099L;

	public UserTaskAction() {
		Icon icon = Style.getImage("主界面.用友标志");
		Icon rolloverIcon = Style.getImage("主界面.用友标志.彩");
		putValue(Action.NAME, NCLangRes.getInstance().getStrByID(
				"sysframev5", "UPPsysframev5-000127"));

		putValue(Action.SMALL_ICON, icon);
		putValue("rolloverIcon", rolloverIcon);
	}

	public void actionPerformed(ActionEvent e) {
		// The frame found for the applet serves as both the dialog's owner and the reference for
		// centring it.
		Frame f = JOptionPane
				.getFrameForComponent(ClientAssistant.getApplet());
		try {
			// the dialog class is loaded by name
			Class<?> c = Class
					.forName("nc.ui.pub.pa.taskcenter.UserTaskDialog");

			// The class must have a public (Frame, String) constructor and be a UIDialog. A
			// missing class, a missing constructor or a wrong type ends in the catch below, where
			// it is only logged.
			Constructor<?> con = c.getConstructor(Frame.class, String.class);
			UIDialog userTaskDialog = (UIDialog) con.newInstance(f, NCLangRes
					.getInstance().getStrByID("sysframev5",
													"UPPsysframev5-000127"));

			userTaskDialog.pack();
			userTaskDialog.setLocationRelativeTo(f);
			userTaskDialog.setVisible(true);
			userTaskDialog.toFront();
		} catch (Exception e1) {
			Logger.error(e1.getMessage(), e1);
		}
	}
}

package nc.ui.sm.cmenu;

import nc.ui.pub.ButtonObject;
import nc.ui.pub.ToftPanel;

/**
 * A function node for the desktop tests; it refuses to close while canClose is false.
 */
public class DesktopTestPanel extends ToftPanel {

	static boolean canClose = true;

	public String getTitle() {
		return "Test node";
	}

	public void onButtonClicked(ButtonObject bo) {
	}

	public boolean onClosing() {
		return canClose;
	}
}

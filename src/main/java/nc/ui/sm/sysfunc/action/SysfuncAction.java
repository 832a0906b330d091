package nc.ui.sm.sysfunc.action;

import java.awt.Component;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import nc.ui.pub.FramePanel;
import nc.ui.sm.login.ClientAssistant;

/**
 * Base of the desktop's system actions: the buttons on the system bar and the items of its menu.
 */
public abstract class SysfuncAction extends AbstractAction {

	private static final long serialVersionUID = 2365117212380404816L;

	/**
	 * @param path the image's class path, such as "images/maindesktop/help.png"
	 * @return the image, or null when there is none
	 */
	protected Icon loadImage(String path) {
		return ClientAssistant.loadImageIcon(path);
	}

	/**
	 * The function panel that holds the component: its nearest FramePanel ancestor, or null.
	 */
	protected FramePanel getFP(Component com) {
		Component c = com;
		while (c != null && !(c instanceof FramePanel))
			c = c.getParent();
		return (FramePanel) c;
	}
}

package nc.ui.sm.desktop;

import java.awt.AWTEvent;

/**
 * 桌面event
 */
public class DesktopEvent extends AWTEvent {
	// enter desktop event id.
	public static final int ENTERDESKTOP = 1;

	// logout desktop event id.
	public static final int LOGOUTDESKTOP = 2;

	// exit desktop event id.
	public static final int EXITDESKTOP = 3;

	/**
	 * @param source
	 *            java.lang.Object
	 * @param id
	 *            int
	 */
	public DesktopEvent(Object source, int id) {
		// id is one of ENTERDESKTOP, LOGOUTDESKTOP or EXITDESKTOP, which match the three
		// DesktopListener methods.
		super(source, id);
	}
}

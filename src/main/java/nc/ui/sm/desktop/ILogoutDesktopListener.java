/*
 * Declares one callback that receives a DesktopEvent for logging out of the desktop.
 */
package nc.ui.sm.desktop;

public interface ILogoutDesktopListener {

	void logoutDesktop(DesktopEvent e);

}

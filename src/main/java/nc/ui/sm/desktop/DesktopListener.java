package nc.ui.sm.desktop;

/**
 * 桌面Listener类
 */
public interface DesktopListener {
	/**
	 * This method will be called when a DesktopEvent.ENTERDESKTOP is generated.
	 * 
	 * @param event
	 *            DesktopEvent The DesktopEvent will be generated when a
	 *            DesktopEvent.ENTERDESKTOP is generated.
	 */
	public void enterDesktop(DesktopEvent event);

	/**
	 * This method will be called when a DesktopEvent.LOGOUTDESKTOP is
	 * generated.
	 * 
	 * @param event
	 *            DesktopEvent The DesktopEvent will be generated when a
	 *            DesktopEvent.LOGOUTDESKTOP is generated.
	 */
	public void logoutDesktop(DesktopEvent event);

	/**
	 * This method will be called when a DesktopEvent.EXITDESKTOP is generated.
	 * 
	 * @param event
	 *            DesktopEvent The DesktopEvent will be generated when a
	 *            DesktopEvent.EXITDESKTOP is generated.
	 */
	public void exitDesktop(DesktopEvent event);
}

package nc.ui.sm.login;

import java.awt.Desktop;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JApplet;

import nc.bs.logging.Logger;

/**
 * The client's host: the applet it runs in, the server's address, the local folder, images and
 * the browser.
 */
public class ClientAssistant {

	public static JApplet getApplet() {
		return NCAppletStub.getInstance().getApplet();
	}

	/**
	 * The server's address from the applet parameters, ending in "/".
	 */
	public static String getServerURL() {
		NCAppletStub stub = NCAppletStub.getInstance();
		return stub.getParameter("SCHEME") + "://" + stub.getParameter("SERVER_IP") + ":"
				+ stub.getParameter("SERVER_PORT") + "/";
	}

	/**
	 * The web application's address, ending in "/".
	 */
	public static String getSysURLContextString() {
		String contextPath = NCAppletStub.getInstance().getParameter("CONTEXT_PATH");
		if (contextPath == null || contextPath.trim().length() == 0)
			return getServerURL();
		return getServerURL() + contextPath + "/";
	}

	/**
	 * Opens the page through the applet's host, or else in the desktop's browser.
	 */
	public static void showDocument(URL url, String target) {
		try {
			if (getApplet() != null)
				getApplet().getAppletContext().showDocument(url, target);
			else if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(url.toURI());
			else
				Logger.error("no browser to show " + url);
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
	}

	/**
	 * @param path the image's class path, such as "images/filesystem/root.png"
	 * @return the image, or null when there is none
	 */
	public static ImageIcon loadImageIcon(String path) {
		URL url = ClientAssistant.class.getClassLoader().getResource(path.startsWith("/") ? path.substring(1) : path);
		return url == null ? null : new ImageIcon(url);
	}

	/**
	 * The client's local folder: the system property nc.client.home, else .ncclient in the user's
	 * home. It is made when missing.
	 */
	public static String getNCCodeBase() {
		File dir = new File(System.getProperty("nc.client.home", System.getProperty("user.home") + "/.ncclient"));
		dir.mkdirs();
		return dir.getPath();
	}

	public static int getUserWidth() {
		return Toolkit.getDefaultToolkit().getScreenSize().width;
	}

	public static int getUserHeight() {
		return Toolkit.getDefaultToolkit().getScreenSize().height;
	}

	/**
	 * This client is never hosted in a portal page.
	 */
	public static boolean isPortalClient() {
		return false;
	}
}

/*
 * Hosts an applet in a window the way a browser page would. The frame is the applet's stub,
 * answering parameters and its code base from a Properties object, and its context, opening
 * documents in the desktop browser and keeping named streams. The constructor wires the stub, then
 * calls init and start; closing the window stops and destroys the applet and exits.
 */
package nc.starter.test;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFrame;

import nc.bs.logging.Logger;

/**
 * A frame that hosts an applet the way a browser page does: it is the applet's stub (the
 * parameters) and context (documents open in the desktop's browser).
 */
public class AppletViewer extends JFrame implements AppletStub, AppletContext {

	private Applet applet = null;

	private Properties params = null;

	private boolean active = false;

	private Map<String, InputStream> streams = new HashMap<String, InputStream>();

	public AppletViewer(Applet applet, Properties params) {
		super("NC");
		this.applet = applet;
		this.params = params;
		// The listener below handles closing, so the applet is stopped and destroyed before the
		// window goes.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				active = false;
				AppletViewer.this.applet.stop();
				AppletViewer.this.applet.destroy();
				dispose();
				System.exit(0);
			}
		});
		getContentPane().add(applet, BorderLayout.CENTER);
		// the desktop's system buttons need the whole screen's width
		setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
		// The stub is set before init, so parameters and the code base are available from init
		// onward.
		applet.setStub(this);
		applet.init();
		applet.start();
		active = true;
		setVisible(true);
	}

	// AppletStub

	public boolean isActive() {
		return active;
	}

	public URL getDocumentBase() {
		return getCodeBase();
	}

	/**
	 * The server: SCHEME://SERVER_IP:SERVER_PORT/
	 */
	public URL getCodeBase() {
		try {
			return new URL(getParameter("SCHEME") + "://" + getParameter("SERVER_IP") + ":" + getParameter("SERVER_PORT") + "/");
		} catch (MalformedURLException e) {
			Logger.error(e.getMessage(), e);
			return null;
		}
	}

	public String getParameter(String name) {
		return params.getProperty(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	/**
	 * Resize requests are ignored, and the frame keeps its screen-sized bounds.
	 */
	public void appletResize(int width, int height) {
	}

	// AppletContext

	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		// Only the hosted applet can be found by name; a null or any other name gives null.
		return name != null && name.equals(applet.getName()) ? applet : null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.singletonList(applet));
	}

	public void showDocument(URL url) {
		// The target plays no part in the two-argument form, so every document goes to the
		// external browser.
		showDocument(url, "_self");
	}

	/**
	 * Opens the page in the desktop's browser where there is one, else logs it.
	 */
	public void showDocument(URL url, String target) {
		try {
			// Both checks are needed, since Desktop may exist yet not support browsing; a failed
			// URI conversion or browse is logged, not thrown.
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(url.toURI());
			else
				Logger.error("no browser to show " + url);
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
	}

	public void showStatus(String status) {
		Logger.debug(status);
	}

	public void setStream(String key, InputStream stream) {
		streams.put(key, stream);
	}

	public InputStream getStream(String key) {
		return streams.get(key);
	}

	public Iterator<String> getStreamKeys() {
		return streams.keySet().iterator();
	}
}

/*
 * Single shared AppletStub that lets client code read parameters and context from the applet last
 * bound to it. Values put with setParameter take precedence over the applet's own parameters.
 * Binding a new applet drops the cached JavaScript window. Most other methods delegate to the
 * bound applet and need one to be set.
 */
package nc.ui.sm.login;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.HashMap;

import javax.swing.JApplet;

import netscape.javascript.JSObject;

public class NCAppletStub implements AppletStub {

	private static NCAppletStub instance = null;
	private JApplet containedApplet;
	private HashMap<String,String> htParameter = new HashMap<String,String>();
	private JSObject jsWindow = null; 
	
	private NCAppletStub() {
		super();
	}
	
	/**
	 * Package-private, so only code in this package rebinds the stub; the lock keeps the applet
	 * change and the window reset together.
	 */
	void setAppletContainer(JApplet applet){		
		synchronized(this){
			containedApplet = applet;
		    	jsWindow = null;
		}
	}
	
	public static NCAppletStub getInstance(){
		if(instance == null){
			instance = new NCAppletStub();
		}
		
		return instance;
	}
	
	/**
	 * 获得Applet的javascript Window对象的访问句柄。
	 */
	public JSObject getJSWindow() { 
		synchronized(this){
			// With no cached window this throws: a RuntimeException when no applet is bound,
			// otherwise UnsupportedOperationException.
			if(jsWindow == null){
				JApplet applet = getApplet();
				if(applet == null)
					throw new RuntimeException("client applet is null.");
				// No browser script host runs this client: callers fall back to showDocument.
				throw new UnsupportedOperationException("no JavaScript window for the client applet.");
			}
		}
		return jsWindow;
	}
	
	public void appletResize(int width, int height) {
	}
	
	/**
	 * Removes only the overrides; the bound applet's own parameters stay visible through
	 * getParameter.
	 */
	public void clear() {
		htParameter.clear();
	}
	
	public AppletContext getAppletContext() {
		return getApplet().getAppletContext();
	}
	
	public JApplet getApplet() {
		return containedApplet;
	}
	
	public URL getCodeBase() {
		return getApplet().getCodeBase();
	}
	
	public URL getDocumentBase() {
		return getApplet().getDocumentBase();
	}
	
	public String getParameter(String name) {
		String value = htParameter.get(name);
		if (value == null) {
			if (getApplet() != null)
				value = getApplet().getParameter(name);
		}

		return value;
	}

	/**
	 * Casts the bound applet, so this throws ClassCastException unless that applet is an
	 * AppletContainer.
	 */
	public AppletContainer getAppletContainer() {
		return (AppletContainer) containedApplet;
	}
	
	public boolean isActive() {
		return getApplet().isActive();
	}
	
	public void setParameter(String name, String value) {
		htParameter.put(name, value);
	}
}

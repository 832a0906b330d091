/*
 * Shows a UI class chosen by name inside an applet. It binds the shared stub, sets up remote
 * calls, clears the content pane and adds a new instance in the centre. If the class cannot be
 * loaded, created or cast to a Component, a label with the exception's class and message replaces
 * the content.
 */
package nc.ui.sm.login;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class UILoader {
	public UILoader(JApplet applet ,String uiClsName) {
		
		final NCAppletStub appletStub = NCAppletStub.getInstance();
		appletStub.setAppletContainer(applet);
		MWFrameworkEmbed.loadInvokeProxy();
		Container container = applet.getContentPane();
		container.removeAll();
		container.setLayout(new BorderLayout());

		try{
			Class c = Class.forName(uiClsName);
			Component comp = (Component) c.newInstance();
			container.add(comp,BorderLayout.CENTER);
		}catch(Exception e){
			e.printStackTrace();
			showErrorInfo(applet, e.getClass().getCanonicalName()+": "+e.getMessage());
		}
	    container.validate();
	}
	
	protected static void showErrorInfo(JApplet applet,String msg){
		Container panel = applet.getContentPane();
		
		panel.removeAll();
		panel.setLayout(new BorderLayout());
		JLabel label = new JLabel(msg, JLabel.CENTER);
		panel.add(label,BorderLayout.CENTER);
		// Resets the UI of the whole applet tree and repaints it so the new label appears.
		SwingUtilities.updateComponentTreeUI(applet);
	}
	
}

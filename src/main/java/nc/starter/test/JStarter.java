package nc.starter.test;

import java.io.InputStream;
import java.util.Properties;

import javax.swing.SwingUtilities;

import nc.ui.sm.login.ClientApplet;

/**
 * Starts the client: the applet parameters are the defaults in client.properties, each
 * overridden by a NAME=value argument; the client applet then runs in an AppletViewer.
 */
public class JStarter {

	public static void main(String[] args) throws Exception {
		Properties params = new Properties();
		try (InputStream in = JStarter.class.getClassLoader().getResourceAsStream("client.properties")) {
			params.load(in);
		}
		for (int i = 0; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			if (eq > 0)
				params.setProperty(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new AppletViewer(new ClientApplet(), params);
			}
		});
	}
}

/*
 * Checks that UILoader mounts the named class in the applet, or shows the ClassNotFoundException
 * text in a label when the class cannot be found.
 */
package nc.ui.sm.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JApplet;
import javax.swing.JLabel;

import org.junit.Test;

import nc.starter.test.AppletViewer;
import nc.test.Gui;

public class UILoaderTest {

	@Test
	public void mountsTheNamedClassOrShowsWhyNot() throws Exception {
		// one client folder for the whole run (LoginPowerTool keeps the first one)
		if (System.getProperty("nc.client.home") == null)
			System.setProperty("nc.client.home", Files.createTempDirectory("ncclient").toString());
		Properties params = new Properties();
		params.load(getClass().getClassLoader().getResourceAsStream("client.properties"));
		AppletViewer viewer = Gui.onEdt(() -> new AppletViewer(new ClientApplet(), params));
		JApplet applet = ClientAssistant.getApplet();
		// An unknown class name leaves the exception's text in the first JLabel of the content
		// pane.
		Gui.onEdt(() -> new UILoader(applet, "no.such.Panel"));
		JLabel label = Gui.findAll(applet.getContentPane(), JLabel.class).get(0);
		assertTrue(label.getText().startsWith("java.lang.ClassNotFoundException: no.such.Panel"));
		Gui.onEdt(() -> new UILoader(applet, "nc.ui.sm.login.LoginPanel"));
		// Exactly one LoginPanel must be in the content pane after the real class is mounted.
		assertEquals(1, Gui.findAll(applet.getContentPane(), LoginPanel.class).size());
		Gui.onEdt(() -> {
			viewer.dispose();
			return null;
		});
	}
}

/*
 * Checks the client plug-in browser and the info center behind it against the seeded client. One
 * test opens the browser window, selects the first plug-in type and then its first plug-in, and
 * reads the XML that is shown. The other test asks the info center directly for plug-ins by type,
 * with and without a scope. Both tests call Seed.client first, so the client points at the local
 * folder and server before any plug-in is loaded.
 */
package nc.clientplugin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;

import org.junit.Test;

import nc.test.Gui;
import nc.test.Seed;

public class ClientPluginInfoViewTest {

	/** The plug-in browser lists the plug-in types, their plug-ins and a plug-in's XML. */
	@Test
	public void showsThePluginsOfAType() throws Exception {
		Seed.client();
		// The window is built and shown on the event thread. showInFrame hands back nothing, so
		// the callable returns null.
		Gui.onEdt(() -> {
			ClientPluginInfoView.showInFrame();
			return null;
		});
		// showInFrame does not return its frame. So this polls every frame for a showing JFrame
		// that holds a ClientPluginInfoView.
		JFrame frame = Gui.waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && f instanceof JFrame && !Gui.findAll((JFrame) f, ClientPluginInfoView.class).isEmpty())
					return (JFrame) f;
			return null;
		});
		String xml = Gui.onEdt(() -> {
			// The order matters: selecting tree row 0 picks a type, which fills the table, and
			// selecting table row 0 then fills the text area with that plug-in's XML.
			Gui.findAll(frame.getContentPane(), JTree.class).get(0).setSelectionRow(0);
			Gui.findAll(frame.getContentPane(), JTable.class).get(0).setRowSelectionInterval(0, 0);
			String text = Gui.findAll(frame.getContentPane(), JTextArea.class).get(0).getText();
			// The frame is disposed in the same event-thread call that reads the text, so no
			// browser window is left for later tests.
			frame.dispose();
			return text;
		});
		assertTrue(xml, xml.contains("<plugin type=\"systemAction\">"));
	}

	/** The plug-ins of a type, in any scope; a type no plug-in has gives none. */
	@Test
	public void pluginsByTypeAndScope() throws Exception {
		Seed.client();
		ClientPluginInfoCenter center = ClientPluginInfoCenter.getInstance();
		// The same type with a scope argument still finds its one plug-in. For an unknown type,
		// both the one-argument form and the two-argument form give an empty list rather than
		// null.
		assertEquals(1, center.getPluginInfos("systemAction", "anyscope").size());
		assertEquals(0, center.getPluginInfos("noSuchPoint").size());
		assertEquals(0, center.getPluginInfos("noSuchPoint", "anyscope").size());
	}
}

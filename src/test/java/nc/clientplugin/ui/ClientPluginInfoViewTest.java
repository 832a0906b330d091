package nc.clientplugin.ui;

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

	/** F6: the plug-in browser lists the plug-in types, their plug-ins and a plug-in's XML. */
	@Test
	public void showsThePluginsOfAType() throws Exception {
		Seed.client();
		Gui.onEdt(() -> {
			ClientPluginInfoView.showInFrame();
			return null;
		});
		JFrame frame = Gui.waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && f instanceof JFrame && !Gui.findAll((JFrame) f, ClientPluginInfoView.class).isEmpty())
					return (JFrame) f;
			return null;
		});
		String xml = Gui.onEdt(() -> {
			Gui.findAll(frame.getContentPane(), JTree.class).get(0).setSelectionRow(0);
			Gui.findAll(frame.getContentPane(), JTable.class).get(0).setRowSelectionInterval(0, 0);
			String text = Gui.findAll(frame.getContentPane(), JTextArea.class).get(0).getText();
			frame.dispose();
			return text;
		});
		assertTrue(xml, xml.contains("<plugin type=\"systemAction\">"));
	}
}

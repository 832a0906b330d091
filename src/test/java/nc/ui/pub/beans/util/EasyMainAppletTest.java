package nc.ui.pub.beans.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.nio.file.Files;

import org.junit.Test;

import nc.test.Gui;
import nc.ui.pub.ButtonObject;
import nc.ui.pub.FramePanel;
import nc.ui.pub.MainApplet;
import nc.ui.pub.ToftPanel;

public class EasyMainAppletTest {

	public static class Module extends ToftPanel {
		public String getTitle() {
			return "module";
		}

		public void onButtonClicked(ButtonObject bo) {
		}
	}

	@Test
	public void showsTheModuleInAFramePanelAtARealSize() throws Exception {
		// one client folder for the whole run (LoginPowerTool keeps the first one)
		if (System.getProperty("nc.client.home") == null)
			System.setProperty("nc.client.home", Files.createTempDirectory("ncclient").toString());
		EasyMainApplet.main(new String[] { Module.class.getName() });
		Frame frame = Gui.waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && !Gui.findAll(f, Module.class).isEmpty())
					return f;
			return null;
		});
		MainApplet applet = Gui.findAll(frame, MainApplet.class).get(0);
		assertEquals(Module.class.getName(), applet.getModule());
		assertEquals(1, Gui.findAll(applet.getContentPane(), FramePanel.class).size());
		assertTrue(applet.getWidth() > 100 && applet.getHeight() > 100);
		Gui.onEdt(() -> {
			frame.dispose();
			return null;
		});
	}
}

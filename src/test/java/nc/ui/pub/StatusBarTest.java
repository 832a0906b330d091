/*
 * Starts the StatusBar demo through its main method, finds the showing frame whose content pane is
 * the bar, and checks its layout on the event thread. The hint label must take most of the
 * 494-pixel width, and a shown progress bar must get a 150-pixel slot before the frame is
 * disposed.
 */
package nc.ui.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JFrame;

import org.junit.Test;

import nc.test.Gui;

public class StatusBarTest {

	@Test
	public void demoShowsTheBarWithTheHintTakingTheWidth() throws Exception {
		StatusBar.main(new String[0]);
		JFrame frame = Gui.waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && f instanceof JFrame && ((JFrame) f).getContentPane() instanceof StatusBar)
					return (JFrame) f;
			return null;
		});
		StatusBar bar = (StatusBar) frame.getContentPane();
		Gui.waitFor(() -> new Dimension(494, 21).equals(bar.getSize()));
		assertTrue(Gui.onEdt(() -> bar.getHintLabel().getWidth() > 400));
		Gui.onEdt(() -> {
			bar.showProgressBar();
			bar.validate();
			return null;
		});
		assertEquals(150, (int) Gui.onEdt(() -> bar.getComponent(2).getWidth()));
		Gui.onEdt(() -> {
			frame.dispose();
			return null;
		});
	}
}

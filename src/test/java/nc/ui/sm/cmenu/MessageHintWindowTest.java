/*
 * Runs MessageHintWindow's demo and finds its frame by the "show message window" button. It types
 * text, clicks the button and waits until the hint window shows with its text, then disposes both
 * windows.
 */
package nc.ui.sm.cmenu;

import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JTextArea;

import org.junit.Test;

import nc.test.Gui;

public class MessageHintWindowTest {

	@Test
	public void demoSlidesTheHintWindowInWithItsText() throws Exception {
		MessageHintWindow.main(new String[0]);
		JFrame frame = Gui.waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && f instanceof JFrame && Gui.button((JFrame) f, "show message window") != null)
					return (JFrame) f;
			return null;
		});
		Gui.onEdt(() -> {
			Gui.findAll(frame.getContentPane(), JTextArea.class).get(0).setText("hello there");
			Gui.button(frame.getContentPane(), "show message window").doClick();
			return null;
		});
		MessageHintWindow w = MessageHintWindow.getInstance();
		int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
		// The window counts as slid in once y plus height is at most the screen height; for
		// example, on a 1080 px screen a 120 px window needs y ≤ 960.
		Gui.waitFor(() -> w.isShowing() && w.getY() + w.getHeight() <= screenHeight);
		assertTrue(Gui.onEdt(() -> Gui.findAll(w, JTextArea.class).stream()
				.anyMatch(t -> "hello there".equals(t.getText()))));
		Gui.onEdt(() -> {
			frame.dispose();
			w.dispose();
			return null;
		});
	}
}

/*
 * Exercises KeyboardRegister and keyboardScreenCapture by dispatching synthetic key events to a
 * text field in a real frame. No Robot is used, so no real keyboard focus is needed. A stroke is
 * registered, pressed, released and then unregistered, and a counter shows how many times its
 * action ran. The screenshot hotkey is then pressed once while the capture listens and once after
 * it stops. The frame is disposed in all cases.
 */
package nc.image.toolkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nc.test.Gui;

public class KeyboardRegisterTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Builds a key event with no character and dispatches it on the event thread. It returns the
	 * event so the caller can check whether a listener consumed it. Callers pass the *_DOWN_MASK
	 * modifiers here, while the KeyStrokes use the older *_MASK constants.
	 */
	private static KeyEvent key(JTextField field, int id, int modifiers, int code) throws Exception {
		KeyEvent e = new KeyEvent(field, id, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED);
		Gui.onEdt(() -> {
			field.dispatchEvent(e);
			return null;
		});
		return e;
	}

	/** A registered key runs its action when pressed, and the screenshot hotkey saves the screen while it listens. */
	@Test
	public void hotkeysRunTheirActionsOnTheirKeys() throws Exception {
		JFrame frame = Gui.onEdt(() -> {
			JFrame f = new JFrame();
			f.add(new JTextField());
			f.setSize(200, 60);
			f.setVisible(true);
			return f;
		});
		JTextField field = Gui.findAll(frame.getContentPane(), JTextField.class).get(0);
		try {
			AtomicInteger runs = new AtomicInteger();
			// The last argument false makes the stroke fire on the key press, not on the release.
			KeyStroke ctrlAltL = KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_MASK | InputEvent.ALT_MASK, false);
			KeyboardRegister.getInstance().registerKeyAction(ctrlAltL, new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					runs.incrementAndGet();
				}
			});
			int ctrlAlt = InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK;
			// A consumed press shows the register took the event for the stroke.
			assertTrue(key(field, KeyEvent.KEY_PRESSED, ctrlAlt, KeyEvent.VK_L).isConsumed());
			// keys let go in any order: the stroke has run once, on the press
			key(field, KeyEvent.KEY_RELEASED, 0, KeyEvent.VK_L);
			assertEquals(1, runs.get());
			// After unregistering, the same press must leave the count at 1.
			KeyboardRegister.getInstance().unregisterKeyAction(ctrlAltL);
			key(field, KeyEvent.KEY_PRESSED, ctrlAlt, KeyEvent.VK_L);
			assertEquals(1, runs.get());

			File images = new File(dir.getRoot(), "image");
			// The images folder does not exist yet. Shift+PrintScreen is the capture hotkey.
			keyboardScreenCapture capture = new keyboardScreenCapture(images,
					KeyStroke.getKeyStroke(KeyEvent.VK_PRINTSCREEN, InputEvent.SHIFT_MASK, false));
			capture.startListenKeyboard();
			key(field, KeyEvent.KEY_PRESSED, InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_PRINTSCREEN);
			// The second press comes after finishListenKeyboard. A single file named screen1.png
			// shows that the listening press alone was captured and that numbering starts at 1.
			capture.finishListenKeyboard();
			key(field, KeyEvent.KEY_PRESSED, InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_PRINTSCREEN);
			assertArrayEquals(new String[] { "screen1.png" }, images.list());
			assertTrue(ImageIO.read(new File(images, "screen1.png")).getWidth() > 0);
		} finally {
			// The frame is disposed even when an assertion fails, so the window does not leak into
			// later tests.
			Gui.onEdt(() -> {
				frame.dispose();
				return null;
			});
		}
	}
}

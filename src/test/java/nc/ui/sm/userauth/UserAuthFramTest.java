/*
 * Checks that UserAuthFram reports a refused licence query. answerMessages starts a daemon thread
 * that presses OK on each message box and records its text. The frame is created on the event
 * thread, and the test expects one message after creation, an empty table, and a second message
 * after Refresh. The counts are read right after the event-thread calls return, so each box must
 * have been answered by then.
 */
package nc.ui.sm.userauth;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.UIManager;

import org.junit.Test;

import nc.test.Gui;
import nc.test.Seed;

public class UserAuthFramTest {

	/** Answers each message box that shows, keeping its text. */
	private static List<String> answerMessages() {
		// Synchronized because the answering thread adds to it while the test thread reads it.
		List<String> texts = Collections.synchronizedList(new ArrayList<String>());
		Thread t = new Thread(() -> {
			try {
				// Loops until a wait throws, which ends the thread; as a daemon it does not keep
				// the JVM alive.
				while (true) {
					JDialog box = (JDialog) Gui.waitFor(() -> Gui.shownWindow(JDialog.class, null));
					Gui.onEdt(() -> {
						texts.add(String.valueOf(Gui.findAll(box.getContentPane(), JOptionPane.class).get(0).getMessage()));
						// OK is found by the look and feel's own button text, so the lookup
						// matches under any locale.
						Gui.button(box, UIManager.getString("OptionPane.okButtonText")).doClick();
						return null;
					});
					// Waits until the box is gone, so the next lookup cannot find the same box
					// again.
					Gui.waitFor(() -> !box.isShowing());
				}
			} catch (Throwable e) {
				// no more boxes
			}
		});
		t.setDaemon(true);
		t.start();
		return texts;
	}

	/** The monitor asks the licence service; the stand-in refuses, and the frame says so (on Refresh too). */
	@Test
	public void theFrameShowsTheLicenceServiceRefusal() throws Exception {
		Seed.client();
		List<String> texts = answerMessages();
		UserAuthFram frame = Gui.onEdt(UserAuthFram::getInstance);
		// Exactly one box is expected from building the frame.
		assertEquals(1, texts.size());
		assertEquals("The licence service is not available.", texts.get(0));
		JTable table = Gui.findAll(frame.getContentPane(), JTable.class).get(0);
		assertEquals(0, table.getRowCount());
		Gui.onEdt(() -> {
			// Refresh is found by its component name, BtnRefresh, not by its label.
			Gui.findAll(frame.getContentPane(), javax.swing.JButton.class).stream()
					.filter(b -> "BtnRefresh".equals(b.getName())).findFirst().get().doClick();
			return null;
		});
		assertEquals(2, texts.size());
		Gui.onEdt(() -> {
			frame.closeMe();
			return null;
		});
	}
}

/*
 * Drives MessageDialog and UIDialog by clicking their buttons from outside the blocking calls, and
 * checks the int codes or strings those calls return. Each click is set up before the modal call
 * starts, either with Gui.clickLater or with a thread that waits for the dialog, because the call
 * does not return until the dialog closes.
 */
package nc.ui.pub.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.Test;

import nc.test.Gui;

public class MessageDialogTest {

	/**
	 * Looks up Swing's own OptionPane label for the key, so "yes" reads OptionPane.yesButtonText,
	 * and the clicks match whatever text the look and feel puts on the buttons.
	 */
	private static String text(String key) {
		return UIManager.getString("OptionPane." + key + "ButtonText");
	}

	@Test
	public void answersCarryTheCodesTheCallersCompare() throws Exception {
		Gui.clickLater(JDialog.class, text("yes"));
		assertEquals(4, (int) Gui.onEdt(() -> MessageDialog.showYesNoDlg(null, "t", "m")));
		Gui.clickLater(JDialog.class, text("no"));
		assertEquals(MessageDialog.ID_NO, (int) Gui.onEdt(() -> MessageDialog.showYesNoDlg(null, "t", "m")));
		Gui.clickLater(JDialog.class, text("ok"));
		assertEquals(1, (int) Gui.onEdt(() -> MessageDialog.showOkCancelDlg(null, "t", "m", 2)));
		Gui.clickLater(JDialog.class, text("cancel"));
		assertEquals(2, (int) Gui.onEdt(() -> MessageDialog.showOkCancelDlg(null, "t", "m")));
	}

	@Test
	public void inputIsCutToItsLengthAndCancelGivesNull() throws Exception {
		new Thread(() -> {
			try {
				JTextField f = Gui.waitFor(() -> {
					java.awt.Window w = Gui.shownWindow(JDialog.class, null);
					return w == null ? null : Gui.findAll(w, JTextField.class).get(0);
				});
				Gui.onEdt(() -> {
					f.setText("");
					// The text goes in through replaceSelection rather than setText; the call
					// below passes 4 and expects "abcdef" to come back as "abcd".
					f.replaceSelection("abcdef");
					Gui.button(f.getRootPane(), text("ok")).doClick();
					return null;
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		assertEquals("abcd", Gui.onEdt(() -> MessageDialog.showInputDlg(null, "t", "p", "x", 4)));
		Gui.clickLater(JDialog.class, text("cancel"));
		assertNull(Gui.onEdt(() -> MessageDialog.showInputDlg(null, "t", "p", "x")));
	}

	@Test
	public void uiDialogReturnsHowItWasClosed() throws Exception {
		UIDialog dlg = Gui.onEdt(() -> new UIDialog((java.awt.Container) null, "d"));
		Gui.onEdt(() -> {
			UIButton b = new UIButton("ok");
			b.addActionListener(e -> dlg.closeOK());
			return dlg.getContentPane().add(b);
		});
		Gui.clickLater(UIDialog.class, "ok");
		assertEquals(UIDialog.ID_OK, (int) Gui.onEdt(dlg::showModal));
		// The same dialog is shown a second time; closing it through the window's close event
		// instead of the button must give ID_CANCEL.
		new Thread(() -> {
			try {
				Gui.waitFor(dlg::isShowing);
				Gui.onEdt(() -> {
					dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING));
					return null;
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		assertEquals(UIDialog.ID_CANCEL, (int) Gui.onEdt(dlg::showModal));
	}
}

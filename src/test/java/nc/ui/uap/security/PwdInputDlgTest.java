/*
 * Checks PwdInputDlg. Its title is AuthenticatorClient's message for result 501. Text typed into
 * its password field and confirmed with Enter makes showModal return ID_OK and comes back from
 * getPWDBytes as the string's bytes. On a second showing, Cancel makes it return ID_CANCEL. A
 * helper thread does the typing while showModal occupies the event-thread call.
 */
package nc.ui.uap.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.swing.JPasswordField;

import org.junit.Test;

import nc.test.Gui;
import nc.ui.pub.beans.UIDialog;

public class PwdInputDlgTest {

	/** The password typed in the prompt comes back as bytes; Enter confirms, Cancel does not. */
	@Test
	public void theTypedPasswordComesBackAsBytes() throws Exception {
		PwdInputDlg dlg = Gui.onEdt(() -> new PwdInputDlg(null));
		assertEquals(AuthenticatorClient.getResultMessage(501), dlg.getTitle());
		new Thread(() -> {
			try {
				// Looks for the field only once the dialog is showing.
				JPasswordField field = Gui.waitFor(() -> dlg.isShowing() ? Gui.findAll(dlg.getContentPane(), JPasswordField.class).get(0) : null);
				Gui.onEdt(() -> {
					// postActionEvent fires the field's action, the same path as pressing Enter.
					field.replaceSelection("s3cret");
					field.postActionEvent();
					return null;
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		assertEquals(UIDialog.ID_OK, (int) Gui.onEdt(dlg::showModal));
		// Compared with the default-charset bytes of the same text.
		assertArrayEquals("s3cret".getBytes(), dlg.getPWDBytes());

		// The same dialog is shown a second time, now to be cancelled through its Cancel button.
		Gui.clickLater(PwdInputDlg.class, "取消");
		assertEquals(UIDialog.ID_CANCEL, (int) Gui.onEdt(dlg::showModal));
		Gui.onEdt(() -> {
			dlg.destroy();
			return null;
		});
	}
}

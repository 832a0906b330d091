/*
 * Checks that UserPWDAction writes a new password to sm_user. It logs user2 in with Seed and opens
 * the action's dialog through invokeLater, so the test thread stays free to fill it. It puts the
 * current password in the first field and the new one in the other two, presses OK, dismisses the
 * hint dialog that follows and reads the stored password back. The finally block puts the old
 * password back for later tests.
 */
package nc.ui.sm.sysfunc.action;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nc.impl.stub.Store;
import nc.test.Gui;
import nc.test.Seed;
import nc.ui.pub.beans.UIDialog;

public class UserPWDActionTest {

	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	/** The menu's password item changes the user's password on the server. */
	@Test
	public void changesThePassword() throws Exception {
		// Client home is this test's own temporary folder, which the rule removes afterwards.
		System.setProperty("nc.client.home", home.getRoot().getPath());
		Seed.login(Seed.USER2, "user2", "1001");
		// invokeLater rather than Gui.onEdt, so the test thread can find and fill the dialog while
		// the action is still running.
		SwingUtilities.invokeLater(() -> new UserPWDAction().actionPerformed(new ActionEvent(new JButton(), 0, "")));
		UIDialog dlg = (UIDialog) Gui.waitFor(() -> Gui.shownWindow(UIDialog.class, null));
		try {
			Gui.onEdt(() -> {
				List<JPasswordField> fields = Gui.findAll(dlg.getContentPane(), JPasswordField.class);
				fields.get(0).setText("user2");
				fields.get(1).setText("secret");
				fields.get(2).setText("secret");
				return null;
			});
			// Clicked through invokeLater too, leaving the test thread free to dismiss the hint
			// dialog that the click brings up.
			SwingUtilities.invokeLater(() -> Gui.button(dlg.getContentPane(), "确定").doClick());
			JDialog hint = (JDialog) Gui.waitFor(() -> Gui.shownWindow(JDialog.class, dlg));
			Gui.onEdt(() -> {
				hint.dispose();
				return null;
			});
			Gui.waitFor(() -> !dlg.isShowing());
			assertEquals("secret", Store.queryOne("SELECT user_password FROM sm_user WHERE cuserid = ?", rs -> rs.getString(1), Seed.USER2));
		} finally {
			// Restores 'user2' whatever the outcome, since the login at the start of this test
			// uses that password.
			Store.update("UPDATE sm_user SET user_password = 'user2' WHERE cuserid = ?", Seed.USER2);
		}
	}
}

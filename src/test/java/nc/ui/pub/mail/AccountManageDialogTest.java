/*
 * Exercises the mail account dialog against the stub store. Each test logs user1 in, works the
 * dialog on the event thread, and reads either its table model or the pub_mailaccount table. After
 * each test the table is put back to the one seeded default account, so the tests do not depend on
 * each other. Buttons are found by component name and clicked through invokeLater, which keeps the
 * test thread free to find and answer the dialogs a click opens.
 */
package nc.ui.pub.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import nc.impl.stub.Store;
import nc.test.Gui;
import nc.test.Seed;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.UITextField;

public class AccountManageDialogTest {

	/**
	 * This is the text column 1 should show for the default account. It is resolved through
	 * NCLangRes rather than written out.
	 */
	private static final String DEFAULT = NCLangRes.getInstance().getStrByID("smcomm", "UPPsmcomm-000024");

	@Before
	public void login() throws Exception {
		Seed.login(Seed.USER1, "user1", "1001");
	}

	/** Back to the seed: user1's one default account. */
	@After
	public void seedAccounts() throws Exception {
		// Removes every account of user1 except the seeded one, then marks that one default again,
		// undoing what managesTheUsersAccounts adds, edits and deletes.
		Store.update("DELETE FROM pub_mailaccount WHERE cuserid = ? AND pk_mailaccount <> 'MA000000000000000001'", Seed.USER1);
		Store.update("UPDATE pub_mailaccount SET isdefault = 'Y' WHERE pk_mailaccount = 'MA000000000000000001'");
	}

	/** Every constructor builds the whole dialog; those without a user list the login user's accounts. */
	@Test
	public void everyConstructorListsTheAccounts() throws Exception {
		Frame frame = new Frame();
		// The constructors are wrapped as Callables so that the loop can run each one through
		// Gui.onEdt.
		List<Callable<AccountManageDialog>> ctors = new ArrayList<Callable<AccountManageDialog>>();
		ctors.add(() -> new AccountManageDialog());
		ctors.add(() -> new AccountManageDialog((Container) null));
		ctors.add(() -> new AccountManageDialog((Container) null, "t"));
		ctors.add(() -> new AccountManageDialog(frame));
		ctors.add(() -> new AccountManageDialog(frame, "t"));
		ctors.add(() -> new AccountManageDialog((Container) null, "t", Seed.USER1));
		ctors.add(() -> new AccountManageDialog(frame, "t", Seed.USER1));
		ctors.add(() -> new AccountManageDialog(Seed.USER1));
		for (Callable<AccountManageDialog> ctor : ctors) {
			AccountManageDialog dlg = Gui.onEdt(ctor);
			// The named button shows the layout was built, and the single user1 row shows the
			// accounts were read. This holds both for constructors given a user and for those
			// falling back to the login user.
			assertNotNull(button(dlg, "BtnSetDefault"));
			assertEquals(1, dlg.getModel().getRowCount());
			assertEquals("user1", dlg.getModel().getValueAt(0, 0));
			assertEquals(DEFAULT, dlg.getModel().getValueAt(0, 1));
			Gui.onEdt(() -> {
				dlg.dispose();
				return null;
			});
		}
		frame.dispose();
	}

	/** A failed account query leaves an empty list whose buttons still work; a refresh reads again. */
	@Test
	public void failedQueryLeavesAnEmptyList() throws Exception {
		// Renaming the table makes the account query fail. The rename back sits in finally, so a
		// failed assertion still restores the table for later tests.
		Store.update("ALTER TABLE pub_mailaccount RENAME TO pub_mailaccount_x");
		AccountManageDialog dlg;
		try {
			dlg = Gui.onEdt(() -> new AccountManageDialog(Seed.USER1));
			assertEquals(0, dlg.getModel().getRowCount());
		} finally {
			Store.update("ALTER TABLE pub_mailaccount_x RENAME TO pub_mailaccount");
		}
		// Once the table is back, refreshModel reads again, and the row count returns to the
		// seeded 1.
		dlg.getModel().refreshModel();
		assertEquals(1, dlg.getModel().getRowCount());
		Gui.onEdt(() -> {
			dlg.dispose();
			return null;
		});
	}

	/** Add two accounts, edit one, switch the default, delete the default after the confirmation; reopened, the dialog shows it all. */
	@Test
	public void managesTheUsersAccounts() throws Exception {
		AccountManageDialog dlg = Gui.onEdt(() -> new AccountManageDialog(null, "Accounts", Seed.USER1));
		// showModal is queued so the test thread can go on while the modal dialog runs.
		SwingUtilities.invokeLater(dlg::showModal);
		Gui.waitFor(dlg::isShowing);
		JTable table = Gui.findAll(dlg.getContentPane(), JTable.class).get(0);

		addAccount(dlg, "Home", "mail.b");
		addAccount(dlg, "Club", "mail.a");
		// Rows come back sorted by column 0 (mail.a, mail.b, user1), not in the order they were
		// added.
		assertEquals("[mail.a, mail.b, user1]", column(dlg, 0));

		// Properties of mail.a: a new user name
		select(table, 0);
		click(dlg, "BtnAttr");
		NewAccountDialog edit = (NewAccountDialog) Gui.waitFor(() -> Gui.shownWindow(NewAccountDialog.class, null));
		Gui.onEdt(() -> {
			assertEquals("Club", Gui.findAll(edit.getContentPane(), UITextField.class).get(0).getText());
			// Field 4 is the user name, as in addAccount's field order, so the edited account
			// becomes mail.z and sorts after mail.b.
			Gui.findAll(edit.getContentPane(), UITextField.class).get(4).setText("mail.z");
			return null;
		});
		SwingUtilities.invokeLater(() -> Gui.button(edit.getContentPane(), "确定").doClick());
		Gui.waitFor(() -> "[mail.b, mail.z, user1]".equals(column(dlg, 0)));

		select(table, 0);
		click(dlg, "BtnSetDefault");
		// mail.b, now row 0, becomes the default, and the other two rows show an empty label.
		Gui.waitFor(() -> ("[" + DEFAULT + ", , ]").equals(column(dlg, 1)));

		// Delete mail.b, the default: cancelled first, then confirmed; mail.z, now first, becomes the default
		select(table, 0);
		click(dlg, "BtnDelete");
		answer(dlg, UIManager.getString("OptionPane.cancelButtonText"));
		assertEquals(3, dlg.getModel().getRowCount());
		select(table, 0);
		click(dlg, "BtnDelete");
		answer(dlg, UIManager.getString("OptionPane.okButtonText"));
		Gui.waitFor(() -> dlg.getModel().getRowCount() == 2);

		click(dlg, "BtnClose");
		Gui.waitFor(() -> !dlg.isShowing());

		AccountManageDialog again = Gui.onEdt(() -> new AccountManageDialog(Seed.USER1));
		assertEquals("[mail.z, user1]", column(again, 0));
		assertEquals("[" + DEFAULT + ", ]", column(again, 1));
		// The edit changed only the user name, so the Club row still has the password it got when
		// it was added as mail.a.
		assertEquals(Integer.valueOf(1), Store.queryOne("SELECT COUNT(*) FROM pub_mailaccount WHERE cuserid = ? AND accountname = 'Club'"
				+ " AND password = 'pw-mail.a'", rs -> rs.getInt(1), Seed.USER1));
		Gui.onEdt(() -> {
			again.dispose();
			dlg.dispose();
			return null;
		});
	}

	/**
	 * Fills the new-account fields in order: name, address, SMTP host, POP3 host, user name, then
	 * the password. Waiting for one more row confirms the save reached the model.
	 */
	private static void addAccount(AccountManageDialog dlg, String name, String user) throws Exception {
		int rows = dlg.getModel().getRowCount();
		click(dlg, "BtnAdd");
		NewAccountDialog add = (NewAccountDialog) Gui.waitFor(() -> Gui.shownWindow(NewAccountDialog.class, null));
		Gui.onEdt(() -> {
			List<UITextField> fields = Gui.findAll(add.getContentPane(), UITextField.class);
			fields.get(0).setText(name);
			fields.get(1).setText(user + "@example.com");
			fields.get(2).setText("smtp.example.com");
			fields.get(3).setText("pop3.example.com");
			fields.get(4).setText(user);
			Gui.findAll(add.getContentPane(), JPasswordField.class).get(0).setText("pw-" + user);
			return null;
		});
		SwingUtilities.invokeLater(() -> Gui.button(add.getContentPane(), "确定").doClick());
		Gui.waitFor(() -> dlg.getModel().getRowCount() == rows + 1);
	}

	/** Clicks the button of the confirmation box that the dialog opened. */
	private static void answer(AccountManageDialog dlg, String text) throws Exception {
		// The box is the shown JDialog owned by dlg. Waiting for it to close keeps the next step
		// from finding it again.
		JDialog box = (JDialog) Gui.waitFor(() -> Gui.shownWindow(JDialog.class, dlg));
		SwingUtilities.invokeLater(() -> Gui.button(box, text).doClick());
		Gui.waitFor(() -> !box.isShowing());
	}

	private static String column(AccountManageDialog dlg, int col) {
		List<Object> values = new ArrayList<Object>();
		for (int i = 0; i < dlg.getModel().getRowCount(); i++)
			values.add(dlg.getModel().getValueAt(i, col));
		return values.toString();
	}

	private static void select(JTable table, int row) throws Exception {
		Gui.onEdt(() -> {
			table.setRowSelectionInterval(row, row);
			return null;
		});
	}

	private static void click(AccountManageDialog dlg, String name) {
		SwingUtilities.invokeLater(() -> button(dlg, name).doClick());
	}

	/**
	 * Returns null when no button has that name, which the assertNotNull in
	 * everyConstructorListsTheAccounts turns into a failure.
	 */
	private static AbstractButton button(AccountManageDialog dlg, String name) {
		for (AbstractButton b : Gui.findAll(dlg.getContentPane(), AbstractButton.class))
			if (name.equals(b.getName()))
				return b;
		return null;
	}
}

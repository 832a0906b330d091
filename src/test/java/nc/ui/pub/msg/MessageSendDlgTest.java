/*
 * Sends messages through the send dialog as user1 and checks the rows written to pub_message, or
 * that a refused send writes none. Buttons are clicked through invokeLater so the test thread can
 * find and answer the dialogs and message boxes a click opens. Each wait on isShowing marks the
 * end of a step. tearDown deletes every message sent by user1, so each test counts from zero.
 */
package nc.ui.pub.msg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import nc.impl.stub.Store;
import nc.test.Gui;
import nc.test.Seed;
import nc.ui.pub.beans.UIRadioButton;
import nc.vo.uap.pf.OrganizeUnit;

public class MessageSendDlgTest {

	@Before
	public void setUp() throws Exception {
		Seed.login(Seed.USER1, "user1", "1001");
	}

	@After
	public void tearDown() throws Exception {
		Store.update("DELETE FROM pub_message WHERE sender = 'user1'");
	}

	/**
	 * Returns the first component in the tree with that name, or null; type and the send clicks
	 * rely on the dialog naming its fields.
	 */
	private static Component named(java.awt.Container root, String name) {
		for (Component c : Gui.findAll(root, Component.class))
			if (name.equals(c.getName()))
				return c;
		return null;
	}

	private static void type(MessageSendDlg dlg, String name, String text) throws Exception {
		Gui.onEdt(() -> {
			((JTextComponent) named(dlg, name)).setText(text);
			return null;
		});
	}

	private static void click(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	/** The message box shown over the dialog: its text, once its OK is clicked. */
	private static String answerMessage() throws Exception {
		// All windows are scanned because the box's owner is not known. The message is read before
		// OK is clicked, and waiting for the box to close keeps the next step from seeing it.
		JOptionPane pane = Gui.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && !Gui.findAll(w, JOptionPane.class).isEmpty())
					return Gui.findAll(w, JOptionPane.class).get(0);
			return null;
		});
		String msg = String.valueOf(pane.getMessage());
		click(Gui.button(pane, UIManager.getString("OptionPane.okButtonText")));
		Gui.waitFor(() -> !pane.isShowing());
		return msg;
	}

	/** From the centre, user1 sends to a typed code with an attachment, then a public bulletin. */
	@Test
	public void sendToATypedCodeWithAnAttachmentAndAsABulletin() throws Exception {
		File file = File.createTempFile("report", ".txt");
		Files.write(file.toPath(), "figures".getBytes());
		MessagePanel centre = Gui.onEdt(MessagePanel::new);

		click(Gui.button(centre, "发送消息"));
		MessageSendDlg dlg = (MessageSendDlg) Gui.waitFor(() -> Gui.shownWindow(MessageSendDlg.class, null));
		// The code is typed as User2 with a capital, yet the stored receiver must be Seed.USER2's
		// key, so the dialog's lookup has to tolerate the case difference.
		type(dlg, "TfAcceptor", "User2");
		type(dlg, "TfTitle", "Month-end report");
		type(dlg, "TATextArea", "See the file.");
		type(dlg, "TfAttach", file.getPath());
		click((AbstractButton) named(dlg, "BtnSend"));
		Gui.waitFor(() -> !dlg.isShowing());

		// One query reads every column the send filled, with the getters listed in column order.
		Object[] row = Store.queryOne("SELECT receiver, title, content, priority, msgtype, titlecolor, filename, filecontent FROM pub_message"
				+ " WHERE sender = 'user1'", rs -> new Object[] { rs.getString(1), rs.getString(2), rs.getString(3), rs.getInt(4),
						rs.getInt(5), rs.getString(6), rs.getString(7), rs.getBytes(8) });
		assertEquals(Seed.USER2, row[0]);
		assertEquals("Month-end report", row[1]);
		assertEquals("See the file.", row[2]);
		// These are the values the dialog fills in when none are chosen: priority 0, msgtype 1 for
		// a message, and black as the title colour.
		assertEquals(0, row[3]);
		assertEquals(1, row[4]);
		assertEquals("#000000", row[5]);
		assertEquals(file.getName(), row[6]);
		assertArrayEquals("figures".getBytes(), (byte[]) row[7]);

		// user1 holds the bulletin right: the public choice is open to him and sends to everyone of the corp
		click(Gui.button(centre, "发送消息"));
		MessageSendDlg bulletin = (MessageSendDlg) Gui.waitFor(() -> Gui.shownWindow(MessageSendDlg.class, null));
		// The second radio button of the dialog is the public choice.
		UIRadioButton pub = Gui.findAll(bulletin, UIRadioButton.class).get(1);
		assertTrue(Gui.onEdt(pub::isEnabled));
		click(pub);
		type(bulletin, "TfTitle", "Office closed");
		click((AbstractButton) named(bulletin, "BtnSend"));
		Gui.waitFor(() -> !bulletin.isShowing());
		assertEquals(Integer.valueOf(-1), Store.queryOne("SELECT msgtype FROM pub_message WHERE title = 'Office closed' AND receiver = 'public_message'"
				+ " AND pk_corp = '1001'", rs -> rs.getInt(1)));
		// the centre read its messages again: the bulletin is user1's too
		Gui.onEdt(() -> {
			// showFolder with FOLDER_BULLETIN switches the centre's table to bulletins, where the
			// new one must be row 0.
			centre.showFolder(MessagePanel.FOLDER_BULLETIN);
			return null;
		});
		assertEquals("Office closed", Gui.onEdt(() -> Gui.findAll(centre, nc.ui.pub.beans.UITable.class).get(0).getValueAt(0, 0)));
	}

	/** A blank title and a send the server refuses both leave the dialog open with the error. */
	@Test
	public void aRefusedSendKeepsTheDialogOpen() throws Exception {
		MessageSendDlg dlg = Gui.onEdt(() -> {
			MessageSendDlg d = new MessageSendDlg((java.awt.Container) null);
			d.setPkCorp("1001");
			d.setUserCode("user1");
			// a receiver the store cannot take: its key is longer than the column
			OrganizeUnit unit = new OrganizeUnit();
			unit.setPk("000000000000000000000000000004");
			unit.setCode("user2");
			unit.setName("Li Si");
			// In reply mode the receiver comes from the unit set next, so no code is typed.
			d.setStatus(MessageSendDlg.STATUS_REPLY);
			d.setReplyUserUnit(unit);
			return d;
		});
		SwingUtilities.invokeLater(dlg::showDialog);
		Gui.waitFor(dlg::isShowing);

		click((AbstractButton) named(dlg, "BtnSend"));
		// With the title still blank, the send is refused before reaching the server, and the box
		// shows the bare resource id rather than a translated text.
		assertEquals("UPPpfworkflow-000238", answerMessage());
		assertTrue(Gui.onEdt(dlg::isShowing));

		type(dlg, "TfTitle", "Re: report");
		click((AbstractButton) named(dlg, "BtnSend"));
		// The store's refusal shows a message starting with another id. The dialog stays up, and
		// the count of 0 shows nothing was written.
		assertTrue(answerMessage().startsWith("UPPpfworkflow-000032"));
		assertTrue(Gui.onEdt(dlg::isShowing));
		assertEquals(Integer.valueOf(0), Store.queryOne("SELECT COUNT(*) FROM pub_message WHERE sender = 'user1'", rs -> rs.getInt(1)));

		// Cancel closes the dialog so no window is left over for the next test.
		click((AbstractButton) named(dlg, "BtnCancel"));
		Gui.waitFor(() -> !dlg.isShowing());
	}
}

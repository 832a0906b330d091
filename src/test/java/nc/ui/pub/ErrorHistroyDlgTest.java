/*
 * Shows an error dialog, a warning dialog and a hint dialog, each closed by a background click on
 * OK. It then opens the history dialog through HistoryAction. The assertions come directly after
 * the action call, so the test needs that call not to return before the OK click. A separate
 * thread therefore waits for the history dialog, reads its table, clicks Clear and OK, and passes
 * its findings back through atomic references.
 */
package nc.ui.pub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;

import org.junit.Test;

import nc.test.Gui;
import nc.ui.pub.beans.MessageDialog;
import nc.ui.sm.sysfunc.action.HistoryAction;

public class ErrorHistroyDlgTest {

	private static void shown(Runnable show) throws Exception {
		// The clicker is started before the dialog is shown, because showing it does not return
		// until the dialog is closed. The OK text is taken from the look and feel, so the right
		// button is found.
		Gui.clickLater(JDialog.class, UIManager.getString("OptionPane.okButtonText"));
		Gui.onEdt(() -> {
			show.run();
			return null;
		});
	}

	/**
	 * Matches on the component name, not the label text. Returns null if no button has that name.
	 */
	private static AbstractButton named(Component root, String name) {
		for (AbstractButton b : Gui.findAll((java.awt.Container) root, AbstractButton.class))
			if (name.equals(b.getName()))
				return b;
		return null;
	}

	/** The ▼ menu's history: the messages shown so far, newest first, each with its type's icon; Clear empties it. */
	@Test
	public void theHistoryListsTheMessagesShownNewestFirst() throws Exception {
		shown(() -> MessageDialog.showErrorDlg(null, "t", "an error"));
		shown(() -> MessageDialog.showWarningDlg(null, "t", "a warning"));
		shown(() -> MessageDialog.showHintDlg(null, "t", "a hint"));

		AtomicReference<String[]> rows = new AtomicReference<String[]>();
		AtomicReference<Integer> afterClear = new AtomicReference<Integer>();
		new Thread(() -> {
			try {
				ErrorHistroyDlg dlg = (ErrorHistroyDlg) Gui.waitFor(() -> Gui.shownWindow(ErrorHistroyDlg.class, null));
				Gui.onEdt(() -> {
					JTable table = Gui.findAll(dlg.getContentPane(), JTable.class).get(0);
					// Each row takes two slots: the message text, then the file name of its type
					// icon.
					String[] found = new String[table.getRowCount() * 2];
					for (int i = 0; i < table.getRowCount(); i++) {
						found[2 * i] = (String) table.getValueAt(i, 1);
						// Rendering column 0 gives the label that carries the icon. Only the last
						// path segment of the icon's description is kept.
						JLabel type = (JLabel) table.prepareRenderer(table.getCellRenderer(i, 0), i, 0);
						String icon = ((ImageIcon) type.getIcon()).getDescription();
						found[2 * i + 1] = icon.substring(icon.lastIndexOf('/') + 1);
					}
					rows.set(found);
					named(dlg, "BtnClear").doClick();
					// The row count is read right after Clear, on the same event-thread call.
					afterClear.set(table.getRowCount());
					named(dlg, "BtnOK").doClick();
					return null;
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		Gui.onEdt(() -> {
			new HistoryAction().actionPerformed(null);
			return null;
		});
		// The order is newest first, so the last dialog shown, the hint, comes first.
		assertArrayEquals(new String[] { "a hint", "hint_mini.gif", "a warning", "warning_mini.gif", "an error", "error_mini.gif" },
				rows.get());
		assertEquals(0, (int) afterClear.get());
	}
}

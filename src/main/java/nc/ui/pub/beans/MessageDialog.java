/*
 * Static wrappers over JOptionPane that turn its answers into the client's own codes. The error,
 * warning and hint boxes pass 2, 1 and 0 respectively to the history before the modal box opens.
 * Question boxes are not recorded. Closing a question box from the window counts as no or cancel,
 * because only an explicit yes or OK maps to the positive code.
 */
package nc.ui.pub.beans;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import nc.ui.pub.beans.event.MessageHistoryEvent;
import nc.ui.sm.sysfunc.action.HistoryAction;

/**
 * The client's message boxes. The answers are the codes the callers compare: OK 1, cancel 2,
 * yes 4, no 8. Each error, warning and hint shown also goes into the message history.
 */
public class MessageDialog {

	public static final int ID_OK = 1;

	public static final int ID_CANCEL = 2;

	public static final int ID_YES = 4;

	public static final int ID_NO = 8;

	public static void showErrorDlg(Component parent, String title, String msg) {
		HistoryAction.getHistory().addErrorInfo(new MessageHistoryEvent(MessageDialog.class, 2, msg));
		JOptionPane.showMessageDialog(parent, msg, title, JOptionPane.ERROR_MESSAGE);
	}

	public static void showWarningDlg(Component parent, String title, String msg) {
		HistoryAction.getHistory().addErrorInfo(new MessageHistoryEvent(MessageDialog.class, 1, msg));
		JOptionPane.showMessageDialog(parent, msg, title, JOptionPane.WARNING_MESSAGE);
	}

	public static void showHintDlg(Component parent, String title, String msg) {
		HistoryAction.getHistory().addErrorInfo(new MessageHistoryEvent(MessageDialog.class, 0, msg));
		JOptionPane.showMessageDialog(parent, msg, title, JOptionPane.INFORMATION_MESSAGE);
	}

	public static int showYesNoDlg(Component parent, String title, String msg) {
		int ret = JOptionPane.showConfirmDialog(parent, msg, title, JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);
		return ret == JOptionPane.YES_OPTION ? ID_YES : ID_NO;
	}

	public static int showOkCancelDlg(Component parent, String title, String msg) {
		return showOkCancelDlg(parent, title, msg, ID_OK);
	}

	/**
	 * @param defaultButton ID_OK or ID_CANCEL, the button that has the focus
	 */
	public static int showOkCancelDlg(Component parent, String title, String msg, int defaultButton) {
		Object[] options = { UIManager.getString("OptionPane.okButtonText"),
				UIManager.getString("OptionPane.cancelButtonText") };
		int ret = JOptionPane.showOptionDialog(parent, msg, title, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[defaultButton == ID_CANCEL ? 1 : 0]);
		// ret is the chosen option's index, or CLOSED_OPTION (-1) when the box is closed; anything
		// but 0 gives ID_CANCEL.
		return ret == 0 ? ID_OK : ID_CANCEL;
	}

	/**
	 * Asks for a text; null when the user cancels.
	 */
	public static Object showInputDlg(Component parent, String title, String prompt, Object initValue) {
		return showInputDlg(parent, title, prompt, initValue, -1);
	}

	public static Object showInputDlg(Component parent, String title, String prompt, Object initValue,
			int maxLength) {
		UITextField field = new UITextField();
		field.setMaxLength(maxLength);
		field.setText(initValue == null ? "" : initValue.toString());
		JOptionPane pane = new JOptionPane(new Object[] { prompt, field }, JOptionPane.QUESTION_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
		pane.setInitialSelectionValue(null);
		javax.swing.JDialog dlg = pane.createDialog(parent, title);
		// Whenever the dialog gains focus it passes focus to the text field, so typing starts
		// there.
		dlg.addWindowFocusListener(new java.awt.event.WindowAdapter() {
			public void windowGainedFocus(java.awt.event.WindowEvent e) {
				field.requestFocusInWindow();
			}
		});
		// createDialog returns a modal dialog, so setVisible blocks and the value is read only
		// after the user answers.
		dlg.setVisible(true);
		dlg.dispose();
		Object value = pane.getValue();
		// Only an Integer equal to OK_OPTION counts as accepting; any other value, such as the
		// cancel option or a window closed without a choice, returns null.
		if (!(value instanceof Integer) || ((Integer) value).intValue() != JOptionPane.OK_OPTION)
			return null;
		return field.getText();
	}
}

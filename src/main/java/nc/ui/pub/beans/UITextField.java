/*
 * A text field whose LimitedDocument cuts each insert to keep the text within maxLength; the
 * default of -1 sets no limit.
 */
package nc.ui.pub.beans;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class UITextField extends JTextField {

	private int maxLength = -1;

	public UITextField() {
		super();
		// Installed in the constructor, so typed and pasted text both pass through the limit.
		setDocument(new LimitedDocument());
	}

	public UITextField(int columns) {
		this();
		setColumns(columns);
	}

	/**
	 * Longest text the field takes; -1 for no limit.
	 */
	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	private class LimitedDocument extends PlainDocument {
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
			if (str != null && maxLength >= 0 && getLength() + str.length() > maxLength)
				str = str.substring(0, Math.max(0, maxLength - getLength()));
			super.insertString(offs, str, a);
		}
	}
}

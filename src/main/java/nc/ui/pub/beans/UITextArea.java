/*
 * A text area whose document cuts each inserted text to keep within maxLength; the default of -1
 * sets no limit.
 */
package nc.ui.pub.beans;

import javax.swing.JTextArea;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class UITextArea extends JTextArea {

	private int maxLength = -1;

	public UITextArea() {
		super();
		setDocument(new PlainDocument() {
			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
				if (str != null && maxLength >= 0 && getLength() + str.length() > maxLength)
					str = str.substring(0, Math.max(0, maxLength - getLength()));
				super.insertString(offs, str, a);
			}
		});
	}

	/**
	 * Longest text the area takes; -1 for no limit.
	 */
	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}
}

/*
 * A radio button created with its text, adding nothing to JRadioButton.
 */
package nc.ui.pub.beans;

import javax.swing.JRadioButton;

public class UIRadioButton extends JRadioButton {

	public UIRadioButton(String text) {
		super(text);
	}
}

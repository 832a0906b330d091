package nc.ui.pub.beans;

import javax.swing.JButton;

public class UIButton extends JButton {

	public UIButton() {
		super();
	}

	public UIButton(String text) {
		super(text);
	}

	/**
	 * The button's own text, as it was set.
	 */
	public String getUntranslatedText() {
		return getText();
	}
}

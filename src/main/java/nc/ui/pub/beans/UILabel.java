/*
 * A label that also keeps an integer label type, zero until setILabelType changes it.
 */
package nc.ui.pub.beans;

import javax.swing.JLabel;

public class UILabel extends JLabel {

	private int iLabelType = 0;

	public UILabel() {
		super();
	}

	public UILabel(String text) {
		super(text);
	}

	public void setILabelType(int type) {
		iLabelType = type;
	}
}

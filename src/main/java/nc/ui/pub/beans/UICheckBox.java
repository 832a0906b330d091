/*
 * A plain Swing check box; it adds nothing to JCheckBox.
 */
package nc.ui.pub.beans;

import javax.swing.JCheckBox;

public class UICheckBox extends JCheckBox {

	public UICheckBox() {
		super();
	}
}

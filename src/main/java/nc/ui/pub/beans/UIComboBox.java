/*
 * A combo box whose addItems appends an array's items in order and skips a null array.
 */
package nc.ui.pub.beans;

import javax.swing.JComboBox;

public class UIComboBox extends JComboBox {

	public UIComboBox() {
		super();
	}

	public void addItems(Object[] items) {
		for (int i = 0; items != null && i < items.length; i++)
			addItem(items[i]);
	}
}

package nc.ui.pub.beans;

import javax.swing.JTable;

public class UITable extends JTable {

	public UITable() {
		super();
	}

	/**
	 * Sets the preferred width of each column, in order.
	 */
	public void setColumnWidth(int[] widths) {
		for (int i = 0; widths != null && i < widths.length && i < getColumnModel().getColumnCount(); i++)
			getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
	}
}

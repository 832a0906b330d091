package nc.ui.pub.beans.table;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class NCTableModel extends DefaultTableModel {

	public NCTableModel() {
		super();
	}

	/**
	 * Replaces the rows and keeps the columns (and so the table's column renderers and widths).
	 */
	public void setDataVector(Vector dataVector) {
		this.dataVector = dataVector == null ? new Vector() : dataVector;
		fireTableDataChanged();
	}
}

package nc.ui.pub.beans.table;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class NCTableModel extends DefaultTableModel {

	public NCTableModel() {
		super();
	}

	/**
	 * Replaces the rows and keeps the columns.
	 */
	public void setDataVector(Vector dataVector) {
		setDataVector(dataVector, columnIdentifiers);
	}
}

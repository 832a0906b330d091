package nc.ui.pub.beans.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import nc.vo.pub.ValueObject;

/**
 * A table model with one value object a row; subclasses give the columns.
 */
public abstract class VOTableModel extends AbstractTableModel {

	private List vos = new ArrayList();

	/** An empty model for rows of the class. */
	public VOTableModel(Class voClass) {
	}

	public VOTableModel(ValueObject[] vos) {
		addVO(vos);
	}

	public VOTableModel(ValueObject vo) {
		if (vo != null)
			addVO(vo);
	}

	public int getRowCount() {
		return vos.size();
	}

	public ValueObject getVO(int row) {
		return (ValueObject) vos.get(row);
	}

	/**
	 * The rows themselves, not a copy.
	 */
	public List getVOs() {
		return vos;
	}

	public void addVO(ValueObject vo) {
		vos.add(vo);
		fireTableRowsInserted(vos.size() - 1, vos.size() - 1);
	}

	public void addVO(ValueObject[] vo) {
		if (vo == null || vo.length == 0)
			return;
		int first = vos.size();
		for (int i = 0; i < vo.length; i++)
			vos.add(vo[i]);
		fireTableRowsInserted(first, vos.size() - 1);
	}

	public void removeVO(int row) {
		vos.remove(row);
		fireTableRowsDeleted(row, row);
	}

	/**
	 * Repaints the row that holds vo.
	 */
	public void updateVO(ValueObject vo) {
		int row = vos.indexOf(vo);
		if (row >= 0)
			fireTableRowsUpdated(row, row);
	}

	public void clearTable() {
		vos.clear();
		fireTableDataChanged();
	}
}

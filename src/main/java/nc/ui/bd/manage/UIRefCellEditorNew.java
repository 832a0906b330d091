package nc.ui.bd.manage;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import nc.ui.pub.beans.UIRefPane;

/**
 * Edits a table cell with a reference pane; the value is the pane's text, and the chosen rows
 * stay readable from the pane.
 */
public class UIRefCellEditorNew extends AbstractCellEditor implements TableCellEditor {

	private UIRefPane refPane = null;

	public UIRefCellEditorNew(UIRefPane refPane) {
		this.refPane = refPane;
		// after the pane's choice, so a typed code is looked up first (the field runs its last listener first)
		refPane.addValueChangedListener(e -> stopCellEditing());
	}

	public Component getComponent() {
		return refPane;
	}

	public Object getCellEditorValue() {
		return refPane.getUITextField().getText();
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		refPane.getUITextField().setText(value == null ? "" : value.toString());
		return refPane;
	}
}

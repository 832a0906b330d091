/*
 * Keeps the chosen rows as whole row vectors taken from the model's data, so every value shown or
 * returned is read out of them by column index. A choice is made in three ways: setPK, Enter in
 * the text field through chooseTyped, and the dialog through showRefDialog. Each of them replaces
 * selectedRows and redraws the text with showSelected. Only chooseTyped, and the dialog when
 * buttonFireEvent is set, then notify the ValueChangedListeners. Setting a model clears the
 * choice, so setRefModel or setRefNodeName must come before setPK.
 */
package nc.ui.pub.beans;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import nc.ui.bd.ref.AbstractRefModel;
import nc.ui.bd.ref.AbstractRefTreeModel;

/**
 * A reference field: the chosen rows' names in a text field, and a button that opens a dialog
 * listing the rows of its model (as a tree for a tree model) to choose from. A code typed into
 * the field and confirmed with Enter chooses the row with that code.
 */
public class UIRefPane extends UIPanel {

	private UITextField textField = null;

	private UIButton button = null;

	private AbstractRefModel refModel = null;

	private String refNodeName = null;

	/**
	 * Rows of the model's data, not copies; the dialog finds them again with contains, which
	 * compares Vectors by their elements.
	 */
	private Vector selectedRows = new Vector();

	/**
	 * Decides both the dialog's selection mode and whether getRefValues returns an array or a
	 * single value.
	 */
	private boolean multiSelectedEnabled = false;

	/**
	 * When false, a choice made in the dialog updates the text but notifies no listener.
	 */
	private boolean buttonFireEvent = false;

	private boolean multiCorpRef = false;

	/** What a typed text is matched with: 0 the code, 1 the name. */
	private int refInputType = 0;

	/**
	 * Listeners are notified in the order they were added.
	 */
	private List<ValueChangedListener> listeners = new ArrayList<ValueChangedListener>();

	public UIRefPane() {
		super(new BorderLayout());
		add(getUITextField(), BorderLayout.CENTER);
		add(getUIButton(), BorderLayout.EAST);
	}

	public UIRefPane(String refNodeName) {
		this();
		setRefNodeName(refNodeName);
	}

	public UITextField getUITextField() {
		if (textField == null) {
			textField = new UITextField();
			// Enter in the field fires this action, which looks up the typed text.
			textField.addActionListener(e -> chooseTyped());
		}
		return textField;
	}

	public UIButton getUIButton() {
		if (button == null) {
			button = new UIButton("...");
			button.setMargin(new java.awt.Insets(0, 2, 0, 2));
			button.addActionListener(e -> showRefDialog());
		}
		return button;
	}

	/**
	 * A name that names a reference node gives the pane that node's model.
	 */
	public void setRefNodeName(String refNodeName) {
		this.refNodeName = refNodeName;
		// When the factory gives no model, the name is still stored and the previous model and
		// choice stay.
		AbstractRefModel model = AbstractRefModel.createByRefNodeName(refNodeName);
		if (model != null)
			setRefModel(model);
	}

	public AbstractRefModel getRefModel() {
		return refModel;
	}

	public void setRefModel(AbstractRefModel refModel) {
		this.refModel = refModel;
		// A fresh Vector, because rows of the old model would not match the new model's data.
		selectedRows = new Vector();
		showSelected();
	}

	public void setButtonFireEvent(boolean buttonFireEvent) {
		this.buttonFireEvent = buttonFireEvent;
	}

	public void setMultiSelectedEnabled(boolean multiSelectedEnabled) {
		this.multiSelectedEnabled = multiSelectedEnabled;
	}

	public void setMultiCorpRef(boolean multiCorpRef) {
		this.multiCorpRef = multiCorpRef;
	}

	public void setRefInputType(int refInputType) {
		this.refInputType = refInputType;
	}

	/**
	 * Limits the rows of a model that reads them from a table.
	 */
	public void setWhereString(String where) {
		if (refModel != null)
			refModel.setWherePart(where);
	}

	public void addValueChangedListener(ValueChangedListener l) {
		listeners.add(l);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		getUITextField().setEnabled(enabled);
		getUIButton().setEnabled(enabled);
	}

	/**
	 * Chooses the row with the key; nothing when no row has it.
	 */
	public void setPK(String pk) {
		selectedRows = new Vector();
		// Looks the key up in the primary key column; with no model the column is -1, findRow
		// finds nothing and the choice ends empty.
		Vector row = findRow(refModel == null ? -1 : refModel.getFieldIndex(refModel.getPkFieldCode()), pk);
		if (row != null)
			selectedRows.add(row);
		showSelected();
	}

	public String getRefPK() {
		Object[] pks = values(refModel == null ? null : refModel.getPkFieldCode());
		// Only the first chosen row's key counts; a null key or an empty choice gives null.
		return pks.length == 0 || pks[0] == null ? null : pks[0].toString();
	}

	/**
	 * The field's values in the chosen rows: an Object[] when several may be chosen, else the
	 * first row's value or null.
	 */
	public Object getRefValues(String field) {
		Object[] values = values(field);
		if (multiSelectedEnabled)
			return values;
		// In single mode the first chosen row's value is returned, or null when nothing is chosen.
		return values.length == 0 ? null : values[0];
	}

	private Object[] values(String field) {
		// A null field, no model, or a negative column index gives an empty array rather than an
		// error.
		int col = refModel == null || field == null ? -1 : refModel.getFieldIndex(field);
		if (col < 0)
			return new Object[0];
		Object[] values = new Object[selectedRows.size()];
		for (int i = 0; i < values.length; i++)
			values[i] = ((Vector) selectedRows.get(i)).get(col);
		return values;
	}

	private Vector findRow(int col, Object value) {
		// Linear scan that returns the first row whose column equals the value, so a later
		// duplicate is never found; a null value matches nothing because equals is called on the
		// value.
		Vector data = refModel == null || col < 0 ? null : refModel.getData();
		for (int i = 0; data != null && i < data.size(); i++) {
			Vector row = (Vector) data.get(i);
			if (value != null && value.equals(row.get(col)))
				return row;
		}
		return null;
	}

	private void showSelected() {
		StringBuilder sb = new StringBuilder();
		// Names come from column 1, or from column 0 when the model has one field: fields {code,
		// name} give 1, {code} gives 0; with no model, column 0.
		int nameCol = refModel == null ? 0 : Math.min(1, refModel.getFieldCode().length - 1);
		for (int i = 0; i < selectedRows.size(); i++) {
			if (i > 0)
				sb.append(',');
			sb.append(((Vector) selectedRows.get(i)).get(nameCol));
		}
		getUITextField().setText(sb.toString());
	}

	private void choose(Vector rows) {
		selectedRows = rows;
		showSelected();
		ValueChangedEvent event = new ValueChangedEvent(this);
		// Loops over a copy, so a listener that adds another listener does not disturb the loop.
		for (ValueChangedListener l : new ArrayList<ValueChangedListener>(listeners))
			l.valueChanged(event);
	}

	private void chooseTyped() {
		if (refModel == null)
			return;
		// With refInputType 1 the text is matched against the same name column showSelected uses;
		// any other value matches column 0. The text is trimmed, so " 01 " finds "01".
		Vector row = findRow(refInputType == 1 ? Math.min(1, refModel.getFieldCode().length - 1) : 0,
				getUITextField().getText().trim());
		// No match still calls choose with an empty list: the choice and the text are cleared and
		// listeners are notified.
		Vector rows = new Vector();
		if (row != null)
			rows.add(row);
		choose(rows);
	}

	private void showRefDialog() {
		if (refModel == null)
			return;
		// A new dialog each time, built from the model's current data and the current choice.
		RefDialog dlg = new RefDialog();
		// Cancel or the close box leaves the choice unchanged.
		if (dlg.showModal() == UIDialog.ID_OK) {
			if (buttonFireEvent)
				choose(dlg.getChosen());
			else {
				selectedRows = dlg.getChosen();
				showSelected();
			}
		}
		// Comes after getChosen, which reads the selection from the dialog's table or tree.
		dlg.destroy();
	}

	/**
	 * Lists the model's rows, as a table or, for a tree model, as a tree.
	 */
	private class RefDialog extends UIDialog {

		/**
		 * Set after the UIDialog constructor and before the constructor body builds the view from
		 * it; row indexes in the table are indexes into this Vector.
		 */
		private Vector data = refModel.getData();

		private UITable table = null;

		private UITree tree = null;

		RefDialog() {
			// With the pane as parent, the dialog's owner is the pane's window and showModal
			// centres it on the pane.
			super(UIRefPane.this, refModel.getRefTitle());
			// Only one of table and tree is built; getChosen tells which one by whether table is
			// null.
			JComponent view = refModel instanceof AbstractRefTreeModel ? getTree() : getTable();
			view.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// A double-click accepts whatever is selected at that moment.
					if (e.getClickCount() == 2)
						closeOK();
				}
			});
			UIButton ok = new UIButton(UIManager.getString("OptionPane.okButtonText"));
			ok.addActionListener(e -> closeOK());
			UIButton cancel = new UIButton(UIManager.getString("OptionPane.cancelButtonText"));
			cancel.addActionListener(e -> closeCancel());
			UIPanel buttons = new UIPanel(new FlowLayout(FlowLayout.RIGHT));
			buttons.add(ok);
			buttons.add(cancel);
			getContentPane().add(new UIScrollPane(view), BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			// Because a size is set here, showModal does not pack.
			setSize(new Dimension(420, 360));
		}

		private UITable getTable() {
			if (table == null) {
				Vector columns = new Vector();
				String[] names = refModel.getFieldName();
				for (int i = 0; i < names.length; i++)
					columns.add(names[i]);
				Vector rows = new Vector();
				for (int i = 0; data != null && i < data.size(); i++)
					rows.add(new Vector(((Vector) data.get(i)).subList(0, names.length)));
				table = new UITable();
				table.setModel(new DefaultTableModel(rows, columns) {
					// Read-only, so a double-click chooses a row rather than opening a cell
					// editor.
					public boolean isCellEditable(int row, int column) {
						return false;
					}
				});
				table.setSelectionMode(multiSelectedEnabled ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
						: ListSelectionModel.SINGLE_SELECTION);
				// Preselects the current choice; since contains uses equals, any row equal in
				// content to a chosen row is selected too.
				for (int i = 0; data != null && i < data.size(); i++)
					if (selectedRows.contains(data.get(i)))
						table.addRowSelectionInterval(i, i);
			}
			return table;
		}

		private UITree getTree() {
			if (tree == null) {
				AbstractRefTreeModel model = (AbstractRefTreeModel) refModel;
				int childCol = model.getFieldIndex(model.getChildField());
				int fatherCol = model.getFieldIndex(model.getFatherField());
				DefaultMutableTreeNode root = new DefaultMutableTreeNode(model.getRefTitle());
				HashMap<Object, DefaultMutableTreeNode> nodes = new HashMap<Object, DefaultMutableTreeNode>();
				// The first pass makes a node for every row, keyed by its child value, so the
				// second pass finds a father whatever the row order; with duplicate child values
				// the map keeps the last row's node.
				for (int i = 0; data != null && i < data.size(); i++) {
					Vector row = (Vector) data.get(i);
					nodes.put(row.get(childCol), new DefaultMutableTreeNode(new RefRow(row)));
				}
				for (int i = 0; data != null && i < data.size(); i++) {
					Vector row = (Vector) data.get(i);
					DefaultMutableTreeNode father = nodes.get(row.get(fatherCol));
					(father == null ? root : father).add(nodes.get(row.get(childCol)));
				}
				tree = new UITree(new DefaultTreeModel(root));
				tree.getSelectionModel().setSelectionMode(multiSelectedEnabled
						? TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION
						: TreeSelectionModel.SINGLE_TREE_SELECTION);
				// getRowCount grows as rows expand, so the loop reaches and opens every level.
				for (int i = 0; i < tree.getRowCount(); i++)
					tree.expandRow(i);
				// Breadth-first walk that selects the nodes of chosen rows; the root holds the
				// title string, not a RefRow, so it is skipped.
				Enumeration e = root.breadthFirstEnumeration();
				while (e.hasMoreElements()) {
					DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
					if (n.getUserObject() instanceof RefRow && selectedRows.contains(((RefRow) n.getUserObject()).row))
						tree.addSelectionPath(new TreePath(n.getPath()));
				}
			}
			return tree;
		}

		/**
		 * Table rows map back by index into data because the table model keeps data's order; a
		 * tree selection yields each RefRow's own row vector and skips the root. No selection
		 * gives an empty Vector, and OK then clears the choice.
		 */
		Vector getChosen() {
			Vector chosen = new Vector();
			if (table != null) {
				int[] rows = table.getSelectedRows();
				for (int i = 0; i < rows.length; i++)
					chosen.add(data.get(rows[i]));
			} else {
				TreePath[] paths = tree.getSelectionPaths();
				for (int i = 0; paths != null && i < paths.length; i++) {
					Object o = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
					if (o instanceof RefRow)
						chosen.add(((RefRow) o).row);
				}
			}
			return chosen;
		}
	}

	/** A row shown in the tree as "code name". */
	private static class RefRow {

		private Vector row = null;

		RefRow(Vector row) {
			this.row = row;
		}

		public String toString() {
			// Column 0 and then column 1; a row with one field shows column 0 followed by a
			// trailing space.
			return row.get(0) + " " + (row.size() > 1 ? row.get(1) : "");
		}
	}
}

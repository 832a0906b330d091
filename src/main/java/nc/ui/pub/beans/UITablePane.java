package nc.ui.pub.beans;

import javax.swing.JScrollPane;

/**
 * A scroll pane that holds its own UITable.
 */
public class UITablePane extends JScrollPane {

	private UITable table = null;

	public UITablePane() {
		super();
		setViewportView(getTable());
	}

	public UITable getTable() {
		if (table == null)
			table = new UITable();
		return table;
	}
}

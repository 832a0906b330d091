/*
 * Starts the tree-table demo frame on the event thread, selects the sports row, presses add, and
 * checks three things: the visible rows in order, the kept selection and the row-number column.
 * The finally block disposes every open window, so the demo frame does not outlive the test.
 */
package nc.ui.pub.filesystem.treetable;

import static org.junit.Assert.assertEquals;

import java.awt.Window;

import nc.test.Gui;

/**
 * The tree-table demo (Test.main): add puts a new node first under the selected one.
 */
public class TreeTableDemoTest {

	@org.junit.Test
	public void addInsertsANodeAsTheSelectedNodesFirstChild() throws Exception {
		Gui.onEdt(() -> {
			Test.main(new String[0]);
			return null;
		});
		Test frame = (Test) Gui.waitFor(() -> Gui.shownWindow(Test.class, null));
		try {
			CTreeTable table = Gui.findAll(frame, CTreeTable.class).get(0);
			assertEquals("JTree,colors,sports,food", Gui.onEdt(() -> names(table)));
			Gui.onEdt(() -> {
				table.setRowSelectionInterval(2, 2);
				Gui.button(frame, "add").doClick();
				return null;
			});
			// Before add only the top-level nodes show; afterwards sports is expanded with the new
			// node ahead of its four children.
			assertEquals("JTree,colors,sports,new node,basketball,soccer,football,hockey,food", Gui.onEdt(() -> names(table)));
			// the selection stays on sports; the row column shows each row's number
			assertEquals("sports", Gui.onEdt(() -> table.getSelectionPath().getLastPathComponent().toString()));
			assertEquals(2, Gui.onEdt(() -> table.getSelectedRow()).intValue());
			assertEquals("3", Gui.onEdt(() -> table.getValueAt(3, 3)));
		} finally {
			Gui.onEdt(() -> {
				for (Window w : Window.getWindows())
					w.dispose();
				return null;
			});
		}
	}

	/**
	 * Names come from the tree's path for each table row, so they follow the table's row order,
	 * including expansion.
	 */
	private static String names(CTreeTable table) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < table.getRowCount(); i++)
			sb.append(i == 0 ? "" : ",").append(table.getTree().getPathForRow(i).getLastPathComponent());
		return sb.toString();
	}
}

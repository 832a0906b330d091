package nc.ui.pub.component.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Container;
import java.awt.Window;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import nc.impl.stub.Store;
import nc.test.Gui;
import nc.test.Seed;
import nc.ui.pub.beans.UIRefPane;
import nc.ui.pub.beans.UITable;
import nc.ui.pub.component.ButtonPanel;
import nc.ui.pub.component.RoleUserBizDelegator;
import nc.vo.uap.pf.RoleUserParaVO;

public class GroupEditPanelTest {

	private MessageUserChooseDilog dlg = null;

	@Before
	public void setUp() throws Exception {
		Seed.login(Seed.USER1, "user1", "1001");
		dlg = Gui.onEdt(() -> {
			RoleUserParaVO paravo = new RoleUserParaVO();
			paravo.setCorppk("1001");
			paravo.setRoleuservos(RoleUserBizDelegator.getInstance().getLocalUserVOByPKCorp("1001"));
			paravo.setShowOnLineUser(true);
			return new MessageUserChooseDilog((Container) null, paravo);
		});
	}

	@After
	public void tearDown() throws Exception {
		Store.update("DELETE FROM sm_usertroop_member WHERE pk_group IN (SELECT pk_group FROM sm_usertroop WHERE group_code = 'sales')");
		Store.update("DELETE FROM sm_usertroop WHERE group_code = 'sales'");
	}

	/** Clicks later, for a click that opens a message box. */
	private static void click(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	private void clickNow(String text) throws Exception {
		Gui.onEdt(() -> {
			Gui.button(dlg, text).doClick();
			return null;
		});
	}

	/** The message box's text, once its OK is clicked. */
	private static String answerMessage() throws Exception {
		JOptionPane pane = Gui.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && !Gui.findAll(w, JOptionPane.class).isEmpty())
					return Gui.findAll(w, JOptionPane.class).get(0);
			return null;
		});
		String msg = String.valueOf(pane.getMessage());
		click(Gui.button(pane, UIManager.getString("OptionPane.okButtonText")));
		Gui.waitFor(() -> !pane.isShowing());
		return msg;
	}

	/** Types code and name into the edit panel. */
	private GroupEditPanel edit(String code, String name) throws Exception {
		GroupEditPanel edit = Gui.waitFor(() -> Gui.findAll(dlg, GroupEditPanel.class).isEmpty() ? null
				: Gui.findAll(dlg, GroupEditPanel.class).get(0));
		Gui.onEdt(() -> {
			List<JTextField> fields = Gui.findAll(edit.getGroupInfoPanel(), JTextField.class);
			fields.get(0).setText(code);
			fields.get(1).setText(name);
			return null;
		});
		return edit;
	}

	/** Picks a user in the row's user ref, as the ref's dialog does. */
	private static void pick(GroupEditPanel edit, int row, String userPk) throws Exception {
		Gui.onEdt(() -> {
			UITable table = edit.getMemberTable();
			table.setRowSelectionInterval(row, row);
			table.editCellAt(row, 0);
			((UIRefPane) table.getEditorComponent()).setPK(userPk);
			return null;
		});
	}

	/** Types a code into the row's user ref and presses Enter, later, for a code that opens a message box. */
	private static void type(GroupEditPanel edit, int row, String code) {
		SwingUtilities.invokeLater(() -> {
			UITable table = edit.getMemberTable();
			table.setRowSelectionInterval(row, row);
			table.editCellAt(row, 0);
			JTextField field = ((UIRefPane) table.getEditorComponent()).getUITextField();
			field.setText(code);
			field.postActionEvent();
		});
	}

	private static String members(String code) throws Exception {
		return String.join(",", Store.query("SELECT m.cuserid FROM sm_usertroop g JOIN sm_usertroop_member m ON m.pk_group = g.pk_group"
				+ " WHERE g.group_code = ? AND g.owner = ? ORDER BY m.cuserid", rs -> rs.getString(1), code, Seed.USER1));
	}

	private DefaultMutableTreeNode groupNode(String name) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) dlg.getTree2ListPnl().getRoleUserTree().getModel().getRoot();
		DefaultMutableTreeNode groups = (DefaultMutableTreeNode) root.getChildAt(root.getChildCount() - 1);
		for (int i = 0; i < groups.getChildCount(); i++)
			if (name.equals(groups.getChildAt(i).toString()))
				return (DefaultMutableTreeNode) groups.getChildAt(i);
		return null;
	}

	private void select(String group) throws Exception {
		Gui.onEdt(() -> {
			dlg.getTree2ListPnl().getRoleUserTree().setSelectionPath(new TreePath(groupNode(group).getPath()));
			return null;
		});
	}

	/** A group is added with its members, edited and deleted; blank or taken names, the user himself and a member twice are refused. */
	@Test
	public void groupsAreAddedEditedAndDeleted() throws Exception {
		AbstractButton ok = Gui.findAll(dlg, ButtonPanel.class).get(0).getBtnOK();

		clickNow("UPPsysframev5-000097");
		GroupEditPanel edit = edit("", "");
		click(edit.getGroupSave());
		assertEquals("UPPsysframev5-000109", answerMessage());
		edit("sales", "Team");
		click(edit.getGroupSave());
		assertEquals("UPPsysframev5-000118", answerMessage());

		edit("sales", "Sales");
		Gui.onEdt(() -> {
			edit.getAddLine().doClick();
			return null;
		});
		pick(edit, 0, Seed.USER2);
		Gui.onEdt(() -> {
			edit.getAddLine().doClick();
			return null;
		});
		pick(edit, 1, Seed.USER2);
		click(edit.getAddLine());
		assertEquals("UPP101204-000031 user2", answerMessage());
		// the user himself, picked over user2's row while saving, leaves the row as it was
		pick(edit, 0, Seed.USER1);
		click(edit.getGroupSave());
		assertEquals("UPPsysframev5-000115", answerMessage());
		Gui.waitFor(() -> Gui.findAll(dlg, GroupEditPanel.class).isEmpty());
		assertEquals(Seed.USER2, members("sales"));
		assertEquals("user2 Li Si", groupNode("Sales").getChildAt(0).toString());
		// the chooser came back without a second listener on its buttons
		assertEquals(1, ok.getActionListeners().length);

		select("Sales");
		clickNow("UPPsysframev5-000098");
		GroupEditPanel edit2 = edit("sales", "Sales Team");
		Gui.onEdt(() -> {
			edit2.getMemberTable().setRowSelectionInterval(0, 0);
			edit2.getRemoveLine().doClick();
			// a line left blank counts for no member
			edit2.getAddLine().doClick();
			edit2.getGroupSave().doClick();
			return null;
		});
		assertEquals("Sales Team", Store.queryOne("SELECT group_name FROM sm_usertroop WHERE group_code = 'sales'", rs -> rs.getString(1)));
		assertEquals("", members("sales"));
		assertEquals(0, groupNode("Sales Team").getChildCount());

		select("Sales Team");
		click(Gui.button(dlg, "UPPsysframev5-000099"));
		answerMessage();
		Gui.waitFor(() -> groupNode("Sales Team") == null);
		assertNull(Store.queryOne("SELECT group_name FROM sm_usertroop WHERE group_code = 'sales'", rs -> rs.getString(1)));
		assertEquals(1, ok.getActionListeners().length);
	}

	/** An edit refused for its blank name, saved again with a name, updates that same group. */
	@Test
	public void aRefusedEditSavesTheSameGroupAgain() throws Exception {
		clickNow("UPPsysframev5-000097");
		GroupEditPanel add = edit("sales", "Sales");
		Gui.onEdt(() -> {
			add.getGroupSave().doClick();
			return null;
		});
		select("Sales");
		clickNow("UPPsysframev5-000098");
		GroupEditPanel edit = edit("sales", "");
		click(edit.getGroupSave());
		assertEquals("UPPsysframev5-000109", answerMessage());
		edit("sales", "Sales Team");
		click(edit.getGroupSave());
		Gui.waitFor(() -> Gui.findAll(dlg, GroupEditPanel.class).isEmpty());
		assertEquals(Integer.valueOf(1), Store.queryOne("SELECT COUNT(*) FROM sm_usertroop WHERE group_code = 'sales'", rs -> rs.getInt(1)));
		assertEquals("Sales Team", Store.queryOne("SELECT group_name FROM sm_usertroop WHERE group_code = 'sales'", rs -> rs.getString(1)));
		assertNull(groupNode("Sales"));
	}

	/** A typed code is looked up before the row takes it: a user fills it, himself, a listed member and an unknown code do not. */
	@Test
	public void typedCodesAreLookedUpFirst() throws Exception {
		clickNow("UPPsysframev5-000097");
		GroupEditPanel edit = edit("sales", "Sales");
		Gui.onEdt(() -> {
			edit.getAddLine().doClick();
			edit.getAddLine().doClick();
			return null;
		});
		type(edit, 0, "user2");
		Gui.waitFor(() -> "user2".equals(edit.getMemberTable().getValueAt(0, 0)));
		type(edit, 0, "user1");
		assertEquals("UPPsysframev5-000115", answerMessage());
		type(edit, 1, "user2");
		assertEquals("UPP101204-000031 user2", answerMessage());
		type(edit, 1, "nosuch");
		Gui.onEdt(() -> {
			edit.getGroupSave().doClick();
			return null;
		});
		assertEquals(Seed.USER2, members("sales"));
	}
}

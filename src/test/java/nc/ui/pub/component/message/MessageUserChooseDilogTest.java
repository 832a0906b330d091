/*
 * Builds the recipient chooser the way the send dialog does, for user1 in corp 1001, and walks its
 * tree. A role loads its users only when expanded, and the online node and a group node each hold
 * user2. Selecting a role, a group and the online node adds each user once to the chosen list.
 * Switching the corp ref to another corp rebuilds the tree with that corp's users but keeps the
 * same groups node. Confirming the modal dialog then returns the one user left in the list.
 */
package nc.ui.pub.component.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;

import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Test;

import nc.test.Gui;
import nc.test.Seed;
import nc.ui.bd.ref.CorpRefModel;
import nc.ui.pub.beans.UIDialog;
import nc.ui.pub.beans.UIRefPane;
import nc.ui.pub.beans.UITree;
import nc.ui.pub.component.RoleUserBizDelegator;
import nc.vo.uap.pf.OrganizeUnit;
import nc.vo.uap.pf.RoleUserParaVO;

public class MessageUserChooseDilogTest {

	@Before
	public void setUp() throws Exception {
		Seed.login(Seed.USER1, "user1", "1001");
	}

	/**
	 * Searches only the direct children, comparing each child's toString with text, and returns
	 * null when none matches.
	 */
	private static DefaultMutableTreeNode child(DefaultMutableTreeNode node, String text) {
		for (int i = 0; i < node.getChildCount(); i++)
			if (text.equals(node.getChildAt(i).toString()))
				return (DefaultMutableTreeNode) node.getChildAt(i);
		return null;
	}

	/**
	 * Joins each entry's pk with commas in list order; an empty model gives an empty string, and
	 * any entry that is not an OrganizeUnit fails the cast.
	 */
	private static String pks(JList list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getModel().getSize(); i++)
			sb.append(i == 0 ? "" : ",").append(((OrganizeUnit) list.getModel().getElementAt(i)).getPk());
		return sb.toString();
	}

	/** Roles (a role's users on expanding it), online users and own groups of the corp, added once each to the chosen list. */
	@Test
	public void rolesOnlineUsersAndGroupsGoToTheChosenListOnce() throws Exception {
		// as the send dialog builds its chooser
		MessageUserChooseDilog dlg = Gui.onEdt(() -> {
			RoleUserParaVO paravo = new RoleUserParaVO();
			paravo.setCorppk("1001");
			paravo.setRoleuservos(RoleUserBizDelegator.getInstance().getLocalUserVOByPKCorp("1001"));
			paravo.setShowOnLineUser(true);
			return new MessageUserChooseDilog((Container) null, paravo);
		});
		UITree tree = dlg.getTree2ListPnl().getRoleUserTree();
		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		// The lookups below rely on the root's child order: role/user branches first, with roles
		// as their first child, then online users, then groups.
		DefaultMutableTreeNode roleUser = (DefaultMutableTreeNode) root.getChildAt(0);
		DefaultMutableTreeNode roles = (DefaultMutableTreeNode) roleUser.getChildAt(0);
		DefaultMutableTreeNode cashier = child(roles, "cash Cashier");
		DefaultMutableTreeNode accountant = child(roles, "acct Accountant");
		DefaultMutableTreeNode online = (DefaultMutableTreeNode) root.getChildAt(1);
		DefaultMutableTreeNode team = child((DefaultMutableTreeNode) root.getChildAt(2), "Team");

		// a role not yet asked for has the expand handle; expanding it loads its users
		assertFalse(model.isLeaf(cashier));
		Gui.onEdt(() -> {
			tree.expandPath(new TreePath(cashier.getPath()));
			return null;
		});
		// Users appear only after the expansion, so the test polls for both children rather than
		// checking right after expandPath.
		Gui.waitFor(() -> cashier.getChildCount() == 2);
		assertEquals("user2 Li Si", online.getChildAt(0).toString());
		assertEquals("user2 Li Si", team.getChildAt(0).toString());

		JList list = Gui.findAll(dlg, JList.class).get(0);
		Gui.onEdt(() -> {
			tree.setSelectionPaths(new TreePath[] { new TreePath(accountant.getPath()), new TreePath(team.getPath()),
					new TreePath(online.getPath()) });
			Gui.button(dlg, "增加>>").doClick();
			return null;
		});
		// Accountant, Team and the online node together bring user2 twice, yet the list holds
		// user1 and user2 once each, so a user already chosen is not added again.
		assertEquals(Seed.USER1 + "," + Seed.USER2, pks(list));
		Gui.onEdt(() -> {
			// Removing index 0 drops user1 and leaves user2 alone, which is the single result
			// expected when the dialog is confirmed.
			list.setSelectedIndex(0);
			Gui.button(dlg, "<<删除").doClick();
			return null;
		});

		// the corp ref lists every corp; another corp brings its own users, and the groups stay
		UIRefPane corpRef = Gui.findAll(dlg, UIRefPane.class).get(0);
		assertTrue(corpRef.getRefModel() instanceof CorpRefModel);
		assertEquals("1001", corpRef.getRefPK());
		// Posting the action event after setting the text makes the ref resolve the typed code,
		// and the tree is then rebuilt, which is why the root is fetched again afterwards.
		Gui.onEdt(() -> {
			corpRef.getUITextField().setText("0001");
			corpRef.getUITextField().postActionEvent();
			return null;
		});
		DefaultMutableTreeNode newRoot = (DefaultMutableTreeNode) tree.getModel().getRoot();
		DefaultMutableTreeNode users = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) newRoot.getChildAt(0)).getChildAt(1);
		assertEquals("admin Account Administrator", users.getChildAt(0).toString());
		// DefaultMutableTreeNode compares by identity, so this proves the groups node is the very
		// object from before the switch, moved to the last position of the new root.
		assertEquals(team.getParent(), newRoot.getChildAt(newRoot.getChildCount() - 1));

		// showModal blocks, so it is queued on the event thread, and the button is pressed only
		// once the dialog is showing; the ID_OK result shows that button confirms.
		SwingUtilities.invokeLater(dlg::showModal);
		Gui.waitFor(dlg::isShowing);
		Gui.onEdt(() -> {
			Gui.button(dlg, "UPP101502-000001").doClick();
			return null;
		});
		Gui.waitFor(() -> !dlg.isShowing());
		assertEquals(UIDialog.ID_OK, dlg.getResult());
		OrganizeUnit[] chosen = dlg.getResultVOs();
		assertEquals(1, chosen.length);
		assertEquals(Seed.USER2, chosen[0].getPk());
	}
}

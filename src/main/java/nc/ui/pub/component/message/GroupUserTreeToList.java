/*
 * Extends the role/user tree-to-list chooser: when the added node holds a UserTroopVO, all of that
 * group's members are added to the list in one batch and the node is expanded in the tree.
 */
package nc.ui.pub.component.message;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import nc.ui.pub.component.RoleUserTreeToList;
import nc.ui.pub.usergroup.UserTroopVO;
import nc.vo.uap.pf.RoleUserParaVO;

public class GroupUserTreeToList extends RoleUserTreeToList {

    public GroupUserTreeToList() {
        super();
    }

    public GroupUserTreeToList(RoleUserParaVO paravo) {
        super(paravo);
    }

    public void addNodeDataToList(DefaultMutableTreeNode node) {
        super.addNodeDataToList(node);
        if (node.getUserObject() instanceof UserTroopVO) {
            UserTroopVO troop = (UserTroopVO) node.getUserObject();
            addBatchUserToList(troop.getGroupMembers());
            getRoleUserTree().expandPath(new TreePath(node.getPath()));
        }
    }
}

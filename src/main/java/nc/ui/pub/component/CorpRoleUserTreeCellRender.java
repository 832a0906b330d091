package nc.ui.pub.component;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import nc.ui.pub.usergroup.UserTroopVO;
import nc.vo.uap.pf.OrganizeUnit;

/**
 * 角色、用户树的绘制：用户(类型1)画成叶子，角色(类型2)、在线用户(类型0)、用户组和分类节点画成目录，
 * 不论它们下面是否已有节点。在线用户节点只显示"在线用户"，用户组显示组名。
 */
public class CorpRoleUserTreeCellRender extends DefaultTreeCellRenderer {

	public CorpRoleUserTreeCellRender() {
		super();
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		Object obj = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
		if (obj instanceof OrganizeUnit) {
			OrganizeUnit unit = (OrganizeUnit) obj;
			if (unit.getOrgUnitType() == 1) {
				setIcon(getLeafIcon());
			} else {
				setIcon(expanded ? getOpenIcon() : getClosedIcon());
			}
			setText(unit.getOrgUnitType() == 0 ? unit.getCode() : unit.toString());
		} else if (obj instanceof UserTroopVO) {
			setIcon(expanded ? getOpenIcon() : getClosedIcon());
			setText(((UserTroopVO) obj).getGroup_name());
		} else if (obj != null) {
			setIcon(expanded ? getOpenIcon() : getClosedIcon());
			setText(obj.toString());
		}
		return this;
	}
}

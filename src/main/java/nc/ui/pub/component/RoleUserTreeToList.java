package nc.ui.pub.component;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.UIButton;
import nc.ui.pub.beans.UIPanel;
import nc.ui.pub.beans.UIScrollPane;
import nc.ui.pub.beans.UITree;
import nc.vo.uap.pf.OrganizeUnit;
import nc.vo.uap.pf.RoleUserParaVO;

/**
 * 左边角色、用户树，右边已选用户列表，中间增加、删除按钮。
 * 
 * 选用户即加入该用户；选角色(或在线用户节点)加入它下面的用户。列表中只放用户(OrganizeUnit)，按主键不重复。
 */
public class RoleUserTreeToList extends UIPanel implements ActionListener {

	private RoleUserParaVO paravo = null;

	private RoleUserTreeScrollPnl roleuserScrollpane = null;

	private DefaultListModel listModel = null;

	private JList userList = null;

	private UIScrollPane listScrollPane = null;

	private UIButton btnAdd = null;

	private UIButton btnRemove = null;

	public RoleUserTreeToList() {
		this(null);
	}

	public RoleUserTreeToList(RoleUserParaVO paravo) {
		super();
		this.paravo = paravo;
		initUI();
	}

	private void initUI() {
		setLayout(new BorderLayout());
		UIPanel body = new UIPanel();
		body.setLayout(new BoxLayout(body, BoxLayout.LINE_AXIS));
		body.add(getRoleuserScrollpane());
		body.add(Box.createHorizontalStrut(5));
		Box buttons = Box.createVerticalBox();
		buttons.add(Box.createVerticalGlue());
		buttons.add(getBtnAdd());
		buttons.add(Box.createVerticalStrut(10));
		buttons.add(getBtnRemove());
		buttons.add(Box.createVerticalGlue());
		body.add(buttons);
		body.add(Box.createHorizontalStrut(5));
		body.add(getListScrollPane());
		add(body, BorderLayout.CENTER);

		if (paravo != null)
			addBatchUserToList(paravo.getSelectedUservos());
	}

	/**
	 * 角色、用户树面板。
	 */
	public RoleUserTreeScrollPnl getRoleuserScrollpane() {
		if (roleuserScrollpane == null) {
			roleuserScrollpane = paravo == null ? new RoleUserTreeScrollPnl() : new RoleUserTreeScrollPnl(paravo);
			roleuserScrollpane.setPreferredSize(new Dimension(200, 240));
		}
		return roleuserScrollpane;
	}

	public UITree getRoleUserTree() {
		return getRoleuserScrollpane().getRoleUserTree();
	}

	/**
	 * 已选用户，每项一个OrganizeUnit。
	 */
	public DefaultListModel getListModel() {
		if (listModel == null) {
			listModel = new DefaultListModel();
		}
		return listModel;
	}

	private JList getUserList() {
		if (userList == null) {
			userList = new JList(getListModel());
			userList.setName("UserList");
		}
		return userList;
	}

	private UIScrollPane getListScrollPane() {
		if (listScrollPane == null) {
			listScrollPane = new UIScrollPane();
			listScrollPane.setViewportView(getUserList());
			listScrollPane.setPreferredSize(new Dimension(200, 240));
		}
		return listScrollPane;
	}

	private UIButton getBtnAdd() {
		if (btnAdd == null) {
			btnAdd = new UIButton(NCLangRes.getInstance().getString("pfworkflow", "增加>>", "RoleUserTreeToList-000000"));
			btnAdd.setName("BtnAdd");
			btnAdd.addActionListener(this);
		}
		return btnAdd;
	}

	private UIButton getBtnRemove() {
		if (btnRemove == null) {
			btnRemove = new UIButton(NCLangRes.getInstance().getString("pfworkflow", "<<删除", "RoleUserTreeToList-000001"));
			btnRemove.setName("BtnRemove");
			btnRemove.addActionListener(this);
		}
		return btnRemove;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == getBtnAdd()) {
			TreeNode[] nodes = getRoleuserScrollpane().getSelectedNodes();
			for (int i = 0; nodes != null && i < nodes.length; i++) {
				addNodeDataToList((DefaultMutableTreeNode) nodes[i]);
			}
		} else if (e.getSource() == getBtnRemove()) {
			int[] indices = getUserList().getSelectedIndices();
			for (int i = indices.length - 1; i >= 0; i--) {
				getListModel().remove(indices[i]);
			}
		}
	}

	/**
	 * 把节点的用户加入列表：用户节点加入它自己；角色和在线用户节点先查出下面的用户(展开节点)，再全部加入。
	 */
	public void addNodeDataToList(DefaultMutableTreeNode node) {
		if (!(node.getUserObject() instanceof OrganizeUnit)) {
			return;
		}
		OrganizeUnit unit = (OrganizeUnit) node.getUserObject();
		if (unit.getOrgUnitType() == 1) {
			addBatchUserToList(new OrganizeUnit[] { unit });
		} else {
			getRoleuserScrollpane().expandRoleGroup(node, false);
			getRoleUserTree().expandPath(new TreePath(node.getPath()));
			addBatchUserToList(unit.getSubUnits());
		}
	}

	/**
	 * 加入用户；列表中已有同一主键的用户时跳过。
	 */
	public void addBatchUserToList(OrganizeUnit[] units) {
		for (int i = 0; units != null && i < units.length; i++) {
			if (contains(units[i].getPk())) {
				continue;
			}
			getListModel().addElement(units[i]);
		}
	}

	private boolean contains(String pk) {
		for (int i = 0; i < getListModel().getSize(); i++) {
			OrganizeUnit unit = (OrganizeUnit) getListModel().get(i);
			if (unit.getPk() != null && unit.getPk().equals(pk)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 按新的参数(如换了公司)重建树；已选的用户保留。
	 */
	public void resetTreeModel(RoleUserParaVO paravo) {
		this.paravo = paravo;
		getRoleuserScrollpane().setParavo(paravo);
		getRoleuserScrollpane().refreshTree();
	}
}

/*
 * Extends the user chooser dialog with user groups. A group node built from MessageTroopModel
 * hangs under the root of the role-user tree, and the add, edit and delete buttons on the top
 * panel act on the group picked in that tree. Tree selection sets currentUserTroop and
 * currentGroupNode, which edit and delete read. Deletes go to the troop model, whose Observer
 * notices make update() patch the group node in place. Adding or editing swaps the content pane
 * for a GroupEditPanel, and openInit, which also runs on window closing, puts the chooser layout
 * back.
 */
package nc.ui.pub.component.message;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.MessageDialog;
import nc.ui.pub.beans.UIButton;
import nc.ui.pub.beans.UIPanel;
import nc.ui.pub.beans.UITree;
import nc.ui.pub.beans.ValueChangedEvent;
import nc.ui.pub.component.ChooseUserDlg;
import nc.ui.pub.usergroup.UserTroopVO;
import nc.vo.uap.pf.OrganizeUnit;
import nc.vo.uap.pf.RoleUserParaVO;

public class MessageUserChooseDilog extends ChooseUserDlg implements
		TreeSelectionListener, Observer {

	/**
	 * Source of the group list; this dialog observes it, so every change it announces reaches
	 * update().
	 */
	private MessageTroopModel troopModel;

	/**
	 * Tree taken from the superclass's tree-to-list panel; it is read again in
	 * valueChanged(ValueChangedEvent).
	 */
	private UITree tree;

	private DefaultTreeModel treeModel;

	/**
	 * Cached group subtree, built on first use by getGroupNode and replaced by updateTree;
	 * update() edits it in place.
	 */
	private DefaultMutableTreeNode groupNode;

	/** 当前选择的组节点 */
	private DefaultMutableTreeNode currentGroupNode;

	/** 当前所选组 */
	private UserTroopVO currentUserTroop;

	/** 组节点的路径 */
	private TreePath groupPath;

	/** 组编辑panel */
	private GroupEditPanel groupTablePanel;

	private UIPanel topPanel;

	/** 增加组按钮 */
	private UIButton addBtn;

	/** 编辑组按钮 */
	private UIButton editBtn;

	/** 删除组按钮 */
	private UIButton delBtn;

	Container parent = null;

	RoleUserParaVO paravo = null;

	public MessageUserChooseDilog(Container parent,
			RoleUserParaVO paravo) {
		// The tree used below comes from the superclass panel, so it is read only after super()
		// has run.
		super(parent, paravo);
		this.parent = parent;
		this.paravo = paravo;
		tree = getTree2ListPnl().getRoleUserTree();
		tree.addTreeSelectionListener(this);
		treeModel = (DefaultTreeModel) tree.getModel();
		addBtnListener();
		troopModel = new MessageTroopModel();
		// Registering as observer before the group node is attached means later model changes
		// patch that node through update().
		troopModel.addObserver(this);
		((DefaultMutableTreeNode) treeModel.getRoot()).add(getGroupNode());
		tree.updateUI();
	}

	public DefaultMutableTreeNode getGroupNode() {
		if (groupNode == null) {
			updateGroupNode();
		}
		return groupNode;
	}

	public MessageTroopModel getTroopModel() {
		return troopModel;
	}

	/**
	 * 增加组按钮和编辑组按钮到上部面板中
	 */
	@Override
	public UIPanel getTopPanel() {
		// Built once: on the first call the superclass panel gets the three group buttons appended
		// after its own components.
		if (topPanel == null) {
			topPanel = super.getTopPanel();
			topPanel.add(getAddBtn());
			topPanel.add(getEditBtn());
			topPanel.add(getDelBtn());
		}
		return topPanel;
	}

	public GroupEditPanel getGroupTablePanel(UserTroopVO userTroop) {
		// Each call makes a new panel for the given group (null for a new group) and keeps it in
		// groupTablePanel.
		groupTablePanel = new GroupEditPanel(userTroop, this);
		return groupTablePanel;
	}

	/**
	 * 对增加、编辑、删除按钮增加事件监听；
	 */
	private void addBtnListener() {
		getAddBtn().addActionListener(this);
		getEditBtn().addActionListener(this);
		getDelBtn().addActionListener(this);
	}

	public UIButton getAddBtn() {
		if (addBtn == null) {
			addBtn = new UIButton(
					NCLangRes.getInstance().getStrByID("sysframev5",
							"UPPsysframev5-000097"));/*
													 * @res "新增组"
													 */
		}
		return addBtn;
	}

	public UIButton getEditBtn() {
		if (editBtn == null) {
			editBtn = new UIButton(
					NCLangRes.getInstance().getStrByID("sysframev5",
							"UPPsysframev5-000098"));/*
													 * @res "编辑组"
													 */
		}
		return editBtn;
	}

	public UIButton getDelBtn() {
		if (delBtn == null) {
			delBtn = new UIButton(
					NCLangRes.getInstance().getStrByID("sysframev5",
							"UPPsysframev5-000099"));/*
													 * @res "删除组"
													 */
		}
		return delBtn;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The superclass handles its own buttons first; the three group buttons are then
		// dispatched by the identity of the event source.
		super.actionPerformed(e);
		if (e.getSource() == getAddBtn()) {
			addGroup();
		} else if (e.getSource() == getEditBtn()) {
			editGroup();
		} else if (e.getSource() == getDelBtn()) {
			delGroup();
		}
	}

	/**
	 * 新增组
	 */
	protected void addGroup() {
		openGroupEdit(null);
	}

	/**
	 * 编辑组
	 */
	protected void editGroup() {
		if (currentUserTroop == null) {
			showErrorMessage(NCLangRes.getInstance().getStrByID("sysframev5",
					"UPPsysframev5-000100"));/* @res "请选择当前需要编辑的组！" */
			return;
		}
		// The panel gets the result of clone() rather than the VO held by the selected tree node.
		openGroupEdit((UserTroopVO) currentUserTroop.clone());
	}

	/**
	 * 删除组
	 */
	protected void delGroup() {
		if (currentUserTroop == null) {
			showErrorMessage(NCLangRes.getInstance().getStrByID("sysframev5",
					"UPPsysframev5-000101"));/* @res "请选择当前要删除的组！" */
			return;
		}
		// The tree is not touched here; it changes only when the model sends a DELETE notice to
		// update().
		troopModel.delTroop(currentUserTroop);
	}

	/**
	 * 增加或编辑用户组
	 */
	private void openGroupEdit(UserTroopVO userTroop) {
		// The whole content pane is swapped for the edit panel; openInit restores the chooser
		// layout.
		this.getContentPane().removeAll();
		this.getContentPane().add(getGroupTablePanel(userTroop));

		((JPanel) this.getContentPane()).updateUI();
	}

	/**
	 * 选中组或组内人员时记录当前组，其他节点清空当前组
	 */
	public void valueChanged(TreeSelectionEvent e) {
		// Example: picking a member (an OrganizeUnit) under group G makes G and its node current,
		// and picking G itself does the same; picking any other node, or clearing the selection,
		// clears the current group.
		TreePath path = tree.getSelectionPath();
		if (null == path) {
			currentUserTroop = null;
			return;
		}
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
				.getLastPathComponent();
		DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node
				.getParent();
		Object obj = node.getUserObject();
		Object parentObj = parentNode.getUserObject();
		if (obj instanceof UserTroopVO) {
			currentUserTroop = (UserTroopVO) obj;
			currentGroupNode = node;
		} else {
			if (obj instanceof OrganizeUnit
					&& (parentObj instanceof UserTroopVO)) {
				currentUserTroop = (UserTroopVO) parentObj;
				currentGroupNode = parentNode;
			} else {
				currentUserTroop = null;
				currentGroupNode = null;
			}
		}

	}

	public UserTroopVO getCurrentUserTroop() {
		return currentUserTroop;
	}

	/**
	 * 界面初始化
	 */
	public void openInit() {
		this.getContentPane().removeAll();
		subInit();
		((JPanel) this.getContentPane()).updateUI();
	}

	/**
	 * 更新节点，把组的信息显示出来
	 */
	private void updateGroupNode() {
		// Always a new node labelled with the localized group text. With a null or empty troop
		// list it has no children; otherwise it has one child per group, each holding one child
		// per member.
		groupNode = new DefaultMutableTreeNode();
		groupNode.setUserObject(NCLangRes.getInstance().getStrByID("sysframev5",
				"UPPsysframev5-000102"));/* @res "组" */
		List userTroops = troopModel.getTroopList();
		if (userTroops != null && userTroops.size() > 0) {
			Iterator it = userTroops.iterator();
			while (it.hasNext()) {
				UserTroopVO userGroup = (UserTroopVO) it.next();
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(
						userGroup);
				if (userGroup.getGroupMembers() != null
						&& userGroup.getGroupMembers().length > 0) {
					for (int i = 0; i < userGroup.getGroupMembers().length; i++) {
						DefaultMutableTreeNode userNode = new DefaultMutableTreeNode(
								userGroup.getGroupMembers()[i]);
						node.add(userNode);
					}
				}
				groupNode.add(node);
			}
		}
	}

	/**
	 * 更新树，新增用户组或删除、更新用户组后树中要显示最新信息
	 */
	public void updateTree() {
		// Needs groupNode already built and attached, which the constructor ensures; the old
		// subtree is detached before the fresh one is added, so the root never holds two.
		groupNode.removeFromParent();// 先从父节点中删除以前的用户组
		updateGroupNode();// 添加新的节点
		((DefaultMutableTreeNode) treeModel.getRoot()).add(getGroupNode());
		// The new group node is expanded so its groups are visible right after the refresh.
		groupPath = new TreePath(groupNode.getPath());
		tree.expandPath(groupPath);
		tree.updateUI();

	}

	/**
	 * 弹出错误消息
	 * 
	 * @param errorMsg
	 */
	private void showErrorMessage(String errorMsg) {
		MessageDialog.showErrorDlg(this, null, errorMsg);
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Restores the chooser layout first so the dialog does not close with the group edit panel
		// in its content pane.
		openInit();
		super.windowClosing(e);
	}

	/**
	 * userTroopModel变化时调用
	 */
	public void update(Observable o, Object arg) {
		// Relies on currentGroupNode still being the node picked when edit or delete began. UPDATE
		// removes that node and appends a rebuilt one at the end, so an edited group moves to the
		// bottom of the list; INSERT only appends.
		if (arg instanceof TroopUpdateContent) {
			UserTroopVO troopVO = ((TroopUpdateContent) arg).getUserTroopVO();
			TroopUpdateContent.UpdateTypeContent type = ((TroopUpdateContent) arg).getUpdateType();
			switch (type) {
			case DELETE:
				getGroupNode().remove(currentGroupNode);
				break;
			case UPDATE:
				getGroupNode().remove(currentGroupNode);
				DefaultMutableTreeNode updateNode = new DefaultMutableTreeNode(
						troopVO);
				if (troopVO.getGroupMembers() != null
						&& troopVO.getGroupMembers().length > 0) {
					for (int i = 0; i < troopVO.getGroupMembers().length; i++) {
						DefaultMutableTreeNode userNode = new DefaultMutableTreeNode(
								troopVO.getGroupMembers()[i]);
						updateNode.add(userNode);
					}
				}
				groupNode.add(updateNode);
				break;
			case INSERT:
				DefaultMutableTreeNode addNode = new DefaultMutableTreeNode(
						troopVO);
				if (troopVO.getGroupMembers() != null
						&& troopVO.getGroupMembers().length > 0) {
					for (int i = 0; i < troopVO.getGroupMembers().length; i++) {
						DefaultMutableTreeNode userNode = new DefaultMutableTreeNode(
								troopVO.getGroupMembers()[i]);
						addNode.add(userNode);
					}
				}
				groupNode.add(addNode);
				break;
			default:
				return;
			}
		}
		// After a handled change the selection-based fields are cleared, so edit and delete need a
		// new pick.
		currentGroupNode = null;
		currentUserTroop = null;
		tree.updateUI();
	}

	@Override
	public void valueChanged(ValueChangedEvent event) {
		super.valueChanged(event);
		// The tree and model are read again after the superclass handles the event, and the cached
		// group node is added under the root of the current model.
		tree = getTree2ListPnl().getRoleUserTree();
		treeModel = (DefaultTreeModel) tree.getModel();
		((DefaultMutableTreeNode) treeModel.getRoot()).add(getGroupNode());
		tree.updateUI();
	}
	     
	
}

/*
 * Scrollable tree of roles and users built from a RoleUserParaVO, optionally with a sibling node
 * for online users. Units in the parameter object's role/user array are split into a role branch
 * (type 2) and a user branch (every other type). Role nodes and the online-users node are filled
 * by expandRoleGroup: their OrganizeUnit is queried once through RoleUserBizDelegator and marked
 * as queried, and its sub-units become child nodes. Expansion comes from the expand handle through
 * a will-expand listener, or, for tree type 0, from a double click. refreshTree drops the cached
 * roots and model and rebuilds them from the current parameter object.
 */
package nc.ui.pub.component;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.UIScrollPane;
import nc.ui.pub.beans.UITree;
import nc.vo.uap.pf.OrganizeUnit;
import nc.vo.uap.pf.RoleUserParaVO;

/**
 *
 * 一级树型目录(角色节点、用户节点)
 *
 */
public class RoleUserTreeScrollPnl extends UIScrollPane {

    /**
     * Supplies the company key, the role/user units and the display switches; setParavo only swaps
     * the reference, so refreshTree is needed to rebuild from it.
     */
    private RoleUserParaVO paravo = null;

    private UITree tree = null;

    /**
     * Created once by getRoleUserTreeModel and reset to null by refreshTree.
     */
    private DefaultTreeModel treeModel = null;

    /**
     * The role and user branch nodes are created lazily and shared by initByRoleUserRoot and
     * createRoleUserRoot; refreshTree clears both so a rebuild starts from empty branches.
     */
    private DefaultMutableTreeNode roleroot = null;

    private DefaultMutableTreeNode userroot = null;

    public RoleUserTreeScrollPnl() {
        this(new RoleUserParaVO());
    }

    public RoleUserTreeScrollPnl(RoleUserParaVO paravo) {
        super();
        this.paravo = paravo;
        initTree();
        this.initListener();
    }

    private void initListener() {
        // Double-click expansion is wired only for tree type 0, while the expand-handle listener
        // below is added for every type.
        if (this.paravo.getTreeType() == 0) {
            // 添加Tree事件响应
            this.getRoleUserTree().addMouseListener(new TreeMouseAdapter());
        }
        // 点击节点前的展开图标时查出角色下的用户。展开过程中不能刷新树的界面，所以展开之后再查。
        this.getRoleUserTree().addTreeWillExpandListener(new TreeWillExpandListener() {
            public void treeWillExpand(TreeExpansionEvent e) {
                final DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
                // Only childless nodes are loaded. The load is deferred with invokeLater and
                // passes false, so expandRoleGroup refreshes the tree with updateUI instead of
                // expanding a path.
                if (node.getChildCount() <= 0) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            RoleUserTreeScrollPnl.this.expandRoleGroup(node, false);
                        }
                    });
                }
            }

            public void treeWillCollapse(TreeExpansionEvent e) {
            }
        });
    }

    /*
     * 设置Tree面板相关UI以及初始化Tree模型等数据
     */
    private void initTree() {
        this.setViewportView(this.getRoleUserTree());
        // A single click toggles a node's expansion.
        this.getRoleUserTree().setToggleClickCount(1);
        if (this.paravo.isShowOnLineUser()) {
            // With online users shown, the artificial "Root" node is hidden, and its two children
            // appear as top-level entries.
            this.getRoleUserTree().setRootVisible(false);
        }
    }

    /**
     * getTree. 创建树控件
     *
     * @return UITree
     */
    public UITree getRoleUserTree() {
        if (this.tree == null) {
            this.tree = new UITree();
            this.tree.setCellRenderer(new CorpRoleUserTreeCellRender());
            this.tree.setModel(this.getRoleUserTreeModel());
            this.tree.setShowsRootHandles(true);
        }
        return this.tree;
    }

    /**
     * 总树的model
     *
     * @return Model
     */
    public TreeModel getRoleUserTreeModel() {
        if (this.treeModel == null) {
            this.treeModel = this.initTreeModel();
        }
        return this.treeModel;
    }

    /**
     * Without online users the role/user group node itself becomes the root, and the "Root" node
     * is dropped. A role or online-users node not yet queried is no leaf, so it shows the expand
     * handle.
     */
    private DefaultTreeModel initTreeModel() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
        DefaultMutableTreeNode roleuserRoot = this.createRoleUserRoot();
        if (!this.paravo.isShowOnLineUser()) {
            root = roleuserRoot;
        } else {
            root.add(roleuserRoot);
            root.add(this.createOnlineUserRoot());
        }
        return new DefaultTreeModel(root) {
            public boolean isLeaf(Object node) {
                // An OrganizeUnit node that is not a plain user (type 1) and not yet queried
                // reports itself as non-leaf, so it shows a handle even with no children. For
                // example, an unqueried role returns false here. Once queried, a role with no
                // users falls back to super.isLeaf and shows as a leaf.
                Object obj = ((DefaultMutableTreeNode) node).getUserObject();
                if (obj instanceof OrganizeUnit && ((OrganizeUnit) obj).getOrgUnitType() != 1
                        && !((OrganizeUnit) obj).isQueryed()) {
                    return false;
                }
                return super.isLeaf(node);
            }
        };
    }

    private DefaultMutableTreeNode createRoleUserRoot() {
        DefaultMutableTreeNode roleuserRoot = new DefaultMutableTreeNode(
				NCLangRes.getInstance().getStrByID("pfworkflow",
						"UPPpfworkflow-000410"));
        // 数据初始化
        this.initByRoleUserRoot();
        // 把结点加入根结点
        if (this.paravo.canSelectRole()) {
            // The role branch, already filled by initByRoleUserRoot, is attached only when roles
            // can be selected; the user branch is always attached.
            roleuserRoot.add(this.getRoleRoot());
        }
        roleuserRoot.add(this.getUserRoot());
        return roleuserRoot;
    }

    private DefaultMutableTreeNode createOnlineUserRoot() {
        // Escaped text that is stored as the unit's code, while its name is left empty.
        String onlineUsersText = "\u5728\u7ebf\u7528\u6237";
        OrganizeUnit orgOnLineUsr = new OrganizeUnit();
        // Type 0 marks the online-users group, which expandRoleGroup loads through getOnlineUser.
        orgOnLineUsr.setOrgUnitType(0);
        orgOnLineUsr.setName("");
        orgOnLineUsr.setCode(onlineUsersText);
        DefaultMutableTreeNode onlineUserRoot = new DefaultMutableTreeNode(
                orgOnLineUsr);
        // Online users are queried right away, while the model is being built, rather than on
        // first expansion.
        this.expandRoleGroup(onlineUserRoot, false);
        return onlineUserRoot;
    }

    /**
     * 根节点处理
     */
    private void initByRoleUserRoot() {
        if (this.paravo.getRoleuservos() != null) {
            for (int i = 0; i < this.paravo.getRoleuservos().length; i++) {
                // Type 2 goes to the role branch; every other type, including 0 and 1, goes to the
                // user branch.
                if (this.paravo.getRoleuservos()[i].getOrgUnitType() == 2) {
                    this.getRoleRoot().add(
                            new DefaultMutableTreeNode(this.paravo
                                    .getRoleuservos()[i]));
                } else {
                    this.getUserRoot().add(
                            new DefaultMutableTreeNode(this.paravo
                                    .getRoleuservos()[i]));
                }
            }
        }
    }

    public RoleUserParaVO getParavo() {
        return this.paravo;
    }

    public void setParavo(RoleUserParaVO paravo) {
        this.paravo = paravo;
    }

    public DefaultMutableTreeNode getRoleRoot() {
        if (this.roleroot == null) {
            this.roleroot = new DefaultMutableTreeNode(
					NCLangRes.getInstance().getStrByID("pfworkflow",
							"UPPpfworkflow-000411"));
        }
        return this.roleroot;
    }

    public DefaultMutableTreeNode getUserRoot() {
        if (this.userroot == null) {
            this.userroot = new DefaultMutableTreeNode(
					NCLangRes.getInstance().getStrByID("pfworkflow",
							"UPPpfworkflow-000412"));
        }
        return this.userroot;
    }

    private class TreeMouseAdapter extends MouseAdapter {

        public void mouseReleased(MouseEvent e) {

        }

        public void mouseClicked(java.awt.event.MouseEvent e) {
            // Acts only on a double click over the first selected node. It ignores nodes whose
            // user object is not an OrganizeUnit, such as the branch labels, and acts only on
            // collapsed nodes.
            if (e.getClickCount() == 2) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) RoleUserTreeScrollPnl.this
                        .getSelectedNode();
                if (null == node)
                    return;
                if (!(node.getUserObject() instanceof OrganizeUnit))
                    return;
                if (RoleUserTreeScrollPnl.this.getRoleUserTree().isCollapsed(
                        RoleUserTreeScrollPnl.this.getSelectedPath())) {
                    RoleUserTreeScrollPnl.this.expandRoleGroup(node, true);
                }
            }
        }
    }

    /**
     * 角色下展开节点，当用户双击角色节点, 或 点击 节点前自动展开图标，此方法运行。
     */
    public void expandRoleGroup(DefaultMutableTreeNode node,
            boolean isExpandPath) {
        if (!(node.getUserObject() instanceof OrganizeUnit)) {
            return;
        }
        OrganizeUnit localvo = (OrganizeUnit) node.getUserObject();
        // A plain user (type 1) has nothing to expand.
        if (localvo.getOrgUnitType() == 1) {
            return;
        }
        // 如果没有进行过查询操作。
        if (!localvo.isQueryed()) {
            OrganizeUnit[] vos = null;
            if (localvo.getOrgUnitType() == 0) {
                vos = RoleUserBizDelegator.getInstance().getOnlineUser(
                        this.getParavo().getCorppk());
            } else if (localvo.getOrgUnitType() == 2) {
                // 如果是角色节点，则查询角色下的用户。
                vos = RoleUserBizDelegator.getInstance().getLocalUserVOByRolePK(
                        localvo.getPk(), this.getParavo().getCorppk());
            }
            localvo.setQueryed(true);
            localvo.setSubUnits(vos);

        }
        // 当该节点已拥有子节点时，不重复组装子节点数据
        if (node.getChildCount() <= 0) {
            this.initTreeByNode(node, localvo.getSubUnits());
        }
        // 选用户，则展开节点。
        if (isExpandPath) {
            // Expands the selected path, which for a double click is the clicked node.
            this.getRoleUserTree().expandPath(this.getSelectedPath());
        }
        else {
            // Otherwise the whole tree's UI is refreshed so the newly added children appear.
            this.getRoleUserTree().updateUI();
        }
    }

    public TreeNode getSelectedNode() {
        TreeNode[] selnodes = this.getSelectedNodes();
        // Returns the first selection, or null when nothing is selected.
        if (selnodes == null || selnodes.length == 0)
            return null;
        return selnodes[0];
    }

    public void initTreeByNode(DefaultMutableTreeNode node, OrganizeUnit[] vo) {
        // Replaces all children; a null array leaves the node empty.
        node.removeAllChildren();
        if (vo != null) {
            for (int i = 0; i < vo.length; i++) {
                node.add(new DefaultMutableTreeNode(vo[i]));
            }
        }
    }

    /**
     * 获取所有被选择的节点
     *
     */
    public TreeNode[] getSelectedNodes() {
        TreePath[] paths = this.getRoleUserTree().getSelectionPaths();
        if (paths == null || paths.length == 0)
            return null;
        TreeNode[] treenodes = new DefaultMutableTreeNode[paths.length];
        for (int i = 0; i < paths.length; i++) {
            treenodes[i] = (TreeNode) paths[i].getLastPathComponent();
        }
        return treenodes;
    }

    public TreePath getSelectedPath() {
        TreePath[] paths = this.getRoleUserTree().getSelectionPaths();
        if (paths == null || paths.length == 0)
            return null;
        return paths[0];
    }

    public void refreshTree() {
        // The roots are cleared along with the model because initByRoleUserRoot adds to whatever
        // branch nodes exist; keeping the old ones would add every unit a second time.
        this.roleroot = null;
        this.userroot = null;
        this.treeModel = null;
        this.getRoleUserTree().setModel(this.getRoleUserTreeModel());
        this.getRoleUserTree().updateUI();
    }
}

/*
 * Builds a tree of business navigation VOs from the shared BizflowRepo, hanging each node under
 * its parent key or at the root. Selecting a flow node (type 2) shows it in a FlowBrowsePanel,
 * which becomes a desktop tab when it has no parent. freshTree rebuilds the model, keeping the
 * selection and the user's collapsed directories; bFreshing stops selection events raised by a
 * rebuild from opening or switching tabs. The panel observes the repository only while it is added
 * to a container. The maintenance methods call the flow desktop service, then rebuild with the
 * repository cleared; errors are logged and shown in a dialog.
 */
package nc.ui.sm.flowdesktop;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import nc.bs.logging.Logger;
import nc.bs.uap.sf.facility.SFServiceFacility;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.FramePanel;
import nc.ui.pub.beans.ExtTabbedPane;
import nc.ui.pub.beans.MessageDialog;
import nc.ui.pub.beans.UIDialog;
import nc.ui.pub.beans.UIScrollPane;
import nc.ui.pub.beans.UITree;
import nc.ui.pub.bizflow.BizFlowGraph;
import nc.ui.sm.cmenu.Desktop;
import nc.vo.sm.flowdesktop.BusiFlowVO;
import nc.vo.sm.flowdesktop.BusiNavigationVO;

/**
 * 业务流程树：BizflowRepo中用户可见的目录(类型1)和流程(类型2)，选中流程时在流程浏览面板中显示。
 * 桌面抽屉中的流程中心(无参构造)把浏览面板放到桌面的页签区，FlowNaviPanel自己摆放浏览面板。
 * 流程维护中可以增加、修改、删除用户定制的(iscustom不为"0")目录和流程。
 */
public class FlowTreeScrollPanel extends UIScrollPane implements TreeSelectionListener, Observer {
	//个人定制的窗口
	private boolean isPrivate = true;
	/**
	 * Each rebuild replaces its model; the root is a hidden node with empty text.
	 */
	private UITree flowTree = null;
	//流程浏览面板
	private FlowBrowsePanel flowBrowsePan = null;
	/**
	 * Called after each selection change, once the browse panel has been updated.
	 */
	private ITreeNodeChangeLisener treenodeChangeListener = null;
	//正在重建树
	private boolean bFreshing = false;

	public FlowTreeScrollPanel() {
		this(true);
	}

	public FlowTreeScrollPanel(boolean isPrivate) {
		super();
		this.isPrivate = isPrivate;
		setViewportView(getFlowTree());
		// Builds the tree straight away from the cached repository, with every directory expanded.
		freshTree(true, true);
	}

	/**
	 * 流程浏览面板，个人定制的窗口中可以打开流程中的功能
	 */
	public FlowBrowsePanel getFlowBrowsePan() {
		if (flowBrowsePan == null) {
			flowBrowsePan = new FlowBrowsePanel(isPrivate);
		}
		return flowBrowsePan;
	}

	private UITree getFlowTree() {
		if (flowTree == null) {
			// A placeholder model until freshTree replaces it.
			flowTree = new UITree(new DefaultTreeModel(new DefaultMutableTreeNode("")));
			flowTree.setRootVisible(false);
			flowTree.setShowsRootHandles(true);
			flowTree.setCellRenderer(new FlowTreeCellRender());
			flowTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			flowTree.addTreeSelectionListener(this);
			flowTree.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// 浏览的页签关闭后，再点选中的流程重新显示
					if (getFlowBrowsePan().getParent() == null)
						browseSelectedFlow();
				}
			});
		}
		return flowTree;
	}

	/**
	 * 选中的树节点，没有选中时为null
	 */
	public DefaultMutableTreeNode getTreeNodeSelect() {
		TreePath path = getFlowTree().getSelectionPath();
		// The cast holds because every node in this tree's models is a DefaultMutableTreeNode.
		return path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
	}

	private BusiNavigationVO getSelectedNavi() {
		DefaultMutableTreeNode node = getTreeNodeSelect();
		// Every node buildTree creates holds a BusiNavigationVO; only the hidden root holds a
		// String.
		return node == null ? null : (BusiNavigationVO) node.getUserObject();
	}

	public void setTreenodeChangeListener(ITreeNodeChangeLisener listener) {
		treenodeChangeListener = listener;
	}

	public void valueChanged(TreeSelectionEvent e) {
		// Runs on every selection change, including those made by selectNode during a rebuild.
		browseSelectedFlow();
		if (treenodeChangeListener != null)
			treenodeChangeListener.treenodeChange();
	}

	/**
	 * 浏览选中的流程；浏览面板不在界面上时放到桌面的页签区。重建树时只刷新显示着的浏览面板
	 */
	private void browseSelectedFlow() {
		BusiNavigationVO voNavi = getSelectedNavi();
		// No selection, or a directory or any other non-flow type, shows nothing.
		if (voNavi == null || voNavi.getType().intValue() != 2)
			return;
		FlowBrowsePanel pan = getFlowBrowsePan();
		// During a rebuild, restoring the old selection must not reopen a browse tab the user has
		// closed.
		if (bFreshing && pan.getParent() == null)
			return;
		if (pan.getParent() == null) {
			ExtTabbedPane tabs = Desktop.getApplet().getDesktopTabbedPane();
			String sTitle = NCLangRes.getInstance().getStrByID("sysframev5", "UPPsysframev5-000024");
			tabs.insertTab(sTitle, null, pan, sTitle, tabs.getTabCount(), true);
		}
		// The tab is brought to the front only for user selections, not for rebuilds.
		if (!bFreshing && pan.getParent() instanceof JTabbedPane)
			((JTabbedPane) pan.getParent()).setSelectedComponent(pan);
		// The browse panel gets the whole navigation list as well as the selected flow.
		pan.setFlowList(BizflowRepo.getInstance().getBusiNavis());
		pan.browseFlow(voNavi);
	}

	/**
	 * 重建流程树，保留选中的节点；目录都展开，用户收起的除外
	 * 
	 * @param bUseCache
	 *            false时清空资源库，重新查询用户的流程
	 * @param bExpandAll
	 *            是否也展开用户收起的目录
	 */
	public void freshTree(boolean bUseCache, boolean bExpandAll) {
		if (!bUseCache) {
			// 清空资源库时各个显示着的流程树都重建
			BizflowRepo.getInstance().clearRepo();
		}
		// Collects the keys of directories that have children and are collapsed in the old model;
		// for example, a directory the user folded stays folded after the rebuild unless
		// bExpandAll is set.
		HashSet setCollapsed = new HashSet();
		Enumeration enu = ((DefaultMutableTreeNode) getFlowTree().getModel().getRoot()).breadthFirstEnumeration();
		while (enu.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) enu.nextElement();
			if (node.getUserObject() instanceof BusiNavigationVO && node.getChildCount() > 0
					&& !getFlowTree().isExpanded(new TreePath(node.getPath())))
				setCollapsed.add(((BusiNavigationVO) node.getUserObject()).getPrimaryKey());
		}
		// Read before the rebuild because the new model drops the old selection.
		BusiNavigationVO voSelected = getSelectedNavi();
		// The finally block resets the flag even when buildTree throws, so later user selections
		// still open tabs.
		bFreshing = true;
		try {
			buildTree(setCollapsed, voSelected, bExpandAll);
		} finally {
			bFreshing = false;
		}
	}

	private void buildTree(HashSet setCollapsed, BusiNavigationVO voSelected, boolean bExpandAll) {
		// 节点挂在上级目录下，上级目录不在时挂在根下
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
		// The first pass maps every key to its node, so a child listed before its parent can still
		// be attached in the second pass.
		HashMap mapNode = new HashMap();
		ArrayList alNavis = BizflowRepo.getInstance().getBusiNavis();
		Iterator it = alNavis.iterator();
		while (it.hasNext()) {
			BusiNavigationVO voNavi = (BusiNavigationVO) it.next();
			mapNode.put(voNavi.getPrimaryKey(), new DefaultMutableTreeNode(voNavi));
		}
		it = alNavis.iterator();
		while (it.hasNext()) {
			BusiNavigationVO voNavi = (BusiNavigationVO) it.next();
			// A parent key that is not in the list, or a null one, finds no node here, and the
			// node becomes top-level.
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) mapNode.get(voNavi.getPk_parent());
			(parent == null ? root : parent).add((DefaultMutableTreeNode) mapNode.get(voNavi.getPrimaryKey()));
		}
		// The new model starts fully collapsed with no selection, which is why both were captured
		// beforehand.
		getFlowTree().setModel(new DefaultTreeModel(root));

		// Walks every node, flows included; expandPath has no effect on a leaf.
		it = mapNode.values().iterator();
		while (it.hasNext()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) it.next();
			// The constructor passes bExpandAll as true, which expands everything; update passes
			// false, which keeps the collapsed set folded.
			if (bExpandAll || !setCollapsed.contains(((BusiNavigationVO) node.getUserObject()).getPrimaryKey()))
				getFlowTree().expandPath(new TreePath(node.getPath()));
		}
		// A selected entry that no longer exists, such as a deleted one, finds no node, and
		// selectNode ignores the null.
		if (voSelected != null)
			selectNode((DefaultMutableTreeNode) mapNode.get(voSelected.getPrimaryKey()));
	}

	private void selectNode(DefaultMutableTreeNode node) {
		if (node != null) {
			TreePath path = new TreePath(node.getPath());
			getFlowTree().setSelectionPath(path);
			// Scrolls so that a node selected after a rebuild is visible.
			getFlowTree().scrollPathToVisible(path);
		}
	}

	/**
	 * A breadth-first search by primary key that selects the first match; an unknown key selects
	 * nothing.
	 */
	private void selectNode(String pk_navigation) {
		Enumeration enu = ((DefaultMutableTreeNode) getFlowTree().getModel().getRoot()).breadthFirstEnumeration();
		while (enu.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) enu.nextElement();
			if (node.getUserObject() instanceof BusiNavigationVO
					&& pk_navigation.equals(((BusiNavigationVO) node.getUserObject()).getPrimaryKey())) {
				selectNode(node);
				return;
			}
		}
	}

	/**
	 * 资源库清空了：重新取用户的流程
	 */
	public void update(Observable o, Object arg) {
		// Passing true avoids clearing the repository again, which would notify the observers once
		// more.
		freshTree(true, false);
	}

	public void addNotify() {
		super.addNotify();
		// Registration follows display: a tree removed from its container stops rebuilding and is
		// no longer held by the repository.
		BizflowRepo.getInstance().addObserver(this);
	}

	public void removeNotify() {
		BizflowRepo.getInstance().deleteObserver(this);
		super.removeNotify();
	}

	private static boolean isDir(BusiNavigationVO voNavi) {
		// Only type 1 counts as a directory; flows are type 2.
		return voNavi.getType().intValue() == 1;
	}

	/**
	 * 只有"0"是系统预置的
	 */
	private static boolean isCustom(BusiNavigationVO voNavi) {
		// A null iscustom value also counts as custom.
		return !"0".equals(voNavi.getIscustom());
	}

	/**
	 * 没有选中时加在顶层，否则加在选中的定制目录下
	 */
	public boolean isAddDir() {
		BusiNavigationVO voNavi = getSelectedNavi();
		// With nothing selected, the new directory goes to the top level.
		return voNavi == null || (isDir(voNavi) && isCustom(voNavi));
	}

	/**
	 * 流程加在选中的定制目录下
	 */
	public boolean isAddFlow() {
		BusiNavigationVO voNavi = getSelectedNavi();
		return voNavi != null && isDir(voNavi) && isCustom(voNavi);
	}

	public boolean isUpdateDir() {
		// Uses the same rule as adding a flow: a custom directory must be selected.
		return isAddFlow();
	}

	public boolean isUpdateFlow() {
		BusiNavigationVO voNavi = getSelectedNavi();
		return voNavi != null && !isDir(voNavi) && isCustom(voNavi);
	}

	public boolean isDelete() {
		BusiNavigationVO voNavi = getSelectedNavi();
		return voNavi != null && isCustom(voNavi);
	}

	/**
	 * 添加目录
	 */
	public void addDir() {
		BusiNavigationVO voParent = getSelectedNavi();
		String sTitle = NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000095");
		// A cancelled or blank input adds nothing.
		String sName = (String) MessageDialog.showInputDlg(this, sTitle, sTitle, "");
		if (sName == null || sName.trim().length() == 0)
			return;
		try {
			BusiNavigationVO voDir = SFServiceFacility.getBusiFlowDesktopService().insertDir(
					voParent == null ? null : voParent.getPrimaryKey(), sName.trim());
			// Passing false clears the repository so the new directory is fetched; it is selected
			// afterwards because the rebuild replaces every node.
			freshTree(false, false);
			selectNode(voDir.getPrimaryKey());
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
			MessageDialog.showErrorDlg(this, sTitle, e.getMessage());
		}
	}

	/**
	 * 修改目录名
	 */
	public void updateDir() {
		BusiNavigationVO voDir = getSelectedNavi();
		String sTitle = NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000097");
		// Expects a selected custom directory, as reported by isUpdateDir.
		String sName = (String) MessageDialog.showInputDlg(this, sTitle, sTitle, voDir.getName());
		if (sName == null || sName.trim().length() == 0)
			return;
		try {
			SFServiceFacility.getBusiFlowDesktopService().renameDir(voDir.getPrimaryKey(), sName.trim());
			freshTree(false, false);
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
			MessageDialog.showErrorDlg(this, sTitle, e.getMessage());
		}
	}

	/**
	 * 在选中的目录下添加流程
	 */
	public void addFlow() {
		// Expects a selected custom directory, as reported by isAddFlow.
		BusiNavigationVO voDir = getSelectedNavi();
		String sTitle = NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000096");
		BusiFlowVO voFlow = designFlow(sTitle, null);
		if (voFlow == null)
			return;
		try {
			BusiNavigationVO voNavi = SFServiceFacility.getBusiFlowDesktopService().insertFlow(voDir.getPrimaryKey(), voFlow);
			freshTree(false, false);
			selectNode(voNavi.getPrimaryKey());
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
			MessageDialog.showErrorDlg(this, sTitle, e.getMessage());
		}
	}

	/**
	 * 修改选中的流程
	 */
	public void updateFlow() {
		BusiNavigationVO voNavi = getSelectedNavi();
		String sTitle = NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000098");
		try {
			// The navigation entry carries the flow key, and the full flow is loaded to prefill
			// the designer.
			BusiFlowVO voFlow = SFServiceFacility.getBusiFlowDesktopQueryService().findFlowVOByPK(voNavi.getPk_busiworkflow());
			voFlow = designFlow(sTitle, voFlow);
			if (voFlow == null)
				return;
			SFServiceFacility.getBusiFlowDesktopService().updateFlow(voFlow);
			freshTree(false, false);
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
			MessageDialog.showErrorDlg(this, sTitle, e.getMessage());
		}
	}

	/**
	 * 在流程设计器中新建(voFlow为null)或修改流程
	 * 
	 * @return 确定时为带有流程名称和流程图的流程，取消时为null
	 */
	private BusiFlowVO designFlow(String sTitle, BusiFlowVO voFlow) {
		// 已有的流程可以作为子流程
		ArrayList alFlows = new ArrayList();
		Iterator it = BizflowRepo.getInstance().getBusiNavis().iterator();
		while (it.hasNext()) {
			BusiNavigationVO voNavi = (BusiNavigationVO) it.next();
			if (!isDir(voNavi))
				alFlows.add(voNavi);
		}
		FlowDesignDialog dlg = new FlowDesignDialog(this);
		dlg.setTitle(sTitle);
		// 步骤和图标用打开设计器的流程维护节点所属的产品
		FramePanel frame = (FramePanel) SwingUtilities.getAncestorOfClass(FramePanel.class, this);
		// Expects this panel to sit inside a FramePanel; getAncestorOfClass gives null otherwise.
		dlg.setProductID(frame.getFuncRegisterVO().getSubsystemId());
		dlg.initDialog(alFlows, voFlow);
		try {
			if (dlg.showModal() != UIDialog.ID_OK)
				return null;
			BizFlowGraph graph = dlg.getBizFlowGraph();
			// An existing flow is changed in place, so it keeps its key for updateFlow.
			BusiFlowVO vo = voFlow == null ? new BusiFlowVO() : voFlow;
			vo.setName(graph.getBizFlow().getName());
			// 没有步骤的流程得到null，保存为没有流程图
			vo.setWfchartString(graph.generateXMLString());
			return vo;
		} finally {
			// destroy runs on OK, on cancel and on exceptions alike.
			dlg.destroy();
		}
	}

	/**
	 * 删除选中的目录(连同其中的一切)或流程
	 */
	public void deleteNode() {
		BusiNavigationVO voNavi = getSelectedNavi();
		String sTitle = NCLangRes.getInstance().getStrByID("flowdesk", "UC001-0000039");
		// The prompt is the title, the entry's name and a question mark; any answer other than yes
		// leaves the entry.
		if (MessageDialog.showYesNoDlg(this, sTitle, sTitle + " " + voNavi.getName() + "?") != MessageDialog.ID_YES)
			return;
		try {
			// Deletes by navigation key and then rebuilds from a cleared repository, so the
			// removed entry and its contents disappear from the tree.
			SFServiceFacility.getBusiFlowDesktopService().deleteNavigation(voNavi.getPrimaryKey());
			freshTree(false, false);
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
			MessageDialog.showErrorDlg(this, sTitle, e.getMessage());
		}
	}
}

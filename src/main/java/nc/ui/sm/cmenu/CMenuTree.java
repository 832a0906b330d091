/*
 * A tree of CMenuItem nodes for the function menu. A left double-click opens a leaf node with a
 * registered class name through SFClientUtil, in the user's chosen open mode. A popup trigger
 * selects the node under the pointer and shows a one-item menu, and that item adds the selected
 * node to the desktop icon panel. Without an icon panel the popup never appears, so
 * AddToDesktopAction runs only when iconPanel is set.
 */
package nc.ui.sm.cmenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;
import javax.swing.tree.TreePath;

import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.UIMenuItem;
import nc.ui.pub.beans.UIPopupMenu;
import nc.ui.pub.beans.UITree;
import nc.ui.sm.desktopicon.DesktopIconPanel;
import nc.ui.uap.sf.SFClientUtil;
import nc.vo.sm.funcreg.FuncRegisterVO;

/**
 * 功能菜单树：节点为CMenuItem。双击功能节点按用户设置的打开方式打开它；
 * 右键菜单“添加到桌面”把功能节点作为快捷方式加到“我的工作”桌面上。
 */
public class CMenuTree extends UITree {

	private static final long serialVersionUID = 7364013530281390286L;

	// “我的工作”桌面，系统管理员没有，这时也没有右键菜单
	private DesktopIconPanel iconPanel = null;

	private UIPopupMenu popupMenu = null;

	/**
	 * @param iconPanel
	 *            “我的工作”桌面，可以为null
	 * @param root
	 *            树根，不显示（是叶子时显示，例如“没有任何功能权限”）
	 */
	public CMenuTree(DesktopIconPanel iconPanel, CMenuItem root) {
		super(new DefaultTreeModel(root));
		this.iconPanel = iconPanel;
		initialize(root);
	}

	private void initialize(CMenuItem root) {
		// The root is hidden unless it is a leaf, so a tree holding only a single message node
		// still shows that node.
		setRootVisible(root.isLeaf());
		setShowsRootHandles(true);
		setCellRenderer(new SMTreeCellRenderer());
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		addMouseListener(new MouseHandler());
	}

	/**
	 * Built on the first popup and reused for every later one.
	 */
	private UIPopupMenu getPopupMenu() {
		if (popupMenu == null) {
			popupMenu = new UIPopupMenu();
			UIMenuItem item = new UIMenuItem(NCLangRes.getInstance().getString("sysframev5", "添加到桌面",
					"CMenuTree-00000000"));
			item.addActionListener(new AddToDesktopAction());
			popupMenu.add(item);
		}
		return popupMenu;
	}

	/**
	 * 打开功能节点；目录、没有注册类的节点不打开
	 */
	private void openNode(TreePath path) {
		// A double-click on empty space gives a null path, which ends here.
		if (path == null || !(path.getLastPathComponent() instanceof CMenuItem))
			return;
		CMenuItem item = (CMenuItem) path.getLastPathComponent();
		FuncRegisterVO frVO = item.getFuncRegisterVO();
		// Directories, nodes without a register VO and blank class names are skipped; for example,
		// a class name of "  " trims to length 0 and is not opened.
		if (item.isLeaf() && frVO != null && frVO.getClassName() != null
				&& frVO.getClassName().trim().length() > 0) {
			SFClientUtil.open(this, frVO, SFClientUtil.getFuncnodeOpenMode());
		}
	}

	private class MouseHandler extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
				// getPathForLocation gives null off any row, and openNode accepts that.
				openNode(getPathForLocation(e.getX(), e.getY()));
			}
		}

		// 各平台弹出菜单的时机不同，按下、松开都要判断
		public void mousePressed(MouseEvent e) {
			showPopupMenu(e);
		}

		public void mouseReleased(MouseEvent e) {
			showPopupMenu(e);
		}

		private void showPopupMenu(MouseEvent e) {
			// Both the pressed and the released event reach here; only the one the platform marks
			// as the popup trigger goes further.
			if (!e.isPopupTrigger() || iconPanel == null)
				return;
			TreePath path = getPathForLocation(e.getX(), e.getY());
			if (path != null) {
				// The node is selected before the menu is shown because AddToDesktopAction reads
				// the selection, not the click position.
				setSelectionPath(path);
				getPopupMenu().show(CMenuTree.this, e.getX(), e.getY());
			}
		}
	}

	private class AddToDesktopAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Reads the selection set by showPopupMenu; a path that is not a CMenuItem adds
			// nothing.
			TreePath path = getSelectionPath();
			if (path != null && path.getLastPathComponent() instanceof CMenuItem) {
				iconPanel.createNewShortcut((CMenuItem) path.getLastPathComponent());
			}
		}
	}
}

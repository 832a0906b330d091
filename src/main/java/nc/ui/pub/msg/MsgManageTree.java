/*
 * Drawer page with a tree of the message center's folders. Its root is the message center and its
 * children come from MessagePanel.getFolderNames, so a child's index equals the folder constant.
 * Selecting a child finds the MessagePanel in the desktop's console tab, calls showFolder with
 * that index and brings the tab forward.
 */
package nc.ui.pub.msg;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import nc.ui.ml.NCLangRes;
import nc.ui.pub.FramePanel;
import nc.ui.pub.beans.UIPanel;
import nc.ui.pub.beans.UIScrollPane;
import nc.ui.pub.beans.UITree;
import nc.ui.sm.cmenu.Desktop;

/**
 * 桌面抽屉的"消息"页：列出消息中心(MessagePanel)的消息夹，选中一个就在控制台页签中显示它。
 */
public class MsgManageTree extends JPanel implements TreeSelectionListener {

	private UITree tree = null;

	private DefaultMutableTreeNode root = null;

	public MsgManageTree() {
		super();
		setLayout(new BorderLayout());
		UIScrollPane scroll = new UIScrollPane();
		scroll.setViewportView(getTree());
		add(scroll, BorderLayout.CENTER);
	}

	public UITree getTree() {
		if (tree == null) {
			root = new DefaultMutableTreeNode(NCLangRes.getInstance().getString("pfworkflow", "消息中心",
					"MessagePanel-000002"));
			// Adding children in array order keeps each child's index equal to its folder
			// constant.
			String[] folders = MessagePanel.getFolderNames();
			for (int i = 0; i < folders.length; i++) {
				root.add(new DefaultMutableTreeNode(folders[i]));
			}
			tree = new UITree(new DefaultTreeModel(root));
			tree.setName("MsgManageTree");
			tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			tree.addTreeSelectionListener(this);
		}
		return tree;
	}

	/**
	 * 选中的消息夹在控制台页签的消息中心显示，并切换到该页签。
	 */
	public void valueChanged(TreeSelectionEvent e) {
		TreePath path = getTree().getSelectionPath();
		// getIndex returns -1 for the root, as it is not its own child, so selecting it does
		// nothing.
		int folder = path == null ? -1 : root.getIndex((DefaultMutableTreeNode) path.getLastPathComponent());
		// 没有选中消息夹(如选中根)，或者消息中心没有装载
		Desktop desktop = Desktop.getApplet();
		UIPanel panel = folder < 0 ? null : desktop.getDesktopPanel().getMessagePanel();
		if (panel == null) {
			return;
		}
		// The console may hold the MessagePanel inside a FramePanel, which is unwrapped to reach
		// it.
		MessagePanel centre = (MessagePanel) (panel instanceof FramePanel ? ((FramePanel) panel).getToftPanel() : panel);
		centre.showFolder(folder);
		desktop.getDesktopTabbedPane().setSelectedComponent(panel);
	}
}

/*
 * Builds a popup menu that mirrors a folder tree fetched from the file system service. Each folder
 * becomes a submenu filled recursively, and each file becomes an item whose action calls
 * FileManageServletClient.showFileInWeb with the data source name and the file's full path. The
 * tree is loaded once, in the constructor, so the menu does not follow later changes.
 */
package nc.ui.pub.filesystem;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.bs.pub.filesystem.FileSystemUtil;
import nc.bs.pub.filesystem.IFileSystemService;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.ClientEnvironment;
import nc.ui.pub.beans.MessageDialog;
import nc.ui.sm.login.ClientAssistant;
import nc.vo.pub.BusinessException;
import nc.vo.pub.filesystem.NCFileNode;

/**
 * 创建一个弹出窗口，根据服务端返回的数据来构建
 */
public class FileManagePopupMenu extends JPopupMenu {

	/**
	 * Menu action for one file node; its label is the file name and its icon is picked from the
	 * extension.
	 */
	private class MenuItemAction extends AbstractAction {
		private static final long serialVersionUID = -5821952918136673320L;
		NCFileNode node = null;

		public MenuItemAction(NCFileNode node) {
			this.node = node;
			this.putValue(Action.NAME, node.getName());
			this.putValue(Action.SMALL_ICON, getIconByName(node.getName()));
		}

		public void actionPerformed(ActionEvent e) {
			String path = node.getFullPath();
			String dsName = ClientEnvironment.getInstance().getConfigAccount()
					.getDataSourceName();
			try {
				FileManageServletClient.showFileInWeb(dsName, path);
			} catch (Exception e1) {
				e1.printStackTrace();
				// Failures are printed and shown in an error dialog over the component that opened
				// the menu.
				MessageDialog.showErrorDlg(getInvoker(), NCLangRes.getInstance()
						.getStrByID("pc", "FileManageUI-000000"), e1.getMessage());
			}
		}

		/**
		 * 根据文件名获得图标
		 */
		Icon getIconByName(String name) {
			Icon icon = null;
			// Example: "Report.PDF" gives ext "pdf" and loads images/filesystem/pdf.png; a name
			// with no dot, or a load that returns null, falls back to default.png.
			int index = name.lastIndexOf(".");
			if (index != -1) {
				String ext = name.substring(index + 1).toLowerCase();
				icon = ClientAssistant.loadImageIcon("images/filesystem/" + ext
						+ ".png");
			}
			if (icon == null) {
				icon = ClientAssistant
						.loadImageIcon("images/filesystem/default.png");
			}
			return icon;
		}
	}

	private static final long serialVersionUID = 8403367398548783316L;

	private String rootDirStr = null;

	public FileManagePopupMenu(String rootDirStr) {
		// Written as the UIs write their root ("\\a\\b\\" becomes "a/b"), so it matches node paths in
		// findNode. A null root leaves the menu empty.
		if (rootDirStr != null) {
			this.rootDirStr = FileSystemUtil.validatePathString(rootDirStr);
		}
		initalized();
	}

	private void initalized() {
		NCFileNode rootNode = null;
		if (rootDirStr != null) {
			IFileSystemService service = NCLocator
					.getInstance().lookup(IFileSystemService.class);
			try {
				// Asks for the tree at rootDirStr, created as needed, for the current user name;
				// findNode then locates the node for rootDirStr inside the returned tree.
				NCFileNode node = service
						.getNCFileNodeTreeAndCreateAsNeed(rootDirStr,
								ClientEnvironment.getInstance().getUser()
										.getUserName());
				rootNode = FileManageUI.findNode(node, rootDirStr);
			} catch (BusinessException e) {
				e.printStackTrace();
				Logger.error(e.getMessage(), e);
			}
		}
		if (rootNode == null) {
			return;
		} else {
			int childCount = rootNode.getChildCount();
			for (int i = 0; i < childCount; i++) {
				TreeNode cNode = rootNode.getChildAt(i);
				// Children that are not NCFileNode are skipped. getAllowsChildren, not the child
				// count, marks a folder, so an empty folder still gives an empty submenu.
				if (cNode instanceof NCFileNode) {
					NCFileNode theNode = (NCFileNode) cNode;
					if (theNode.getAllowsChildren()) {
						JMenu menu = new JMenu(theNode.getName());
						construnctMenu(menu, theNode);
						this.add(menu);
					} else {
						MenuItemAction action = new MenuItemAction(theNode);
						this.add(action);
					}
				}
			}
		}
	}

	/**
	 * Same folder-or-file rule as initalized, one level deeper per recursive call, so submenu
	 * depth equals folder depth.
	 */
	private void construnctMenu(JMenu parent, NCFileNode node) {
		int childCount = node.getChildCount();
		for (int i = 0; i < childCount; i++) {
			TreeNode cNode = node.getChildAt(i);
			if (cNode instanceof NCFileNode) {
				NCFileNode theNode = (NCFileNode) cNode;
				if (theNode.getAllowsChildren()) {
					JMenu menu = new JMenu(theNode.getName());
					construnctMenu(menu, theNode);
					parent.add(menu);
				} else {
					MenuItemAction action = new MenuItemAction(theNode);
					parent.add(action);
				}
			}
		}
	}
}

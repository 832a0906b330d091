/*
 * Shows a server-side file tree in a Swing panel and lets the user create folders, delete, upload,
 * download, preview and rename its nodes. constructTree loads the tree through IFileSystemService
 * and makes the node whose full path equals rootDirStr the model root. Each action reads the tree
 * selection, calls the service or FileManageServletClient, and then patches the DefaultTreeModel
 * in place instead of reloading it. rootNode is shared by the renderer, the tree UI and every
 * action; each action returns at once while it is null. Renaming happens inside
 * CTreeCellEditor.getCellEditorValue, and CTreeUI clears the editor's node when an edit is
 * cancelled.
 */
package nc.ui.pub.filesystem;

import com.sun.java.swing.plaf.windows.WindowsToolBarSeparatorUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.bs.pub.filesystem.FileSystemUtil;
import nc.bs.pub.filesystem.IFileSystemService;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.ClientEnvironment;
import nc.ui.pub.beans.MessageDialog;
import nc.ui.pub.beans.UIDialog;
import nc.ui.pub.beans.UITree;
import nc.ui.sm.login.ClientAssistant;
import nc.vo.pub.BusinessException;
import nc.vo.pub.filesystem.NCFileNode;

/**
 * 文件管理UI类
 * 
 * 
 */
public class FileManageUI extends JPanel {

	private static final long serialVersionUID = -2269771697062506234L;
	
	/**
	 * Returns the name unchanged, so when no render is set the root label is the root node's own
	 * name.
	 */
	private class DefaultFileNameRender implements IRootNodeNameRender{
		public String getDisplayName(String name){
			return name;
		}
	}

	/**
	 * Tree UI，根节点不允许编辑
	 */
	private class CTreeUI extends BasicTreeUI {
		@Override
		protected void completeEditing(boolean messageStop, boolean messageCancel, boolean messageTree) {
			// BasicTreeUI reads the editor value on every completion, and CTreeCellEditor renames
			// there. A cancelled edit (messageTree false, e.g. Escape) must rename nothing, so the
			// editor forgets its node first.
			if (!messageTree && tree.getCellEditor() instanceof CTreeCellEditor) {
				((CTreeCellEditor) tree.getCellEditor()).node = null;
			}
			super.completeEditing(messageStop, messageCancel, messageTree);
		}

		/**
		 * Refuses to edit when the path ends at rootNode, so the root cannot be renamed by
		 * clicking, by keys or by RenameTreeNodeAction. A null path goes to the superclass
		 * unchanged.
		 */
		@Override
		protected boolean startEditing(TreePath path, MouseEvent event) {
			Object obj = null;
			if (path != null) {
				obj = path.getLastPathComponent();
				if (obj.equals(rootNode)) {
					return false;
				}
			}
			return super.startEditing(path, event);
		}
	}

	/**
	 * TreeCell UI，自定义图标
	 */
	private class CTreeCellRender extends DefaultTreeCellRenderer {

		private static final long serialVersionUID = -8004831268687492791L;

		/**
		 * Picks icons as follows. Leaf nodes (allowsChildren false) get an icon named after their
		 * lower-cased extension, so "Report.PDF" loads "images/filesystem/pdf.png". Leaves with no
		 * dot get default.png, the root gets root.png, and other folders keep the default renderer
		 * icon. When loading returns null the default icon also stays.
		 */
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			Component comp = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			if (value instanceof NCFileNode) {
				NCFileNode node = (NCFileNode) value;
				JLabel lbl = (JLabel) comp;
				Icon icon = null;
				if (!node.getAllowsChildren()) {
					String name = node.getName();
					// lastIndexOf takes only the last suffix, so "a.tar.gz" gives "gz".
					int index = name.lastIndexOf(".");
					if (index != -1) {
						String ext = name.substring(index + 1).toLowerCase();
						icon = ClientAssistant.loadImageIcon("images/filesystem/" + ext + ".png");
					} else {
						icon = ClientAssistant.loadImageIcon("images/filesystem/default.png");
					}
				} else if (node.equals(rootNode)) {
					icon = ClientAssistant.loadImageIcon("images/filesystem/root.png");
				}
				if (icon != null) {
					lbl.setIcon(icon);
				}
                
                
                // Only the root's text goes through the name render, so a custom render can label
                // the root differently from its stored name. Other nodes keep the default text.
                if (node.equals(rootNode)) {
                	String displayName = getRootNodeNameRender().getDisplayName(node.getName());
                	lbl.setText(displayName);
                }
            }
			return comp;
		}
	}

	/**
	 * 自定义树界面的cell编辑器，主要完成编辑后重命名的过程。
	 */
	private class CTreeCellEditor extends DefaultTreeCellEditor {
		/**
		 * This is the node handed over by the last getTreeCellEditorComponent call, and it is the
		 * node that getCellEditorValue renames. CTreeUI sets it to null on a cancelled edit so
		 * that no rename is attempted.
		 */
		private NCFileNode node = null;

		public CTreeCellEditor(JTree tree) {
			super(tree, treeCellRender);
		}

		@Override
		public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
			if (value instanceof NCFileNode) {
				node = (NCFileNode) value;
			}
			return super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
		}

		/**
		 * Trims the typed text and sets it as the node's user object, so that getFullPath yields
		 * the new path. It then asks the service to rename. It returns the new name on success and
		 * the old name otherwise. BasicTreeUI passes the returned value to valueForPathChanged,
		 * which sets the user object again. Returning oldValue is therefore what restores the node
		 * after a rejected name, a failed rename or a BusinessException.
		 */
		@Override
		public Object getCellEditorValue() {
			Object o = super.getCellEditorValue();
			if (o instanceof String && node != null) {
				String newValue = ((String) o).trim();
				String oldValue = node.getName();
				String oldPath = node.getFullPath();
				// The user object is changed before any check, because the new full path can only
				// be derived from the node itself. Every later branch depends on the returned
				// value to put the name back.
				node.setUserObject(newValue);
				String newPath = node.getFullPath();
				boolean renamed = false;
				try {
					// A slash or backslash would move the entry into another folder rather than
					// rename it, so such names are rejected before any server call.
					if (newValue.indexOf("/")!=-1 || newValue.indexOf("\\")!=-1) {
						MessageDialog.showErrorDlg(FileManageUI.this, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000000")/*@res "错误"*/, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000001")/*@res "命名中不能包含有:\\或/字符!"*/);
						return oldValue;
					}
					// A name that is unchanged after trim gives an equal path, so no server call
					// is made and renamed stays false. Returning oldValue then changes nothing.
					if (!oldPath.equals(newPath)) {
						IFileSystemService service = NCLocator.getInstance().lookup(IFileSystemService.class);
						renamed = service.rename(oldPath, newPath);
						if (!renamed) {
							MessageDialog.showHintDlg(FileManageUI.this, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000002")/*@res "提示"*/, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000003")/*@res "重命名不成功!"*/);
						}
					}
					
				} catch (BusinessException e) {
					e.printStackTrace();
					MessageDialog.showErrorDlg(FileManageUI.this, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000000")/*@res "错误"*/, e.getMessage());
				}
				if (renamed) {
					return newValue;
				} else {
					return oldValue;
				}
			}
			return o;
		}

		// 较完美的界面处理，在编辑模式下，针对不同的界面文件，使用相应的图标
		@Override
		protected void determineOffset(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
			super.determineOffset(tree, value, isSelected, expanded, leaf, row);
			if (renderer != null) {
				editingIcon = ((JLabel) renderer.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, false))
						.getIcon();
			}
		}
	}

	/**
	 * 新建一个文件夹Action类
	 */
	private class CreateFolderAction extends AbstractAction {

		private static final long serialVersionUID = 8586968483409225741L;

		/**
		 * With no selection the new folder goes under the root. The name comes from an input
		 * dialog prefilled with "newfolder"; cancelling (null) or an empty name does nothing. The
		 * server creates the node and returns it. It is appended as the last child of the parent,
		 * then selected and expanded.
		 */
		public void actionPerformed(ActionEvent e) {
			if (rootNode == null) {
				return;
			}
			TreePath path = getFileManageTree().getSelectionPath();
			if(path==null){
				path = new TreePath(rootNode.getPath());
			}
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			// Stays "" when the parent is not an NCFileNode, so the service then receives an empty
			// parent path.
			String pPath = "";
			if (node instanceof NCFileNode) {
				pPath = ((NCFileNode) node).getFullPath();
			}
			// Files have allowsChildren false and cannot hold a folder.
			if (!node.getAllowsChildren()) {
				MessageDialog.showErrorDlg(FileManageUI.this, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000000")/*@res "错误"*/, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000004")/*@res "选中的节点不能创建文件夹!"*/);
				return;
			}
			String folderName = (String) MessageDialog.showInputDlg(FileManageUI.this, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000005")/*@res "新建文件夹"*/, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000006")/*@res "请输入新建文件夹的名称:"*/, "newfolder");
			if (folderName == null || folderName.length()<=0) {
				return;
			}
			try {
				IFileSystemService service = NCLocator.getInstance().lookup(IFileSystemService.class);
				NCFileNode newNode = service.createNewFileNode(pPath, folderName, ClientEnvironment.getInstance().getUser().getUserName());
				DefaultTreeModel model=getFileManageTreeModel();
				// Inserting at getChildCount appends the node. nodeStructureChanged then reloads
				// the parent's whole subtree in the view.
				model.insertNodeInto(newNode, node, node.getChildCount());
				model.nodeStructureChanged(node);
				// The path is built from rootNode downward because rootNode is the model root, and
				// setSelectionPath needs a path that starts there.
				TreePath newPath = new TreePath(getTreePath(newNode));
				getFileManageTree().setSelectionPath(newPath);
				getFileManageTree().expandPath(newPath);
			} catch (Exception ex) {
				ex.printStackTrace();
				Logger.error(ex.getMessage(),ex);
				MessageDialog.showErrorDlg(FileManageUI.this, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000000")/*@res "错误"*/, ex.getMessage());
			}
		}
	}

	/**
	 * 删除节点的Action类
	 */
	private class DeleteNCFileNodeAction extends AbstractAction {

		private static final long serialVersionUID = 480062171698567464L;

		/**
		 * Handles multi-selection. The root is skipped silently, and only NCFileNode entries are
		 * kept. Full paths and nodes go into two lists in the same order. The confirmation text
		 * lists one path per line. The server deletes everything in one call before the tree is
		 * touched, so a BusinessException leaves the tree unchanged.
		 */
		public void actionPerformed(ActionEvent e) {
			if (rootNode == null) {
				return;
			}
			TreePath[] paths = getFileManageTree().getSelectionPaths();
			if(paths==null || paths.length==0){
				return;
			}
			List<String> nodePathsList = new ArrayList<String>();
			List<DefaultMutableTreeNode> nodeList = new ArrayList<DefaultMutableTreeNode>();
			for (int i=0;i<paths.length;i++) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
				if (node.equals(rootNode)) {
					continue;
				} else if (node instanceof NCFileNode) {
					String nodePath = ((NCFileNode) node).getFullPath();
					nodePathsList.add(nodePath);
					nodeList.add(node);
				} 
			}
			if (nodePathsList.size() > 0) {
				try {
					IFileSystemService service = NCLocator.getInstance().lookup(IFileSystemService.class);
					// The warning text is followed by each selected path, built with
					// convertTreePathToString, so a hidden root is left out of the listed paths.
					StringBuilder sb = new StringBuilder(NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000018")/*@res "确定删除以下选中的文件和文件夹吗?如果删除的还有子文件或文件夹,则全部都被删除,请谨慎操作."*/);
					for (int i = 0; i < nodeList.size(); i++) {
						TreeNode[] nodes = getTreePath(nodeList.get(i));
						sb.append(convertTreePathToString(nodes)).append("\r\n");
					}
					// 1 表示用户点击了确定
					if (MessageDialog.showOkCancelDlg(FileManageUI.this, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000007")/*@res "确认删除"*/, sb.toString()) != MessageDialog.ID_OK) {
						return;
					}
					service.deleteNCFileNodes(nodePathsList.toArray(new String[0]));
					
					DefaultTreeModel model=getFileManageTreeModel();
					for (int i=0;i<nodeList.size();i++) {
						DefaultMutableTreeNode tempNode = nodeList.get(i);
						// The parent is read first because removeNodeFromParent clears the node's
						// parent link, and the parent is needed afterwards to refresh its subtree.
						TreeNode parent = tempNode.getParent();
						
						model.removeNodeFromParent(tempNode);
						
						if(parent!=null){
							model.nodeStructureChanged(parent);
						}
					}
				} catch (BusinessException ex) {
					ex.printStackTrace();
					Logger.error(ex.getMessage(),ex);
					MessageDialog.showErrorDlg(FileManageUI.this, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000000")/*@res "错误"*/, ex.getMessage());
				}
			}
		}
	}

	/**
	 * 上传一个文件的Action类
	 */
	private class UploadFileAction extends AbstractAction {

		private static final long serialVersionUID = 2336027794934776723L;

		/**
		 * Picks the target folder the same way as CreateFolderAction. The chosen local file is
		 * streamed to FileManageServletClient.uploadFile along with its length. A returned node is
		 * appended under the target, then selected and expanded. A null result leaves the tree as
		 * it was. The input stream is closed in finally, and close errors are ignored.
		 */
		public void actionPerformed(ActionEvent e) {
			if (rootNode == null) {
				return;
			}
			TreePath path = getFileManageTree().getSelectionPath();
			if(path==null){
				path = new TreePath(rootNode.getPath());
			}
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			if (!node.getAllowsChildren()) {
				MessageDialog.showErrorDlg(FileManageUI.this, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000000")/*@res "错误"*/, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000008")/*@res "选中的节点不能上传文件!"*/);
				return;
			}
			JFileChooser chooser = new JFileChooser();
			if (chooser.showOpenDialog(FileManageUI.this) == JFileChooser.APPROVE_OPTION) {
				
				String pPath = "";
				if (node instanceof NCFileNode) {
					pPath = ((NCFileNode) node).getFullPath();
				}
				File file = chooser.getSelectedFile();
				// The data source name of the current account and the current user's name go with
				// every upload.
				final String dsName = ClientEnvironment.getInstance().getConfigAccount().getDataSourceName();
				final String fileName = file.getName();
				final String creator = ClientEnvironment.getInstance().getUser().getUserName();
				
				FileInputStream input = null;
				try {
					input = new FileInputStream(file);
					NCFileNode newNode = FileManageServletClient.uploadFile(dsName, pPath, fileName, input, creator, file.length());
					if (newNode != null) {
						DefaultTreeModel model=getFileManageTreeModel();
						model.insertNodeInto(newNode, node, node.getChildCount());
						model.nodeStructureChanged(node);
						TreePath newPath = new TreePath(getTreePath(newNode));
						getFileManageTree().setSelectionPath(newPath);
						getFileManageTree().expandPath(newPath);
					}
				} catch (Exception ex) {
					Logger.error(ex.getMessage(),ex);
					MessageDialog.showErrorDlg(FileManageUI.this, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000000")/*@res "错误"*/, ex.getMessage());
				} finally {
					try {
						if (input != null) {
							input.close();
						}
					} catch (Exception ex) {
					}
				}
			}
		}
	}

	/**
	 * 单个或多个文件下载Action
	 */
	private class DownLoadFileAction extends AbstractAction {

		private static final long serialVersionUID = -2148614538083746599L;

		/**
		 * Expands the selection into files through addFileNode, so a selected folder contributes
		 * all files below it. The HashSet keeps a file only once even when both the file and its
		 * folder are selected. For one file, a save dialog prefilled with its name is shown. For
		 * several files, a directory chooser is shown, and their paths below rootDirStr are kept.
		 */
		public void actionPerformed(ActionEvent e) {

			if (rootNode == null) {
				return;
			}
			TreePath[] treePaths = getFileManageTree().getSelectionPaths();
			// getSelectionPaths returns null when nothing is selected.
			if (treePaths == null) {
				return;
			}
			Set<NCFileNode> selnodes = new HashSet<NCFileNode>();
			for (TreePath path : treePaths) {
				DefaultMutableTreeNode dmnode = (DefaultMutableTreeNode) path.getLastPathComponent();
				if (dmnode instanceof NCFileNode) {
					NCFileNode nfnode = (NCFileNode) dmnode;
					addFileNode(selnodes, nfnode);
				}
			}
			if(selnodes.isEmpty()){
				MessageDialog.showErrorDlg(FileManageUI.this, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000000")/*@res "错误"*/, "请选择需下载的文件");
				return;
			}

			final JFileChooser chooser = new JFileChooser();
			if (selnodes.size() == 1) {
				NCFileNode fileNode = null;
				// The set has exactly one element here, and the loop just takes it.
				for (NCFileNode ncfilenode : selnodes) {
					fileNode = ncfilenode;
				}
				final String path = fileNode.getFullPath();
				String name = fileNode.getName();
				String defaultType = getFileType(name);
				chooser.setSelectedFile(new File(name));
				if (chooser.showSaveDialog(FileManageUI.this) == JFileChooser.APPROVE_OPTION) {
					File file = chooser.getSelectedFile();
					// Keeps the original extension when the typed name has no dot. For example,
					// "report.pdf" saved as "copy" is written as "copy.pdf".
					if (!(file.getName().contains(".")) && defaultType != null) {
						file = new File(file.getParent(), file.getName() + defaultType);
					}
					downfile(file, path);
				}
			} else {
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if (chooser.showSaveDialog(FileManageUI.this) == JFileChooser.APPROVE_OPTION) {
					String path = "";
					NCFileNode fileNode = null;
					File directory = chooser.getSelectedFile();
					for (NCFileNode ncfilenode : selnodes) {
						fileNode = ncfilenode;
						path = fileNode.getFullPath();
						// With rootDirStr "docs", the path "docs/x/a.txt" is written to the
						// chosen directory plus "/x/a.txt". Missing parent folders are created
						// first.
						String filepath = path.substring(rootDirStr.length());
						File file = new File(directory.getAbsolutePath()+filepath);
						try {
							if(!file.getParentFile().exists()){
								file.getParentFile().mkdirs();
							}
							
							downfile(file, path);
						} catch (Exception ex) {
							Logger.error(ex.getMessage(),ex);
							MessageDialog.showErrorDlg(FileManageUI.this, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000000")/*@res "错误"*/, ex.getMessage());
						}
					}
				}
			}

		}

		// 获取当前文件的后缀名
		private String getFileType(String name){
			// Returns the extension including its dot, taken from the last dot, so "a.tar.gz"
			// gives ".gz". It returns null for a null name or a name without a dot.
			String type = null;
			if(name != null && name.contains(".")){
				type = name.substring(name.lastIndexOf("."),name.length());
			}
			return type;
		}
		
		//执行文件下载工作
		private void downfile(File file, String path){
			// Opens, creating or truncating, the local file and lets downloadFile write the server
			// content into it. Errors are shown per file, so a multi-file download goes on with
			// the next file. The stream is closed in finally.
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				final String dsName = ClientEnvironment.getInstance().getConfigAccount().getDataSourceName();
				//调用文件服务进行文件下载
				FileManageServletClient.downloadFile(dsName, path, fos);
			} catch (Exception ex) {
				Logger.error(ex.getMessage(),ex);
				MessageDialog.showErrorDlg(FileManageUI.this, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000000")/*@res "错误"*/, ex.getMessage());
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (Exception ex) {
				}
			}
		}
		
		//将子文件添加到集合中
		private void addFileNode(Set<NCFileNode> selnodes, NCFileNode nfnode) {
			// Adds files directly. For a folder, it walks its subtree in preorder and recurses on
			// every descendant. A nested folder is therefore walked again by its own call, and the
			// set drops the repeated files.
			if (!nfnode.isFolder()) {
				selnodes.add(nfnode);
			} else {
				Enumeration<NCFileNode> nodeenum = nfnode.preorderEnumeration();
				// The first element of a preorder enumeration is nfnode itself. Skipping it stops
				// addFileNode from recursing on the same folder forever.
				nodeenum.nextElement();
				while (nodeenum.hasMoreElements()) {
					NCFileNode childnode = nodeenum.nextElement();
					addFileNode(selnodes, childnode);
				}
			}
		}
	}

	/**
	 * 重新构建文件树的Action类
	 */
	private class RefreshAction extends AbstractAction {

		private static final long serialVersionUID = -7401161189389362236L;

		/**
		 * Reloads the whole tree from the server and replaces the model root, so local changes
		 * made since the last load are dropped.
		 */
		public void actionPerformed(ActionEvent e) {
			constructTree();
		}
	}

	/**
	 * 在网页中显示当前文件的Action类
	 */
	private class ShowFileInWebAction extends AbstractAction {

		private static final long serialVersionUID = -5973794844705935313L;

		/**
		 * Previews the selected file through FileManageServletClient.showFileInWeb, using the
		 * account's data source and the file's full path. doDoubleClicked calls it with a null
		 * event. It works from the tree selection, not from the event.
		 */
		public void actionPerformed(ActionEvent e) {
			if (rootNode == null) {
				return;
			}
			TreePath treePath = getFileManageTree().getSelectionPath();
			if(treePath==null){
				return;
			}
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
			// Folders and other nodes that allow children cannot be previewed.
			if (node.getAllowsChildren()) {
				MessageDialog.showErrorDlg(FileManageUI.this, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000000")/*@res "错误"*/, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000010")/*@res "选中的节点不能预览!"*/);
				return;
			}
			String path="";
			if (node instanceof NCFileNode) {
				path = ((NCFileNode) node).getFullPath();
			}
			final String dsName = ClientEnvironment.getInstance().getConfigAccount().getDataSourceName();
			try {
				FileManageServletClient.showFileInWeb(dsName, path);
			} catch (Exception e1) {
				e1.printStackTrace();
				MessageDialog.showErrorDlg(FileManageUI.this, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000000")/*@res "错误"*/, e1.getMessage());
			}
		}
	}
	
	private class RenameTreeNodeAction extends AbstractAction {

		private static final long serialVersionUID = -5973794844705935313L;

		/**
		 * Starts in-place editing on the selected path. The rename itself happens when the edit
		 * stops, in CTreeCellEditor.getCellEditorValue. The root is refused here with a message,
		 * whereas CTreeUI.startEditing refuses it without one. setTreeEditable keeps this action
		 * disabled while the tree is read-only.
		 */
		public void actionPerformed(ActionEvent e) {
			if (rootNode == null) {
				return;
			}
			TreePath treePath = getFileManageTree().getSelectionPath();
			if(treePath==null){
				return;
			}
			Object obj = treePath.getLastPathComponent();
			if (obj.equals(rootNode)) {
				MessageDialog.showErrorDlg(getFileManageTree(), NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000000")/*@res "错误"*/, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000011")/*@res "根节点不能重命名!"*/);
				return;
			}
			getFileManageTree().getUI().startEditingAtPath(getFileManageTree(), treePath);
		}
	}

	/**
	 * 文件树的鼠标事件的处理类
	 */
	private class CMouseHandler extends MouseInputAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			// Only a left double-click counts, so a right double-click does not trigger a preview.
			if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
				doDoubleClicked(e);
			}
		}

		// The popup trigger comes with the press on some systems (X11) and with the release on others.
		@Override
		public void mousePressed(MouseEvent e) {
			if (e.isPopupTrigger()) {
				showPopupMenu(e);
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger()) {
				showPopupMenu(e);
			}
		}
	}

	/**
	 * Normalized through FileSystemUtil.validatePathString. Multi-file download strips this many
	 * characters from each full path.
	 */
	private String rootDirStr = null;
	/**
	 * This is the model root. It is null when no directory is set or when findNode finds no match,
	 * and every action treats null as "do nothing".
	 */
	private NCFileNode rootNode = null;

	private UITree fileManageTree = null;
	private JToolBar toolBar = null;
	private JPopupMenu popMenu = null;
	private JScrollPane scrollPane = null;

	/**
	 * Created lazily with asksAllowsChildren true, so an empty folder still draws as a folder and
	 * not as a leaf.
	 */
	private DefaultTreeModel fileManageTreeModel = null;
	private CMouseHandler mouseHandler = new CMouseHandler();
	private CreateFolderAction createFolderAction = null;
	private DeleteNCFileNodeAction deleteNCFileNodeAction = null;
	private UploadFileAction uploadFileAction = null;
	private DownLoadFileAction downLoadFileAction = null;
	private RefreshAction refreshAction = null;
	private ShowFileInWebAction showFileInWebAction = null;
	private RenameTreeNodeAction renameTreeNodeAction = null;
	/**
	 * One renderer is shared by the tree and the editor. It is set up by the field initializer,
	 * which runs before the constructor calls initialize, so it already exists when
	 * getFileManageTree builds CTreeCellEditor.
	 */
	private CTreeCellRender treeCellRender = new CTreeCellRender();
	private IRootNodeNameRender rootNodeNameRender = null;

	/**
	 * Builds the panel with an empty tree. setRootDirStr must be called before any action does
	 * anything.
	 */
	public FileManageUI() {
		initialize();
	}

	/**
	 * initialize builds the tree while rootDirStr is still null, so only setRootDirStr queries the
	 * server.
	 */
	public FileManageUI(String rootDirStr) {
		initialize();
		setRootDirStr(rootDirStr);
	}

	/**
	 * 设置需显示的根目录
	 * 
	 * @param dirStr
	 *            根目录的绝对路径
	 */
	public void setRootDirStr(String dirStr) {
		// A null argument keeps the previous directory but still rebuilds the tree, so it acts
		// like a refresh.
		if (dirStr != null) {
			this.rootDirStr = FileSystemUtil.validatePathString(dirStr);
		}
		constructTree();
	}

	// 显示popup操作的菜单
	public void showPopupMenu(MouseEvent e) {
		// Replaces the selection with the row under the mouse. With Ctrl held, the old selection
		// is kept and the clicked row is added to it. Clicking empty space without Ctrl clears the
		// selection. The popup actions then work on that selection.
		ArrayList<TreePath> list = new ArrayList<TreePath>();
		TreePath tp = getFileManageTree().getPathForLocation(e.getX(), e.getY());
		if (tp != null) {
			list.add(tp);
		}
		if (e.isControlDown()) {
			TreePath[] tps = getFileManageTree().getSelectionPaths();
			if (tps != null && tps.length > 0) {
				list.addAll(Arrays.asList(tps));
			}
		}
		getFileManageTree().setSelectionPaths(list.toArray(new TreePath[0]));
		getPopMenu().show(getFileManageTree(), e.getX(), e.getY());
	}

	// 处理鼠标双击操作
	public void doDoubleClicked(MouseEvent e) {
		// Only files trigger a preview. Double-clicking a folder is left to the tree's own expand
		// handling.
		TreePath selPath = getFileManageTree().getPathForLocation(e.getX(), e.getY());
		if (selPath == null) {
			return;
		}
		Object obj = selPath.getLastPathComponent();
		if (obj instanceof NCFileNode) {
			NCFileNode node = (NCFileNode) obj;
			if (!node.isFolder()) {
				getShowFileInWebAction().actionPerformed(null);
			}
		}
	}

	/**
	 * 构造函数调用的初始化函数
	 */
	private void initialize() {
		// The tree and its model are created before the toolbar. The toolbar sits in the scroll
		// pane's column header, so it stays visible while the tree scrolls. Making the tree
		// editable also enables the rename action.
		this.setLayout(new BorderLayout());
		scrollPane = new JScrollPane(getFileManageTree());
		scrollPane.setColumnHeaderView(getToolBar());
		add(scrollPane, BorderLayout.CENTER);
		this.setTreeEditable(true);
		constructTree();
	}

	// 重新构造文件树
	private void constructTree() {
		try {
			if (rootDirStr != null) {
				IFileSystemService service = NCLocator.getInstance().lookup(IFileSystemService.class);
				// The service returns a tree that it creates as needed, under the current user's
				// name. That tree may start above rootDirStr, so findNode picks the node whose
				// full path equals it.
				NCFileNode node = service.getNCFileNodeTreeAndCreateAsNeed(rootDirStr, ClientEnvironment.getInstance().getUser().getUserName());
				rootNode = findNode(node,rootDirStr);
			}else{
				rootNode = null;
			}
			getFileManageTreeModel().setRoot(rootNode);
			getFileManageTreeModel().nodeStructureChanged(rootNode);
		} catch (BusinessException e) {
			e.printStackTrace();
			MessageDialog.showErrorDlg(this, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000000")/*@res "错误"*/, e.getMessage());
		}
	}
	
	/**
	 * Searches breadth-first, so the match nearest the top wins. It returns null when no node's
	 * full path equals path, and the tree then shows nothing.
	 */
	static NCFileNode findNode(NCFileNode node,String path){
		Enumeration<NCFileNode> enumer = node.breadthFirstEnumeration();
		NCFileNode retrNode = null;
		while (enumer.hasMoreElements()) {
			NCFileNode tempNode = enumer.nextElement();
			if(tempNode.getFullPath().equals(path)){
				retrNode = tempNode;
				break;
			}
		}
		return retrNode;
	}

	// 获取文件树的Model对象
	private DefaultTreeModel getFileManageTreeModel() {
		if (fileManageTreeModel == null) {
			fileManageTreeModel = new DefaultTreeModel(null);
			fileManageTreeModel.setAsksAllowsChildren(true);
		}
		return fileManageTreeModel;
	}

	/**
	 * 返回UITree对象
	 */
	private UITree getFileManageTree() {
		// Created once. It gets the shared model, the mouse handler for popup and double-click,
		// the custom renderer, CTreeUI (which guards the root) and the renaming editor.
		if (fileManageTree == null) {
			fileManageTree = new UITree(getFileManageTreeModel());
			fileManageTree.addMouseListener(mouseHandler);
			fileManageTree.setCellRenderer(treeCellRender);
			fileManageTree.setUI(new CTreeUI());
			// Leaving an edit (clicking elsewhere) stops it, so the typed name is renamed; Escape
			// cancels it.
			fileManageTree.setInvokesStopCellEditing(true);
			CTreeCellEditor treeCellEditor = new CTreeCellEditor(fileManageTree);
			fileManageTree.setCellEditor(treeCellEditor);
		}
		return fileManageTree;
	}

	/**
	 * Climbs parent links until it reaches rootNode, then puts rootNode first. For c under b under
	 * the root it gives [root, b, c]. A node outside rootNode's subtree climbs to null but still
	 * gets rootNode prepended.
	 */
	private TreeNode[] getTreePath(TreeNode node) {
		List<TreeNode> list = new ArrayList<TreeNode>();
		for (TreeNode temp = node; temp != null && !temp.equals(rootNode); temp = temp.getParent()) {
			list.add(0, temp);
		}
		list.add(0, rootNode);
		return list.toArray(new TreeNode[0]);
	}

	/**
	 * Joins the nodes' text with "/" and skips the first element while the root is hidden. [root,
	 * x, a.txt] with a hidden root gives "x/a.txt", and a null array gives "".
	 */
	private String convertTreePathToString(TreeNode[] nodes) {
		StringBuilder sb = new StringBuilder();
		int count = nodes == null ? 0 : nodes.length;
		int index = 0;
		if (!getFileManageTree().isRootVisible()) {
			index = 1;
		}
		for (int i = index; i < count; i++) {
			if (sb.length() > 0) {
				sb.append("/");
			}
			sb.append(nodes[i]);
		}
		return sb.toString();
	}

	/**
	 * 返回文件管理的工具条
	 */
	private JToolBar getToolBar() {
		if (toolBar == null) {
			// Toolbar buttons are built as ToolBarButton, and separators use the Windows separator
			// UI. The action order matches the popup menu.
			toolBar = new JToolBar() {
				private static final long serialVersionUID = 3388557700603254117L;

				protected JButton createActionComponent(Action a) {
		            return new ToolBarButton(a);
		        }
				public void addSeparator(Dimension size){
		            Separator separator = new Separator(size);
		            separator.setUI(new WindowsToolBarSeparatorUI());
		            add(separator);
                }
			};
			toolBar.add(getCreatFolderAction());
			toolBar.add(getDeleteNCFileNodeAction());
			toolBar.addSeparator(new Dimension(3, 25));	
			toolBar.add(getUploadFileAction());
			toolBar.add(getDownLoadFileAction());
			toolBar.addSeparator(new Dimension(3, 25));	
			toolBar.add(getRefreshAction());
			toolBar.add(getShowFileInWebAction());
			toolBar.add(getRenameTreeNodeAction());
		}
		return toolBar;
	}

	/**
	 * Created lazily. The toolbar button and the popup item share this one instance, so enabling
	 * or disabling it affects both.
	 */
	public final CreateFolderAction getCreatFolderAction() {
		if (createFolderAction == null) {
			createFolderAction = new CreateFolderAction();
			createFolderAction.putValue(Action.NAME, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000005")/*@res "新建文件夹"*/);
			createFolderAction.putValue(Action.SHORT_DESCRIPTION, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000005")/*@res "新建文件夹"*/);
			createFolderAction.putValue(Action.SMALL_ICON, ClientAssistant.loadImageIcon("images/filesystem/newfolder.png"));
		}
		return createFolderAction;
	}

	public final DeleteNCFileNodeAction getDeleteNCFileNodeAction() {
		if (deleteNCFileNodeAction == null) {
			deleteNCFileNodeAction = new DeleteNCFileNodeAction();
			deleteNCFileNodeAction.putValue(Action.NAME, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000012")/*@res "删除"*/);
			deleteNCFileNodeAction.putValue(Action.SHORT_DESCRIPTION, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000012")/*@res "删除"*/);
			deleteNCFileNodeAction.putValue(Action.SMALL_ICON, ClientAssistant.loadImageIcon("images/filesystem/delete.png"));
		}
		return deleteNCFileNodeAction;
	}

	public final UploadFileAction getUploadFileAction() {
		if (uploadFileAction == null) {
			uploadFileAction = new UploadFileAction();
			uploadFileAction.putValue(Action.NAME, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000013")/*@res "上载"*/);
			uploadFileAction.putValue(Action.SHORT_DESCRIPTION, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000013")/*@res "上载"*/);
			uploadFileAction.putValue(Action.SMALL_ICON, ClientAssistant.loadImageIcon("images/filesystem/upload.png"));
		}
		return uploadFileAction;
	}

	public final DownLoadFileAction getDownLoadFileAction() {
		if (downLoadFileAction == null) {
			downLoadFileAction = new DownLoadFileAction();
			downLoadFileAction.putValue(Action.NAME, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000014")/*@res "下载"*/);
			downLoadFileAction.putValue(Action.SHORT_DESCRIPTION, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000014")/*@res "下载"*/);
			downLoadFileAction.putValue(Action.SMALL_ICON, ClientAssistant.loadImageIcon("images/filesystem/download.png"));
		}
		return downLoadFileAction;
	}

	public final RefreshAction getRefreshAction() {
		if (refreshAction == null) {
			refreshAction = new RefreshAction();
			refreshAction.putValue(Action.NAME, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000015")/*@res "重新构建文件树"*/);
			refreshAction.putValue(Action.SHORT_DESCRIPTION, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000015")/*@res "重新构建文件树"*/);
			refreshAction.putValue(Action.SMALL_ICON, ClientAssistant.loadImageIcon("images/filesystem/refresh.png"));
		}
		return refreshAction;
	}

	public final ShowFileInWebAction getShowFileInWebAction() {
		if (showFileInWebAction == null) {
			showFileInWebAction = new ShowFileInWebAction();
			showFileInWebAction.putValue(Action.NAME, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000016")/*@res "网页中预览"*/);
			showFileInWebAction.putValue(Action.SHORT_DESCRIPTION, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000016")/*@res "网页中预览"*/);
			showFileInWebAction.putValue(Action.SMALL_ICON, ClientAssistant.loadImageIcon("images/filesystem/view.png"));
		}
		return showFileInWebAction;
	}

	public final RenameTreeNodeAction getRenameTreeNodeAction() {
		if (renameTreeNodeAction == null) {
			renameTreeNodeAction = new RenameTreeNodeAction();
			renameTreeNodeAction.putValue(Action.NAME, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000017")/*@res "重命名"*/);
			renameTreeNodeAction.putValue(Action.SHORT_DESCRIPTION, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000017")/*@res "重命名"*/);
			renameTreeNodeAction.putValue(Action.SMALL_ICON, ClientAssistant.loadImageIcon("images/filesystem/rename.png"));
			// Starts in step with the tree's editable state. setTreeEditable keeps them aligned
			// afterwards.
			renameTreeNodeAction.setEnabled(getFileManageTree().isEditable());
		}
		return renameTreeNodeAction;
	}

	private JPopupMenu getPopMenu() {
		if (popMenu == null) {
			popMenu = new JPopupMenu();
			popMenu.add(getCreatFolderAction());
			popMenu.add(getDeleteNCFileNodeAction());
			popMenu.addSeparator();
			popMenu.add(getUploadFileAction());
			popMenu.add(getDownLoadFileAction());
			popMenu.addSeparator();
			popMenu.add(getRefreshAction());
			popMenu.add(getShowFileInWebAction());
			popMenu.add(getRenameTreeNodeAction());
		}
		return popMenu;
	}

	/**
	 * Each of these setters works on the shared action, so the toolbar button and the popup item
	 * change together.
	 */
	public void setCreateNewFolderEnable(boolean enable) {
		getCreatFolderAction().setEnabled(enable);
	}

	public void setDeleteNodeEnable(boolean enable) {
		getDeleteNCFileNodeAction().setEnabled(enable);
	}

	public void setUploadFileEnable(boolean enable) {
		getUploadFileAction().setEnabled(enable);
	}

	public void setDownloadFileEnable(boolean enable) {
		getDownLoadFileAction().setEnabled(enable);
	}

	public void setRefreshEnable(boolean enable) {
		getRefreshAction().setEnabled(enable);
	}

	public void setShowFileEnable(boolean enable) {
		getShowFileInWebAction().setEnabled(enable);
	}

	/**
	 * This also changes the paths listed in the delete confirmation, which leave out the root
	 * while it is hidden.
	 */
	public void setTreeRootVisible(boolean visible) {
		getFileManageTree().setRootVisible(visible);
	}

	/**
	 * The header view is removed when hidden, so the scroll pane leaves no empty header row.
	 */
	public void setToolBarVisible(boolean visible) {
		getToolBar().setVisible(visible);
		if (visible) {
			scrollPane.setColumnHeaderView(getToolBar());
		} else {
			scrollPane.setColumnHeaderView(null);
		}
	}

	/**
	 * Editing and the rename action are switched together, so the action can't start an edit that
	 * the tree would refuse.
	 */
	public void setTreeEditable(boolean editable) {
		getFileManageTree().setEditable(editable);
		getRenameTreeNodeAction().setEnabled(editable);
	}

	/**
	 * 文件管理的独立Dialog显示，简化方法
	 * 
	 * @param parent
	 * @param title
	 * @param rootPath
	 */
	public static void showInDlg(Container parent, String title, String rootPath) {
		// showModal blocks until the dialog is closed. The panel loads the tree for rootPath on
		// construction.
		UIDialog dlg = new UIDialog(parent, title);
		dlg.getContentPane().setLayout(new BorderLayout());
		FileManageUI ui = new FileManageUI(rootPath);

		dlg.getContentPane().add(ui, BorderLayout.CENTER);
		dlg.setResizable(true);
		dlg.setSize(600, 400);
		dlg.showModal();
	}

	/**
	 * Uploads one chosen file without any tree. Backslashes become slashes and a trailing slash is
	 * ensured before subPath is appended. For example, rootPath "C:\data" with subPath "a\b" gives
	 * "C:/data/a/b". The returned node is ignored.
	 */
	public static void uploadFile(Container parent, String rootPath, String subPath, String creator) {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
			String pPath = rootPath.replace('\\', '/');
			if (!pPath.endsWith("/")) {
				pPath = pPath + "/";
			}
			if (subPath != null) {
				pPath = pPath + subPath.replace('\\', '/');
			}
			File file = chooser.getSelectedFile();
			final String dsName = ClientEnvironment.getInstance().getConfigAccount().getDataSourceName();
			final String fileName = file.getName();

			FileInputStream input = null;
			try {
				input = new FileInputStream(file);
				FileManageServletClient.uploadFile(dsName, pPath, fileName, input, creator, file.length());
			} catch (Exception ex) {
				Logger.error(ex.getMessage(),ex);
				MessageDialog.showErrorDlg(parent, NCLangRes.getInstance().getStrByID("pc", "FileManageUI-000000")/*@res "错误"*/, ex.getMessage());
			} finally {
				try {
					if (input != null) {
						input.close();
					}
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * @return the rootNodeNameRender
	 */
	public IRootNodeNameRender getRootNodeNameRender() {
		// Falls back to the pass-through render when none has been set.
		if(rootNodeNameRender==null){
			rootNodeNameRender = new DefaultFileNameRender();
		}
		return rootNodeNameRender;
	}

	/**
	 * @param rootNodeNameRender the rootNodeNameRender to set
	 */
	public void setRootNodeNameRender(IRootNodeNameRender rootNodeNameRender) {
		// A null argument installs the default render. The tree is repainted only when the new
		// render does not equal the old one, so the root label is redrawn with it.
		if(rootNodeNameRender==null){
			rootNodeNameRender = new DefaultFileNameRender();
		}
		IRootNodeNameRender old = this.rootNodeNameRender;
		this.rootNodeNameRender = rootNodeNameRender;
		if(!this.rootNodeNameRender.equals(old)){
			getFileManageTree().repaint();
		}
	}
}

/*
 * Shows a server-side file tree under one root path as a tree table and lets the user create
 * folders, delete, upload, download, open and rename entries. setRootDirStr normalizes the path
 * and calls constructTree, which fetches the tree from IFileSystemService, picks the node matching
 * that path and installs it as the model root. Each action reads the tree table's selection, calls
 * the service or FileManageServletClient, and then patches the model locally by inserting or
 * removing nodes instead of reloading. The toolbar and the popup menu share the same lazily
 * created action instances, and every action except refresh returns at once while rootNode is
 * null.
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
import java.util.List;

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
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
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
import nc.ui.pub.filesystem.treetable.CTreeTable;
import nc.ui.sm.login.ClientAssistant;
import nc.vo.pub.BusinessException;
import nc.vo.pub.filesystem.NCFileNode;

/**
 * 将文件系统以树状形式展现
 * 
 */
public class FileManageTreeTableUI extends JPanel {

	private static final long serialVersionUID = -2269771697062506234L;

	/**
	 * 缺省的文件显示名称，直接显示文件名称
	 * 
	 */
	private class DefaultFileNameRender implements IRootNodeNameRender {

		/**
		 * Identity mapping: the root row shows its node name unchanged.
		 */
		public String getDisplayName(String filePath) {
			return filePath;
		}

	}

	/**
	 * 不同类型的文件显示不同的图标
	 * 
	 */
	private class CTreeCellRender extends DefaultTreeCellRenderer {

		private static final long serialVersionUID = -8004831268687492791L;

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			// The default renderer sets the text, selection colours and icon first; the code below
			// only replaces the icon for files and the root, and the text for the root.
			Component comp = super.getTreeCellRendererComponent(tree, value,
					sel, expanded, leaf, row, hasFocus);
			if (value instanceof NCFileNode) {
				NCFileNode node = (NCFileNode) value;
				JLabel lbl = (JLabel) comp;
				String name;
				Icon icon = null;
				// Nodes that disallow children are treated as files and get an icon by extension:
				// "Report.PDF" loads images/filesystem/pdf.png, and a name without a dot loads
				// default.png. Folders other than the root keep the default renderer's icon.
				if (!node.getAllowsChildren()) {
					name = node.getName();
					int index = name.lastIndexOf(".");
					if (index != -1) {
						name = name.substring(index + 1);
						name = name.toLowerCase();
						icon = ClientAssistant.loadImageIcon("images/filesystem/"
								+ name + ".png");
						
					} else {
						icon = ClientAssistant.loadImageIcon("images/filesystem/default.png");

					}
				} else if (node.equals(rootNode)) {
					icon = ClientAssistant.loadImageIcon("images/filesystem/root.png");
				}
				// A null icon leaves the icon chosen by the default renderer in place.
				if(icon != null){
					lbl.setIcon(icon);
				}
				// Only the root's label goes through the name render, so setRootNodeNameRender
				// changes only that row's text.
				if (node.equals(rootNode)) {
					String displayName = getRootNodeNameRender()
							.getDisplayName(node.getName());
					lbl.setText(displayName);
				}
			}
			return comp;
		}

	}

	/**
	 * 创建文件夹的事件
	 * 
	 */
	private class CreateFolderAction extends AbstractAction {

		private static final long serialVersionUID = 8586968483409225741L;

		public void actionPerformed(ActionEvent e) {
			if (rootNode == null) {
				return;
			}
			// With nothing selected, the new folder goes under the root; pPath stays "" when the
			// node is not an NCFileNode.
			TreePath path = getFileManageTT().getSelectionPath();
			if (path == null) {
				path = new TreePath(rootNode.getPath());
			}
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
					.getLastPathComponent();
			String pPath = "";
			if (node instanceof NCFileNode) {
				pPath = ((NCFileNode) node).getFullPath();
			}
			// Only a node that allows children can hold a new folder; selecting a file shows an
			// error instead.
			if (node.getAllowsChildren()) {
				String str = (String) MessageDialog.showInputDlg(
						FileManageTreeTableUI.this,
						NCLangRes.getInstance().getStrByID("pc",
								"FileManageUI-000005"),
						NCLangRes.getInstance().getStrByID("pc",
								"FileManageUI-000006"),
						"newfolder");
				// A cancelled dialog (null) or an empty name does nothing; "newfolder" is only the
				// suggested default.
				if (str != null && str.length() > 0) {
					try {
						IFileSystemService service = NCLocator
								.getInstance().lookup(
										IFileSystemService.class);
						// The folder is created on the server first and then appended as the last
						// child locally, without the findIndex placement used by upload; on any
						// exception the tree is left as it was.
						NCFileNode newNode = service.createNewFileNode(pPath,
								str, ClientEnvironment.getInstance().getUser()
										.getUserName());
						getFileManageTT().insertNodeIntoParent(newNode, node,
								node.getChildCount());
					} catch (Exception ex) {
						ex.printStackTrace();
						Logger.error(ex.getMessage(), ex);
						MessageDialog.showErrorDlg(
								FileManageTreeTableUI.this,
								NCLangRes.getInstance().getStrByID("pc",
										"FileManageUI-000000"), ex.getMessage());
					}
				}
			} else {
				MessageDialog.showErrorDlg(
						FileManageTreeTableUI.this,
						NCLangRes.getInstance().getStrByID("pc",
								"FileManageUI-000000"),
						NCLangRes.getInstance().getStrByID("pc",
								"FileManageUI-000004"));
			}

		}
	}

	/**
	 * 删除文件/文件夹的事件
	 * 
	 */
	private class DeleteNCFileNodeAction extends AbstractAction {

		private static final long serialVersionUID = 480062171698567464L;

		public void actionPerformed(ActionEvent e) {
			if (rootNode == null) {
				return;
			}
			// The root and any non-NCFileNode entries in the selection are skipped silently; if
			// nothing remains, no dialog is shown.
			TreePath[] paths = getFileManageTT().getSelectionPaths();
			if (paths == null || paths.length == 0) {
				return;
			}
			List<String> nodePathsList = new ArrayList<String>();
			List<DefaultMutableTreeNode> nodeList = new ArrayList<DefaultMutableTreeNode>();
			for (int i = 0; i < paths.length; i++) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i]
						.getLastPathComponent();
				if (!node.equals(rootNode) && node instanceof NCFileNode) {
					String nodePath = ((NCFileNode) node).getFullPath();
					nodePathsList.add(nodePath);
					nodeList.add(node);
				}
			}
			if (nodePathsList.size() > 0) {
				try {
					IFileSystemService service = NCLocator
							.getInstance().lookup(IFileSystemService.class);
					// The confirmation text starts with a fixed header line, followed by one
					// slash-joined path per node, built by getTreePath and
					// convertTreePathToString.
					StringBuilder sb = new StringBuilder();
					sb.append("\u786e\u8ba4\u5220\u9664\u5417\uff1f\r\n");
					TreeNode[] nodes;
					for (int i = 0; i < nodeList.size(); i++) {
						nodes = getTreePath(nodeList.get(i));
						sb.append(convertTreePathToString(nodes)).append("\r\n");
					}
					// 确认删除吗？
					int dlgResult = MessageDialog.showOkCancelDlg(
							FileManageTreeTableUI.this,
							NCLangRes.getInstance().getStrByID("pc",
									"FileManageUI-000007"),
							sb.toString());
					if (dlgResult == MessageDialog.ID_OK) {
						// Deletion on the server is one batch call, and local nodes are removed
						// only after it returns; a BusinessException leaves the tree untouched.
						service.deleteNCFileNodes(nodePathsList
								.toArray(new String[] {}));
						for (int i = 0; i < nodeList.size(); i++) {
							DefaultMutableTreeNode tempNode = nodeList.get(i);
							getFileManageTT().removeNodeFromParent(tempNode);
						}
					}

				} catch (BusinessException ex) {
					ex.printStackTrace();
					Logger.error(ex.getMessage(), ex);
					MessageDialog.showErrorDlg(
							FileManageTreeTableUI.this,
							NCLangRes.getInstance().getStrByID("pc",
									"FileManageUI-000000"),
							ex.getMessage());
				}
			}

		}

	}

	/**
	 * 上传文件的事件
	 * 
	 */
	private class UploadFileAction extends AbstractAction {

		private static final long serialVersionUID = 2336027794934776723L;

		public void actionPerformed(ActionEvent e) {
			if (rootNode == null) {
				return;
			}
			// The target is the selected node, or the root when nothing is selected; a file cannot
			// be a target.
			TreePath path = getFileManageTT().getSelectionPath();
			if (path == null) {
				path = new TreePath(rootNode.getPath());
			}
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
					.getLastPathComponent();
			if (!node.getAllowsChildren()) {
				MessageDialog.showErrorDlg(
						FileManageTreeTableUI.this,
						NCLangRes.getInstance().getStrByID("pc",
								"FileManageUI-000000"),
						NCLangRes.getInstance().getStrByID("pc",
								"FileManageUI-000008"));
				return;
			}
			JFileChooser chooser = new JFileChooser();
			if (chooser.showOpenDialog(FileManageTreeTableUI.this) == JFileChooser.APPROVE_OPTION) {
				String pPath = "";
				if (node instanceof NCFileNode) {
					pPath = ((NCFileNode) node).getFullPath();
				}
				File file = chooser.getSelectedFile();
				// The data source name, the current user and the file length are passed to the
				// servlet client along with the open stream.
				String dsName = ClientEnvironment.getInstance()
						.getConfigAccount().getDataSourceName();
				String fileName = file.getName();
				String creator = ClientEnvironment.getInstance().getUser()
						.getUserName();
				FileInputStream input = null;
				try {
					input = new FileInputStream(file);
					NCFileNode newNode = FileManageServletClient.uploadFile(
							dsName, pPath, fileName, input, creator,
							file.length());
					// A null result inserts nothing. Otherwise the node goes at the end, or at the
					// position findIndex returns when the parent is an NCFileNode.
					if (newNode != null) {
						int index = node.getChildCount();
						if (node instanceof NCFileNode) {
							index = ((NCFileNode) node).findIndex(newNode);
						}
						getFileManageTT().insertNodeIntoParent(newNode, node,
								index);
					}
				} catch (Exception ex) {
					Logger.error(ex.getMessage(), ex);
					MessageDialog.showErrorDlg(
							FileManageTreeTableUI.this,
							NCLangRes.getInstance().getStrByID("pc",
									"FileManageUI-000000"),
							ex.getMessage());
				} finally {
					// The stream is closed whether or not the upload succeeded, and errors from
					// close are ignored.
					if (input != null) {
						try {
							input.close();
						} catch (Exception ex) {
						}

					}
				}
			}
		}
	}

	/**
	 * 下载文件的事件
	 * 
	 */
	private class DownLoadFileAction extends AbstractAction {

		private static final long serialVersionUID = -2148614538083746599L;

		public void actionPerformed(ActionEvent e) {
			if (rootNode == null) {
				return;
			}
			// Unlike create and upload, download needs an explicit selection and has no root
			// fallback.
			TreePath treePath = getFileManageTT().getSelectionPath();
			if (treePath == null) {
				return;
			}
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath
					.getLastPathComponent();
			if (node.getAllowsChildren()) {
				MessageDialog.showErrorDlg(
						FileManageTreeTableUI.this,
						NCLangRes.getInstance().getStrByID("pc",
								"FileManageUI-000000"),
						NCLangRes.getInstance().getStrByID("pc",
								"FileManageUI-000009"));
				return;
			}
			if (node instanceof NCFileNode) {
				String path = ((NCFileNode) node).getFullPath();
				String name = ((NCFileNode) node).getName();
				// If the save name the user picks has no dot, the original extension is appended:
				// for node "a.txt", typing "report" saves "report.txt". A source name without a
				// dot gives null, and nothing is appended.
				String defaultType = getFileType(name);
				JFileChooser chooser = new JFileChooser();
				chooser.setSelectedFile(new File(name));
				if (chooser.showSaveDialog(FileManageTreeTableUI.this) == JFileChooser.APPROVE_OPTION) {
					File file = chooser.getSelectedFile();
					if (!file.getName().contains(".") && defaultType != null) {
						file = new File(file.getParent(), file.getName()
								+ defaultType);
					}
					String dsName = ClientEnvironment.getInstance()
							.getConfigAccount().getDataSourceName();
					FileOutputStream fos = null;
					try {
						// The output file is opened before the download starts and is closed in
						// the finally block, even when the transfer fails.
						fos = new FileOutputStream(file);
						FileManageServletClient.downloadFile(dsName, path, fos);
					} catch (Exception ex) {
						Logger.error(ex.getMessage(), ex);
						MessageDialog.showErrorDlg(
								FileManageTreeTableUI.this,
								NCLangRes.getInstance().getStrByID("pc",
										"FileManageUI-000000"),
								ex.getMessage());
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (Exception ex) {
							}
						}
					}
				}
			}
		}

		/**
		 * Returns the suffix from the last dot inclusive, e.g. "x.tar.gz" gives ".gz"; gives null
		 * for a null name or a name without a dot.
		 */
		private String getFileType(String name) {
			String type = null;
			if (name != null && name.contains(".")) {
				type = name.substring(name.lastIndexOf("."), name.length());
			}
			return type;
		}
	}

	/**
	 * 刷新
	 * 
	 */
	private class RefreshAction extends AbstractAction {

		private static final long serialVersionUID = -7401161189389362236L;

		public void actionPerformed(ActionEvent e) {
			// Reloads the whole tree from the server and replaces the model root, so the selection
			// and expansion state are rebuilt from scratch.
			constructTree();
		}

	}

	/**
	 * 在网络中显示文件内容
	 * 
	 */
	private class ShowFileInWebAction extends AbstractAction {

		private static final long serialVersionUID = -5973794844705935313L;

		/**
		 * Also called from doDoubleClicked with a null event, which works because the event is
		 * never read.
		 */
		public void actionPerformed(ActionEvent e) {
			if (rootNode == null) {
				return;
			}
			TreePath treePath = getFileManageTT().getSelectionPath();
			if (treePath == null) {
				return;
			}
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath
					.getLastPathComponent();
			if (node.getAllowsChildren()) {
				MessageDialog.showErrorDlg(
						FileManageTreeTableUI.this,
						NCLangRes.getInstance().getStrByID("pc",
								"FileManageUI-000000"),
						NCLangRes.getInstance().getStrByID("pc",
								"FileManageUI-000010"));
				return;
			}
			String path = "";
			if (node instanceof NCFileNode) {
				path = ((NCFileNode) node).getFullPath();
			}
			String dsName = ClientEnvironment.getInstance().getConfigAccount()
					.getDataSourceName();
			try {
				// The path of the selected file and the data source name are handed to the servlet
				// client; errors are printed and shown but not logged through Logger.
				FileManageServletClient.showFileInWeb(dsName, path);
			} catch (Exception e1) {
				e1.printStackTrace();
				MessageDialog.showErrorDlg(
						FileManageTreeTableUI.this,
						NCLangRes.getInstance().getStrByID("pc",
								"FileManageUI-000000"),
						e1.getMessage());
			}

		}
	}
	
	/**
	 * 重命名TreeNode,变成编辑状态
	 *
	 */
	private class RenameTreeNodeAction extends AbstractAction{

		private static final long serialVersionUID = -5973794844705935313L;

		public void actionPerformed(ActionEvent e) {
			if(rootNode == null){
				return;
			}
			TreePath treePath = getFileManageTT().getSelectionPath();
			if(treePath == null){
				return;
			}
			Object obj = treePath.getLastPathComponent();
			// The root cannot be renamed; the error dialog is parented to the table rather than
			// the panel.
			if(obj.equals(rootNode)){
				//根节点不能重命名.
				MessageDialog.showErrorDlg(getFileManageTT(), 
						NCLangRes.getInstance().getStrByID("pc",
						"FileManageUI-000000"),
						NCLangRes.getInstance().getStrByID("pc",
						"FileManageUI-000011"));
				return;
			}
			// Puts the first column of the selected row into edit mode; committing the new name is
			// left to the table's editor and model.
			int row = getFileManageTT().getSelectedRow();
			getFileManageTT().editCellAt(row, 0);
		}
		
	}

	/**
	 * Listens on the tree table: clicks finish editing and open files on double-click, and the
	 * popup trigger shows the menu.
	 */
	private class CMouseHandler extends MouseInputAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			// Any click first commits a pending cell edit, so a rename in progress is finished
			// before the click is handled.
			if (getFileManageTT().getCellEditor() != null) {
				getFileManageTT().getCellEditor().stopCellEditing();
			}
			// Only a double click with the left button opens the file.
			if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
				doDoubleClicked(e);
			}
		}

		// The popup trigger comes with the press on some systems (X11) and with the release on
		// others.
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
	 * Normalized absolute path of the root; null means an empty tree.
	 */
	private String rootDirStr = null;
	/**
	 * Node in the fetched tree whose full path equals rootDirStr, or null when none is found. The
	 * actions check it before doing anything.
	 */
	private NCFileNode rootNode = null;
	private CTreeTable fileManageTT = null;
	private JToolBar toolBar = null;
	private JPopupMenu popMenu = null;
	private JScrollPane scrollPane = null;

	private FileManageTreeTableModel fileManageTTModel = null;
	
	/**
	 * The mouse handler and the tree renderer are created by field initializers, which run before
	 * the constructor calls initialize and getFileManageTT attaches them.
	 */
	private CMouseHandler mouseHandler = new CMouseHandler();

	private CreateFolderAction createFolderAction = null;
	private DeleteNCFileNodeAction deleteNCFileNodeAction = null;
	private UploadFileAction uploadFileAction = null;
	private DownLoadFileAction downLoadFileAction = null;
	private RefreshAction refreshAction = null;
	private ShowFileInWebAction showFileInWebAction = null;
	private RenameTreeNodeAction renameTreeNodeAction = null;
	
	
	private CTreeCellRender treeCellRender = new CTreeCellRender();
	
	/**
	 * Created lazily by getRootNodeNameRender; setRootNodeNameRender replaces null with the
	 * default.
	 */
	private IRootNodeNameRender rootNodeNameRender = null;

	/**
	 * 缺省构造函数
	 */
	public FileManageTreeTableUI() {
		super();
		// Builds the UI with no root, so constructTree installs an empty model.
		initialize();
	}

	public FileManageTreeTableUI(String rootDirStr) {
		super();
		// initialize must run first, because setRootDirStr reloads into the model and table that
		// it creates.
		initialize();
		setRootDirStr(rootDirStr);
	}

	/**
	 * 设置要显示为树根结点的文件的绝对路径
	 * 
	 * @param dirStr
	 */
	public void setRootDirStr(String dirStr) {
		// A null argument keeps the previous root path but still reloads the tree from the server.
		if (dirStr != null) {
			rootDirStr = FileSystemUtil.validatePathString(dirStr);
		}
		constructTree();
	}

	/**
	 * 显示树形表格的弹出菜单
	 * 
	 * @param e
	 */
	public void showPopupMenu(MouseEvent e) {
		// The row under the cursor becomes the selection; with Ctrl held, the current selection is
		// kept as well. Right-clicking empty space without Ctrl clears the selection.
		List<TreePath> list = new ArrayList<TreePath>();
		TreePath tp = getFileManageTT().getTree()
				.getPathForLocation(e.getX(), e.getY());
		if (tp != null) {
			list.add(tp);
		}
		if (e.isControlDown()) {
			TreePath[] tps = getFileManageTT().getSelectionPaths();
			if (tps != null && tps.length > 0) {
				list.addAll(Arrays.asList(tps));
			}
		}
		getFileManageTT().getTree().setSelectionPaths(
				list.toArray(new TreePath[] {}));
		getPopMenu().show(getFileManageTT(), e.getX(), e.getY());
	}

	/**
	 * 双击事件处理
	 * 
	 * @param e
	 */
	public void doDoubleClicked(MouseEvent e) {
		// The clicked path is checked to be a file, but the action then acts on the table's
		// current selection, not on the clicked path.
		TreePath selPath = getFileManageTT().getTree().getPathForLocation(
				e.getX(), e.getY());
		if (selPath != null) {
			Object obj = selPath.getLastPathComponent();
			if (obj instanceof NCFileNode) {
				NCFileNode node = (NCFileNode) obj;
				if (!node.isFolder()) {
					getShowFileInWebAction().actionPerformed(null);
				}
			}
		}
	}

	/**
	 * 初始化
	 */
	private void initialize() {
		// The table sits in one scroll pane inside an outer scroll pane, and the toolbar is the
		// outer pane's column header; setToolBarVisible swaps that header. Editing starts enabled.
		setLayout(new BorderLayout());
		JScrollPane tableSP = new JScrollPane(getFileManageTT());
		scrollPane = new JScrollPane(tableSP);
		scrollPane.setColumnHeaderView(getToolBar());
		add(scrollPane, BorderLayout.CENTER);
		setTreeEditable(true);
		constructTree();
	}
	
	private void constructTree(){
		try {
			if (rootDirStr != null) {
				IFileSystemService service = NCLocator
						.getInstance().lookup(IFileSystemService.class);
				// The service returns a tree for the root path and the current user; findNode then
				// picks the node for rootDirStr, which may lie below the returned top node.
				NCFileNode node = service.getNCFileNodeTreeAndCreateAsNeed(
						rootDirStr, ClientEnvironment.getInstance().getUser()
								.getUserName());
				rootNode = findNode(node,rootDirStr);
			} else {
				rootNode = null;
			}
			// After setRoot, nodeStructureChanged makes the table redraw the new structure. On a
			// BusinessException the model keeps its previous root and an error dialog is shown.
			getFileManageTTModel().setRoot(rootNode);
			getFileManageTTModel().nodeStructureChanged(rootNode);
		} catch (BusinessException e) {
			e.printStackTrace();
			MessageDialog.showErrorDlg(
					this,
					NCLangRes.getInstance().getStrByID("pc",
							"FileManageUI-000000"),
					e.getMessage());
		}
	}
	static NCFileNode findNode(NCFileNode node,String path){
		// Breadth-first, so the shallowest node whose full path equals the argument wins; returns
		// null when none matches. The comparison is an exact string match, and setRootDirStr
		// normalizes with validatePathString before it runs.
		Enumeration<NCFileNode> enumer = node.breadthFirstEnumeration();
		NCFileNode tempNode;
		NCFileNode retrNode = null;
		while(enumer.hasMoreElements()){
			tempNode = enumer.nextElement();
			if(tempNode.getFullPath().equals(path)){
				retrNode = tempNode;
				break;
			}
		}
		return retrNode;
	}

	/**
	 * 获取树模型
	 * 
	 * @return
	 */
	private FileManageTreeTableModel getFileManageTTModel() {
		if (fileManageTTModel == null) {
			// With asksAllowsChildren set, whether a node is a leaf follows getAllowsChildren,
			// matching the file/folder test used by the renderer and the actions.
			fileManageTTModel = new FileManageTreeTableModel(null);
			fileManageTTModel.setAsksAllowsChildren(true);
		}
		return fileManageTTModel;
	}

	/**
	 * 文件树形表格控件
	 * 
	 * @return
	 */
	private CTreeTable getFileManageTT() {
		if (fileManageTT == null) {
			// The anonymous subclass centres the text of every cell whose renderer is a JLabel.
			fileManageTT = new CTreeTable(getFileManageTTModel()) {

				private static final long serialVersionUID = -1565952237728426492L;

				@Override
				public TableCellRenderer getCellRenderer(int row, int column) {
					TableCellRenderer render = super.getCellRenderer(row,
							column);
					if (render != null && render instanceof JLabel) {
						((JLabel) render)
								.setHorizontalAlignment(SwingConstants.CENTER);
					}
					return render;
				}
			};
			fileManageTT.addMouseListener(mouseHandler);
			fileManageTT.getTree().setCellRenderer(treeCellRender);
		}
		return fileManageTT;
	}
	/**
	 * 把树节点变为按层次排列的列表
	 * @param node
	 * @return
	 */
	private TreeNode[] getTreePath(TreeNode node){
		// Walks the parents up to the root, prepending each one, then prepends the root itself.
		// For root R, folder "docs" and file "a.txt" the result is [R, docs, a.txt].
		List<TreeNode> list = new ArrayList<TreeNode>();
		TreeNode temp = node;
		while(temp != null && !temp.equals(rootNode)){
			list.add(0, temp);
			temp = temp.getParent();
		}
		list.add(0, rootNode);
		return list.toArray(new TreeNode[]{});
	}
	/**
	 * 把树节点组成的数组转换成字符串
	 * @param nodes
	 * @return
	 */
	private String convertTreePathToString(TreeNode[] nodes){
		// Joins the nodes' toString values with "/", skipping the first element when the root is
		// hidden: [R, docs, a.txt] gives "docs/a.txt" when hidden, or R's text + "/docs/a.txt"
		// when visible.
		StringBuilder sb = new StringBuilder();
		int count = nodes==null?0:nodes.length;
		int index = 0;
		if(!getFileManageTT().getTree().isRootVisible()){
			index = 1;
		}
		for(int i=index;i<count;++i){
			if(sb.length() > 0){
				sb.append("/");
			}
			sb.append(nodes[i]);
		}
		return sb.toString();
	}

	/**
	 * 获取工具栏
	 * 
	 * @return
	 */
	private JToolBar getToolBar() {
		if (toolBar == null) {
			// Actions added to the toolbar become ToolBarButton instances, and separators always
			// use the Windows separator UI whatever the look and feel. The button order matches
			// the popup menu.
			toolBar = new JToolBar() {

				private static final long serialVersionUID = 3388557700603254117L;

				@Override
				protected JButton createActionComponent(Action action) {
					return new ToolBarButton(action);
				}

				@Override
				public void addSeparator(Dimension size) {
					Separator s = new Separator(size);
					s.setUI(new WindowsToolBarSeparatorUI());
					add(s);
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
	 * 创建文件夹的Action
	 * 
	 * @return
	 */
	public final CreateFolderAction getCreatFolderAction() {
		// Created once; NAME and SHORT_DESCRIPTION use the same localized string. The same
		// instance serves the toolbar and the popup, so enabling or disabling it affects both.
		if (createFolderAction == null) {
			createFolderAction = new CreateFolderAction();
			createFolderAction
					.putValue(
							AbstractAction.NAME,
							NCLangRes.getInstance().getStrByID("pc",
									"FileManageUI-000005"));
			createFolderAction
					.putValue(
							AbstractAction.SHORT_DESCRIPTION,
							NCLangRes.getInstance().getStrByID("pc",
									"FileManageUI-000005"));
			createFolderAction.putValue(AbstractAction.SMALL_ICON,
					ClientAssistant.loadImageIcon("images/filesystem/newfolder.png"));
		}
		return createFolderAction;
	}

	/**
	 * 删除文件/文件夹的Action
	 * 
	 * @return
	 */
	public final DeleteNCFileNodeAction getDeleteNCFileNodeAction() {
		if (deleteNCFileNodeAction == null) {
			deleteNCFileNodeAction = new DeleteNCFileNodeAction();
			deleteNCFileNodeAction
					.putValue(
							AbstractAction.NAME,
							NCLangRes.getInstance().getStrByID("pc",
									"FileManageUI-000012"));
			deleteNCFileNodeAction
					.putValue(
							AbstractAction.SHORT_DESCRIPTION,
							NCLangRes.getInstance().getStrByID("pc",
									"FileManageUI-000012"));
			deleteNCFileNodeAction.putValue(AbstractAction.SMALL_ICON,
					ClientAssistant
							.loadImageIcon("images/filesystem/delete.png"));
		}
		return deleteNCFileNodeAction;
	}

	/**
	 * 上传文件的Action
	 * 
	 * @return
	 */
	public final UploadFileAction getUploadFileAction() {
		if (uploadFileAction == null) {
			uploadFileAction = new UploadFileAction();
			uploadFileAction
					.putValue(
							AbstractAction.NAME,
							NCLangRes.getInstance().getStrByID("pc",
									"FileManageUI-000013"));
			uploadFileAction
					.putValue(
							AbstractAction.SHORT_DESCRIPTION,
							NCLangRes.getInstance().getStrByID("pc",
									"FileManageUI-000013"));
			uploadFileAction
					.putValue(
							AbstractAction.SMALL_ICON,
							ClientAssistant
									.loadImageIcon("images/filesystem/upload.png"));
		}
		return uploadFileAction;
	}

	/**
	 * 下载文件的Action
	 * 
	 * @return
	 */
	public final DownLoadFileAction getDownLoadFileAction() {
		if (downLoadFileAction == null) {
			downLoadFileAction = new DownLoadFileAction();
			downLoadFileAction
					.putValue(
							AbstractAction.NAME,
							NCLangRes.getInstance().getStrByID("pc",
									"FileManageUI-000014"));
			downLoadFileAction
					.putValue(
							AbstractAction.SHORT_DESCRIPTION,
							NCLangRes.getInstance().getStrByID("pc",
									"FileManageUI-000014"));
			downLoadFileAction.putValue(AbstractAction.SMALL_ICON,
					ClientAssistant
							.loadImageIcon("images/filesystem/download.png"));
		}
		return downLoadFileAction;
	}
	/**
	 * 刷新
	 * 
	 * @return
	 */
	public final RefreshAction getRefreshAction() {
		if (refreshAction == null) {
			refreshAction = new RefreshAction();
			refreshAction.putValue(AbstractAction.NAME, NCLangRes.getInstance()
					.getStrByID("pc", "FileManageUI-000015"));
			refreshAction.putValue(AbstractAction.SHORT_DESCRIPTION,
					NCLangRes.getInstance().getStrByID("pc",
							"FileManageUI-000015"));
			refreshAction.putValue(AbstractAction.SMALL_ICON,
					ClientAssistant
							.loadImageIcon("images/filesystem/refresh.png"));
		}
		return refreshAction;
	}

	public final ShowFileInWebAction getShowFileInWebAction() {
		if (showFileInWebAction == null) {
			showFileInWebAction = new ShowFileInWebAction();
			showFileInWebAction.putValue(AbstractAction.NAME, NCLangRes
					.getInstance().getStrByID("pc", "FileManageUI-000016"));
			showFileInWebAction.putValue(AbstractAction.SHORT_DESCRIPTION,
					NCLangRes.getInstance().getStrByID("pc",
							"FileManageUI-000016"));
			showFileInWebAction.putValue(AbstractAction.SMALL_ICON,
					ClientAssistant
							.loadImageIcon("images/filesystem/view.png"));
		}
		return showFileInWebAction;
	}
	public final RenameTreeNodeAction getRenameTreeNodeAction(){
		if(renameTreeNodeAction == null){
			renameTreeNodeAction = new RenameTreeNodeAction();
			renameTreeNodeAction.putValue(AbstractAction.NAME, NCLangRes
					.getInstance().getStrByID("pc", "FileManageUI-000017"));
			renameTreeNodeAction.putValue(AbstractAction.SHORT_DESCRIPTION,
					NCLangRes.getInstance().getStrByID("pc",
							"FileManageUI-000017"));
			renameTreeNodeAction.putValue(AbstractAction.SMALL_ICON,
					ClientAssistant
							.loadImageIcon("images/filesystem/rename.png"));
			// The initial state follows the tree's editable flag; setTreeEditable later sets it
			// from its own argument.
			renameTreeNodeAction.setEnabled(getFileManageTT().getTree().isEditable());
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

	public void setCreateNewFolderEnable(boolean enable) {
		// Each set...Enable method toggles the shared action instance, which covers both its
		// toolbar button and its popup item.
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

	public void setTreeRootVisible(boolean visible) {
		// Also changes the delete confirmation text, since convertTreePathToString drops the root
		// when it is hidden.
		getFileManageTT().getTree().setRootVisible(visible);
	}

	public void setToolBarVisible(boolean visible) {
		// Hiding removes the toolbar from the column header so the header takes no space.
		// scrollPane already exists because both constructors run initialize.
		getToolBar().setVisible(visible);
		if (visible) {
			scrollPane.setColumnHeaderView(getToolBar());
		} else {
			scrollPane.setColumnHeaderView(null);
		}
	}
	/**
	 * 设置树节点是否可编辑
	 * @param editable
	 */
	public void setTreeEditable(boolean editable){
		// Sets the model's editable flag and enables the rename action to match; rename has no
		// other enable setter.
		getFileManageTTModel().setEditable(editable);
		getRenameTreeNodeAction().setEnabled(editable);
	}

	/**
	 * 以对话框形式显示一个文件控件
	 * 
	 * @param parent
	 * @param title
	 * @param rootPath
	 */
	public static void showInDlg(Container parent, String title,
			String rootPath) {
		// Builds a fresh panel for each call and blocks in showModal until the 600x400 resizable
		// dialog closes.
		UIDialog dlg = new UIDialog(parent, title);
		dlg.getContentPane().setLayout(new BorderLayout());
		FileManageTreeTableUI ui = new FileManageTreeTableUI(rootPath);
		dlg.getContentPane().add(ui, BorderLayout.CENTER);
		dlg.setResizable(true);
		dlg.setSize(600, 400);
		dlg.showModal();
	}
	/**
	 * 把本地文件上传到服务器
	 * @param parent
	 * @param rootPath
	 * @param subPath
	 * @param creator
	 */
	public static void uploadFile(Container parent,String rootPath,String subPath,String creator){
		JFileChooser chooser = new JFileChooser();
		if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
			// Target path: backslashes become slashes, a trailing slash is ensured, then subPath
			// is appended. rootPath "C:\data" with subPath "in\x" gives "C:/data/in/x".
			String pPath = rootPath.replace('\\', '/');
			if(!pPath.endsWith("/")){
				pPath = pPath + "/";
			}
			if(subPath != null){
				pPath = pPath + subPath.replace('\\', '/');
			}
			File file = chooser.getSelectedFile();
			String dsName = ClientEnvironment.getInstance().getConfigAccount()
					.getDataSourceName();
			String fileName = file.getName();
			FileInputStream input = null;
			try {
				input = new FileInputStream(file);
				// No tree is updated here, and the node returned by the upload is ignored.
				FileManageServletClient.uploadFile(dsName,
						pPath, fileName, input, creator,
						file.length());
			} catch (Exception ex) {
				Logger.error(ex.getMessage(), ex);
				MessageDialog
						.showErrorDlg(
								parent,
								NCLangRes
										.getInstance()
										.getStrByID(
												"pc",
												"FileManageUI-000000"),
								ex.getMessage());
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (Exception ex) {
					}

				}
			}
		}
	}

	/**
	 * 获取当前节点名称转换器
	 * @return IRootNodeNameRender
	 * @see IRootNodeNameRender
	 */
	public IRootNodeNameRender getRootNodeNameRender() {
		if(rootNodeNameRender == null){
			rootNodeNameRender = new DefaultFileNameRender();
		}
		return rootNodeNameRender;
	}
	/**
	 * 修改当前的文件名称转换器<br>
	 * 该转换器不起实际上的作用,仅仅只是在界面上显示的不同而已.
	 * 比如原来显示的是"c:\temp",
	 * 设置 IRootNodeNameRender 后变成: D:\应用数据库\temp
	 * @param rootNodeNameRender
	 * @see IRootNodeNameRender
	 */
	public void setRootNodeNameRender(IRootNodeNameRender rootNodeNameRender) {
		// Null restores the default. DefaultFileNameRender does not override equals, so a new
		// default instance always counts as a change and triggers a repaint.
		if(rootNodeNameRender==null){
			rootNodeNameRender = new DefaultFileNameRender();
		}
		IRootNodeNameRender old = this.rootNodeNameRender;
		this.rootNodeNameRender = rootNodeNameRender;
		if(!this.rootNodeNameRender.equals(old)){
			getFileManageTT().repaint();
		}
	}
	/**
	 * 是否显示表格网格线
	 * <pre>
	 * 		true:显示
	 * 		false:隐藏
	 * </pre>
	 * @param showGrid true/false
	 */
	public void setShowGrid(boolean showGrid){
		// Delegates to the tree table and toggles the grid lines between cells.
		getFileManageTT().setShowGrid(showGrid);
	}

}

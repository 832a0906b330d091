/*
 * Table model for a tree table of NCFileNode rows showing name, creator, time and size. Only the
 * name column can be edited, and an edit is applied as a rename through the file system service;
 * the node keeps its new name only if the service reports success.
 */
package nc.ui.pub.filesystem;

import java.text.NumberFormat;

import javax.swing.tree.TreeNode;

import nc.bs.framework.common.NCLocator;
import nc.bs.pub.filesystem.IFileSystemService;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.MessageDialog;
import nc.ui.pub.filesystem.treetable.AbstractTreeTableModel;
import nc.vo.pub.BusinessException;
import nc.vo.pub.filesystem.NCFileNode;

/**
 * 文件树的数据模型
 */
public class FileManageTreeTableModel extends AbstractTreeTableModel {

	private static final long serialVersionUID = 7385542603331565253L;
	/**
	 * Column order matches the cases in getValueAt: 0 name, 1 creator, 2 time, 3 size.
	 */
	private String[] colNames = new String[] { "名称", "创建者", "时间", "大小" };
	/**
	 * Read only by isCellEditable; true by default.
	 */
	private boolean editable = true;

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public FileManageTreeTableModel(TreeNode root) {
		super(root);
	}

	@Override
	public int getColumnCount() {
		return colNames.length;
	}

	@Override
	public String getColumnName(int col) {
		return colNames[col];
	}

	@Override
	public Object getValueAt(Object node, int row, int col) {
		if (node == null) {
			return null;
		}
		if (node instanceof NCFileNode) {
			NCFileNode fNode = (NCFileNode) node;
			switch (col) {
			case 0:
				return fNode.getName();
			case 1:
				// The root row, which has no parent, shows blank creator and time.
				return fNode.getParent() == null ? "" : fNode.getCreator();
			case 2:
				return fNode.getParent() == null ? "" : fNode.getTimeStr();
			case 3:
				if (fNode.isFolder()) {
					return "";
				} else {
					long length = fNode.getFileLen();
					// Size uses the default locale's number grouping, e.g. 1234567 becomes
					// "1,234,567" where the comma groups digits; folders show blank, and any other
					// column or node type yields null.
					return NumberFormat.getInstance().format(length);
				}
			}
		}
		return null;
	}

	/**
	 * 修改后,把新的字符串设置到NCFileNode中
	 */
	@Override
	public void setValueAt(Object value, Object node, int row, int col) {
		if (node == null) {
			return;
		}
		if (node instanceof NCFileNode && col == 0) {
			NCFileNode fNode = (NCFileNode) node;
			// Surrounding spaces are dropped, so " a.txt " is saved as "a.txt".
			String newValue = ((String) value).trim();
			String oldValue = fNode.getName();
			String oldPath = fNode.getFullPath();
			// The new name is set briefly only so getFullPath can compute the target path; every
			// branch below resets it unless the rename succeeded.
			fNode.setUserObject(newValue);
			String newPath = fNode.getFullPath();
			boolean renamed = false;
			try {
				// A name containing / or \ is refused before any service call, and the old name is
				// restored.
				if (newValue.indexOf("/") != -1
						|| newValue.indexOf("\\") != -1) {
					MessageDialog
							.showErrorDlg(
									null,
									NCLangRes.getInstance().getStrByID("pc",
											"FileManageUI-000000")/*
																 * @res"非法的文件名"
																 */,
									NCLangRes.getInstance().getStrByID("pc",
											"FileManageUI-000001")/*
																 * @res"文件名中不能包含\\和/字符"
																 */);
					fNode.setUserObject(oldValue);
					return;
				} else {
					// An unchanged path skips the service; renamed stays false and the old name is put
					// back.
					if (!oldPath.equals(newPath)) {
						IFileSystemService service = NCLocator
								.getInstance().lookup(IFileSystemService.class);
						renamed = service.rename(oldPath, newPath);
						if (!renamed) {
							MessageDialog.showHintDlg(null, NCLangRes
									.getInstance().getStrByID("pc",
											"FileManageUI-000002")/*
																 * @res"重命名失败"
																 */, NCLangRes
									.getInstance().getStrByID("pc",
											"FileManageUI-000003")/*
																 * @res"文件名因包含非法字符或已存在导致不能重命名！"
																 */);
						}
					}
				}
			} catch (BusinessException e) {
				e.printStackTrace();
				// On a service exception renamed stays false, so the old name is put back below.
				MessageDialog.showErrorDlg(null, NCLangRes.getInstance()
						.getStrByID("pc", "FileManageUI-000000"), e.getMessage());
			}
			if (renamed) {
				fNode.setUserObject(newValue);
			} else {
				fNode.setUserObject(oldValue);
			}
			return;
		}
	}

	/**
	 * 设置编辑属性，这个跟树表格类型有关
	 */
	@Override
	public boolean isCellEditable(Object node, int row, int col) {
		// The node is cast to TreeNode. The root row is never editable; otherwise only column 0
		// is, and only while the editable flag is set.
		if (node != null && ((TreeNode) node).getParent() == null) {// 根节点不能变换
			return false;
		}
		if (col != 0) {
			return false;
		}
		if (this.isEditable()) {
			return true;
		}
		return false;
	}

}

package nc.ui.pub.filesystem.treetable;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * 树形表格的数据模型：一棵树，每个显示出来的节点是表格的一行。第0列是树列，显示节点本身；
 * 各列的值由 getValueAt 按节点、行号和列号给出。
 */
public abstract class AbstractTreeTableModel extends DefaultTreeModel {

	private static final long serialVersionUID = -3400519370958424316L;

	public AbstractTreeTableModel(TreeNode root) {
		super(root);
	}

	/**
	 * 列数
	 */
	public abstract int getColumnCount();

	/**
	 * 列名
	 */
	public abstract String getColumnName(int column);

	/**
	 * 节点在某列的值
	 * 
	 * @param node
	 *            行上的节点
	 * @param row
	 *            表格的行号
	 * @param column
	 *            列号
	 */
	public abstract Object getValueAt(Object node, int row, int column);

	/**
	 * 列的类型，决定非树列的显示和编辑方式
	 */
	public Class<?> getColumnClass(int column) {
		return Object.class;
	}

	/**
	 * 缺省都不可编辑
	 */
	public boolean isCellEditable(Object node, int row, int column) {
		return false;
	}

	/**
	 * 编辑后的值；缺省不保存
	 */
	public void setValueAt(Object value, Object node, int row, int column) {
	}
}

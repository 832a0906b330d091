/*
 * Renders system management trees with the default icon and selection painting, replacing only the
 * text for DefaultMutableTreeNode values whose user object is a FuncRegisterVO. Every other node
 * keeps the text set by the default renderer.
 */
package nc.ui.sm.cmenu;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import nc.ui.sm.funcreg.FuncRegTree;
import nc.vo.sm.funcreg.FuncRegisterVO;

/**
 * 系统管理的树的渲染：功能节点显示多语的功能名称，其他节点显示节点自己的文字。
 */
public class SMTreeCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = -1652287355425738453L;

	public SMTreeCellRenderer() {
		super();
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// Must run first, because it sets the icon, colors and default text that setText then
		// overrides.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if (value instanceof DefaultMutableTreeNode) {
			Object userObj = ((DefaultMutableTreeNode) value).getUserObject();
			if (userObj instanceof FuncRegisterVO) {
				setText(FuncRegTree.getFunTransStr((FuncRegisterVO) userObj));
			}
		}
		return this;
	}
}

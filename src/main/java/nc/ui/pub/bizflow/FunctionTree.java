/*
 * Function tree that lets openable functions be dragged as copies onto the flow graph. Once
 * getTreeNodeSearcher has been called, it also selects nodes by typed text. A drag carries the
 * function's code, name, primary key and class name in a NodeItemSelection. The searcher is an
 * inner key listener that reads the tree's model and selection directly and moves the selection
 * with setSelectionPath.
 */
package nc.ui.pub.bizflow;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.regex.Pattern;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import nc.ui.pub.beans.UITree;
import nc.ui.pub.bizflow.dnd.NodeItemSelection;
import nc.ui.sm.funcreg.FunRegNode;
import nc.vo.sm.funcreg.FuncRegisterVO;

/**
 * 设计器左侧的功能树。能打开的功能可拖到流程图上成为功能节点。
 * 在树上键入文字时, 选中下一个显示文字与之相符的节点(见 TreeNodeSearcher)。
 * 节点是 FunRegNode; 绘制时用户对象会被换成文字, 功能要从 getNodeVo() 取。
 */
public class FunctionTree extends UITree implements DragGestureListener {

	private TreeNodeSearcher treeNodeSearcher = null;

	public FunctionTree(TreeModel model) {
		super(model);
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, this);
	}

	public void dragGestureRecognized(DragGestureEvent dge) {
		TreePath path = getPathForLocation(dge.getDragOrigin().x, dge.getDragOrigin().y);
		// With no path, or with a last component that is not a FunRegNode, nothing is dragged.
		if (path == null || !(path.getLastPathComponent() instanceof FunRegNode))
			return;
		FuncRegisterVO vo = ((FunRegNode) path.getLastPathComponent()).getNodeVo();
		// 只有能打开的功能节点(功能属性 0 或 5, 同功能菜单)可拖, 目录和按钮不可
		if (vo == null || vo.getFunProperty() == null || (vo.getFunProperty().intValue() != 0 && vo.getFunProperty().intValue() != 5))
			return;
		dge.startDrag(DragSource.DefaultCopyDrop,
				new NodeItemSelection(vo.getFunCode(), vo.getFunName(), vo.getPrimaryKey(), vo.getClassName()));
	}

	public TreeNodeSearcher getTreeNodeSearcher() {
		// Creating the searcher lazily means the key listener is added only once, however often
		// this is called. Until the first call, typing does not search.
		if (treeNodeSearcher == null) {
			treeNodeSearcher = new TreeNodeSearcher();
			addKeyListener(treeNodeSearcher);
		}
		return treeNodeSearcher;
	}

	/**
	 * 按键入的文字查找节点: 连续键入的字符拼成查找串(停顿一秒后重新开始, Esc 清空),
	 * 从当前选中的节点起(含该节点)找显示文字包含查找串的节点。允许通配符时, 串中 * 配任意多个字符, ? 配一个字符。
	 */
	public class TreeNodeSearcher extends KeyAdapter {

		private boolean wildcardEnabled = false;

		/**
		 * typed holds the search string built so far; lastTyped holds the time of the previous
		 * keystroke in milliseconds.
		 */
		private StringBuffer typed = new StringBuffer();

		private long lastTyped = 0;

		public void setWildcardEnabled(boolean enabled) {
			wildcardEnabled = enabled;
		}

		public void keyTyped(KeyEvent e) {
			char c = e.getKeyChar();
			if (c == KeyEvent.VK_ESCAPE) {
				typed.setLength(0);
				return;
			}
			// Control characters and Ctrl or Alt combinations are left to the tree's own key
			// handling and do not extend the search text.
			if (Character.isISOControl(c) || e.isControlDown() || e.isAltDown())
				return;
			long now = System.currentTimeMillis();
			// Example: typing a and then b within one second searches for ab; typing c 1.5 seconds
			// later starts over with c.
			if (now - lastTyped > 1000)
				typed.setLength(0);
			lastTyped = now;
			typed.append(c);
			// The event is consumed only when a node matched, so keys that match nothing still
			// reach other listeners.
			if (search(typed.toString()))
				e.consume();
		}

		private boolean search(String text) {
			Pattern pattern = toPattern(text);
			if (!(getModel().getRoot() instanceof DefaultMutableTreeNode))
				return false;
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
			TreePath selected = getSelectionPath();
			Object start = selected == null ? null : selected.getLastPathComponent();
			DefaultMutableTreeNode first = null;
			boolean afterStart = start == null;
			// The walk covers the whole tree in preorder, root included. The first match at or
			// after the selected node wins; otherwise the search wraps to the first match before
			// it. Example: with matches at B and E, a selection at C selects E, and a selection
			// after E selects B.
			Enumeration nodes = root.preorderEnumeration();
			while (nodes.hasMoreElements()) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
				if (node == start)
					afterStart = true;
				if (!pattern.matcher(getText(node)).find())
					continue;
				if (afterStart) {
					select(node);
					return true;
				}
				if (first == null)
					first = node;
			}
			if (first != null) {
				select(first);
				return true;
			}
			return false;
		}

		private Pattern toPattern(String text) {
			StringBuffer regex = new StringBuffer();
			// Every other character is quoted, so regex symbols match literally. With wildcards
			// on, a*c becomes a, then .*, then c; with them off the asterisk is literal. find()
			// then matches anywhere in the text, ignoring case.
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (wildcardEnabled && c == '*')
					regex.append(".*");
				else if (wildcardEnabled && c == '?')
					regex.append('.');
				else
					regex.append(Pattern.quote(String.valueOf(c)));
			}
			return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
		}

		/**
		 * 节点显示的文字: 功能码和功能名。
		 */
		private String getText(DefaultMutableTreeNode node) {
			if (node instanceof FunRegNode && ((FunRegNode) node).getNodeVo() != null) {
				FuncRegisterVO vo = ((FunRegNode) node).getNodeVo();
				// Code and name are joined by two spaces; a node without a code shows only its
				// name.
				return (vo.getFunCode() == null ? "" : vo.getFunCode() + "  ") + vo.getFunName();
			}
			// Any other node matches on the text of its user object.
			return String.valueOf(node.getUserObject());
		}

		private void select(DefaultMutableTreeNode node) {
			TreePath path = new TreePath(node.getPath());
			// Scrolls so that the newly selected node is in view.
			setSelectionPath(path);
			scrollPathToVisible(path);
		}
	}
}

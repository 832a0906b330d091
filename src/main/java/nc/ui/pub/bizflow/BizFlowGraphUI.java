/*
 * Replaces the mouse and key handlers that BasicGraphUI creates. The mouse handler turns a node's
 * edit trigger into its property dialog, and the key handler tries handleKey before the default
 * handling. Deletion and the search for the nearest cell are left to the graph's BizFlowManager.
 */
package nc.ui.pub.bizflow;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

import org.jgraph.plaf.basic.BasicGraphUI;

/**
 * 流程图的界面: 双击节点显示其属性对话框, Delete 键删除所选单元及其连线,
 * 方向键把选中移到该方向上最近的单元。
 * 它在 JGraph 的构造子中安装, 那时 BizFlowGraph 的字段还没有初始化, 所以只在事件中取流程图管理器。
 */
public class BizFlowGraphUI extends BasicGraphUI {

	public BizFlowGraphUI() {
		super();
	}

	protected MouseListener createMouseListener() {
		return new MouseHandler() {
			/**
			 * 可编辑时双击节点: 显示节点的属性对话框而不是就地编辑; 连线仍就地编辑其文字。
			 */
			protected boolean handleEditTrigger(Object cell, MouseEvent e) {
				if (cell instanceof AbstractStepCell) {
					final AbstractStepCell stepCell = (AbstractStepCell) cell;
					final BizFlowGraph bizFlowGraph = (BizFlowGraph) graph;
					// 等这次鼠标事件处理完再弹出模态对话框
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							stepCell.showPropertyDialog(bizFlowGraph.getHostWindow(), bizFlowGraph);
						}
					});
					// Reports the trigger as handled without calling the default, which would
					// start in-place editing.
					return true;
				}
				// Connections and any other cells keep the default in-place editing.
				return super.handleEditTrigger(cell, e);
			}
		};
	}

	protected KeyListener createKeyListener() {
		return new KeyHandler() {
			public void keyPressed(KeyEvent e) {
				// While a cell is being edited, every key goes to the default handler, so Delete
				// and the arrows act on the editor.
				if (!graph.isEditing() && handleKey(e.getKeyCode())) {
					// Consumed so that the default handler does not act on the same key as well.
					e.consume();
					return;
				}
				super.keyPressed(e);
			}
		};
	}

	/**
	 * @return 键已处理
	 */
	private boolean handleKey(int keyCode) {
		BizFlowGraph bizFlowGraph = (BizFlowGraph) graph;
		int direction;
		switch (keyCode) {
		case KeyEvent.VK_DELETE:
			// Returning false when the graph is read-only or nothing is selected hands Delete to
			// the default handler.
			if (!bizFlowGraph.isEditable() || bizFlowGraph.isSelectionEmpty())
				return false;
			bizFlowGraph.getBizFlowManager().removeCellsAndRelatives(bizFlowGraph.getSelectionCells());
			return true;
		case KeyEvent.VK_UP:
			// Direction codes passed to findNearestCell: 0 up, 1 down, 2 left, 3 right.
			direction = 0;
			break;
		case KeyEvent.VK_DOWN:
			direction = 1;
			break;
		case KeyEvent.VK_LEFT:
			direction = 2;
			break;
		case KeyEvent.VK_RIGHT:
			direction = 3;
			break;
		default:
			return false;
		}
		// Arrow keys count as handled even when no cell lies that way, so the default arrow
		// handling does not run.
		Object nearest = bizFlowGraph.getBizFlowManager().findNearestCell(bizFlowGraph.getSelectionCell(), direction);
		if (nearest != null) {
			bizFlowGraph.setSelectionCell(nearest);
			// Scrolls so that the newly selected cell is on screen.
			bizFlowGraph.scrollCellToVisible(nearest);
		}
		return true;
	}
}

/*
 * List of existing flows that starts a copy drag when a BusiNavigationVO item is dragged. The drag
 * carries that flow's key and name in a NodeItemSelection.
 */
package nc.ui.pub.bizflow;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;

import javax.swing.JList;

import nc.ui.pub.bizflow.dnd.NodeItemSelection;
import nc.vo.sm.flowdesktop.BusiNavigationVO;

/**
 * 设计器左侧的已有流程列表, 项为 BusiNavigationVO。拖到流程图上成为引用该流程的子流程节点,
 * 引用的是流程的 pk_busiworkflow。
 */
public class ExistedFlowList extends JList implements DragGestureListener {

	public ExistedFlowList() {
		super();
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, this);
	}

	public void dragGestureRecognized(DragGestureEvent dge) {
		int index = locationToIndex(dge.getDragOrigin());
		// locationToIndex gives the nearest item even for a point below the last one, so the drag
		// starts only when the origin lies inside that item's bounds. An empty list gives -1.
		if (index < 0 || !getCellBounds(index, index).contains(dge.getDragOrigin()))
			return;
		Object item = getModel().getElementAt(index);
		if (!(item instanceof BusiNavigationVO))
			return;
		BusiNavigationVO voFlow = (BusiNavigationVO) item;
		dge.startDrag(DragSource.DefaultCopyDrop, new NodeItemSelection(voFlow.getPk_busiworkflow(), voFlow.getName()));
	}
}

/*
 * Vertex view that draws its cell as a diamond through JGraph's multi-line renderer, and keeps the
 * plain inherited editor.
 */
package nc.ui.pub.bizflow;

import org.jgraph.graph.GraphCellEditor;
import org.jgraph.graph.GraphLayoutCache;

import com.jgraph.components.labels.CellConstants;
import com.jgraph.components.labels.MultiLineVertexRenderer;
import com.jgraph.components.labels.MultiLineVertexView;

/**
 * 菱形节点的视图, 由 JGraph 的 MultiLineVertexRenderer 按菱形绘制, 连线也止于菱形的边上。
 */
public class DiamondView extends MultiLineVertexView {

	public DiamondView(Object cell) {
		super(cell);
	}

	public void update(GraphLayoutCache cache) {
		super.update(cache);
		// This runs after super.update, which rebuilds the attributes, so the diamond shape is set
		// again on every refresh.
		CellConstants.setVertexShape(getAllAttributes(), MultiLineVertexRenderer.SHAPE_DIAMOND);
	}

	/**
	 * 节点的值是 FuncStep, 用普通的文本编辑器而不是富文本编辑器。
	 */
	public GraphCellEditor getEditor() {
		return cellEditor;
	}
}

/*
 * Vertex view that draws its cell as a rounded rectangle through JGraph's multi-line renderer, and
 * keeps the plain inherited editor.
 */
package nc.ui.pub.bizflow;

import org.jgraph.graph.GraphCellEditor;
import org.jgraph.graph.GraphLayoutCache;

import com.jgraph.components.labels.CellConstants;
import com.jgraph.components.labels.MultiLineVertexRenderer;
import com.jgraph.components.labels.MultiLineVertexView;

/**
 * 圆角矩形节点的视图, 由 JGraph 的 MultiLineVertexRenderer 按圆角矩形绘制, 连线也止于圆角矩形的边上。
 */
public class RoundView extends MultiLineVertexView {

	public RoundView(Object cell) {
		super(cell);
	}

	public void update(GraphLayoutCache cache) {
		super.update(cache);
		// This runs after super.update, which rebuilds the attributes, so the rounded shape is set
		// again on every refresh.
		CellConstants.setVertexShape(getAllAttributes(), MultiLineVertexRenderer.SHAPE_ROUNDED);
	}

	/**
	 * 节点的值是 FuncStep, 用普通的文本编辑器而不是富文本编辑器。
	 */
	public GraphCellEditor getEditor() {
		return cellEditor;
	}
}

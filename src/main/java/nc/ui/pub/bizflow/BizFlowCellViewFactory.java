/*
 * Chooses the view class for each graph cell. A multi-lined TextCell gets MultiLinedView, and a
 * step cell gets an ellipse, diamond, round or parallelogram view based on its shape style. Every
 * other cell gets the default view. Edges get a handle where holding Shift while clicking is the
 * test for both adding and removing a control point.
 */
package nc.ui.pub.bizflow;

import java.awt.event.MouseEvent;

import org.jgraph.graph.CellHandle;
import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphContext;
import org.jgraph.graph.VertexView;

public class BizFlowCellViewFactory extends DefaultCellViewFactory {

	protected VertexView createVertexView(Object cell) {
		// The TextCell check comes first, so a multi-lined text cell never reaches the shape
		// checks.
		if (cell instanceof TextCell) {
			TextCell textCell = (TextCell) cell;
			if (textCell.isMultiLined()) {
				return new MultiLinedView(cell);
			}
		}
		if (cell instanceof AbstractStepCell) {
			AbstractStepCell stepCell = (AbstractStepCell) cell;
			int shape = stepCell.getShapeStyle();
			// Rectangle and any unlisted shape code fall through to the default vertex view.
			if (shape == AbstractStepCell.SHAPE_CIRCLE) {
				return new EllipseView(cell);
			} else if (shape == AbstractStepCell.SHAPE_DIAMOND) {
				return new DiamondView(cell);
			} else if (shape == AbstractStepCell.SHAPE_ROTUNDITY) {
				return new RoundView(cell);
			} else if (shape == AbstractStepCell.SHAPE_PARALLELOGRAM) {
				return new ParallelogramView(cell);
			}
		}
		return super.createVertexView(cell);
	}

	/**
	 * 自定义连接线视图
	 */
	protected EdgeView createEdgeView(Object cell) {
		return new EdgeView(cell) {
			public CellHandle getHandle(GraphContext context) {
				return new BizflowEdgeHandle(this, context);
			}
		};
	}

	/**
	 * 自定义连接线顶点
	 */
	static class BizflowEdgeHandle extends EdgeView.EdgeHandle {

		public BizflowEdgeHandle(EdgeView edge, GraphContext ctx) {
			super(edge, ctx);
		}

		/**
		 * Both tests return the same Shift state; EdgeView.EdgeHandle decides which action a
		 * Shift-click performs.
		 */
		public boolean isAddPointEvent(MouseEvent event) {
			return event.isShiftDown();
		}

		public boolean isRemovePointEvent(MouseEvent event) {
			return event.isShiftDown();
		}
	}
}

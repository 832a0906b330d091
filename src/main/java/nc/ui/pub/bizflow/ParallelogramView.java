/*
 * Vertex view whose shared renderer paints a parallelogram. It fills the shape, lets the label
 * paint text and icon without its rectangular decorations, then outlines the shape and its
 * selection.
 */
package nc.ui.pub.bizflow;

import java.awt.BasicStroke;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;

import javax.swing.border.Border;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.VertexRenderer;
import org.jgraph.graph.VertexView;

/**
 * 平行四边形节点的视图: 上边从宽度的 1/4 到右端, 下边从左端到 3/4, 与 BizFlowManager 为它建的端口一致。
 */
public class ParallelogramView extends VertexView {

	public static transient ParallelogramRenderer renderer = new ParallelogramRenderer();

	public ParallelogramView(Object cell) {
		super(cell);
	}

	public CellViewRenderer getRenderer() {
		return renderer;
	}

	public static class ParallelogramRenderer extends VertexRenderer {

		public void paint(Graphics g) {
			int w = getWidth() - 1;
			int h = getHeight() - 1;
			// Example: a 101x41 cell gives w=100 and h=40, with corners (25,0), (100,0), (75,40)
			// and (0,40). Subtracting one keeps the right and bottom edges inside the component.
			Polygon shape = new Polygon(new int[] { w / 4, w, 3 * w / 4, 0 }, new int[] { 0, 0, h, h }, 4);
			Graphics2D g2 = (Graphics2D) g;
			boolean opaque = isOpaque();
			if (opaque) {
				if (gradientColor != null && !preview) {
					// Cyclic gradient from the background at the top left to gradientColor at the
					// bottom right; previews use a flat fill.
					g2.setPaint(new GradientPaint(0, 0, getBackground(), getWidth(), getHeight(), gradientColor, true));
				} else {
					g2.setPaint(getBackground());
				}
				g2.fill(shape);
			}
			// 文字和图标由 JLabel 画, 但不画矩形的背景、边框和选中框
			Border border = getBorder();
			boolean sel = selected;
			// The renderer is shared, so opacity, border and selection are restored in finally
			// even if painting throws. Otherwise the next cell would inherit the cleared state.
			try {
				setOpaque(false);
				setBorder(null);
				selected = false;
				super.paint(g);
			} finally {
				setOpaque(opaque);
				setBorder(border);
				selected = sel;
			}
			if (bordercolor != null) {
				g2.setColor(bordercolor);
				g2.setStroke(new BasicStroke(borderWidth));
				g2.draw(shape);
			}
			if (selected) {
				g2.setStroke(GraphConstants.SELECTION_STROKE);
				g2.setColor(highlightColor);
				g2.draw(shape);
			}
		}
	}
}

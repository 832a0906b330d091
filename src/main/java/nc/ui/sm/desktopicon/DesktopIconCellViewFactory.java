/*
 * Makes JGraph build vertex views whose renderer is a single, lazily created DesktopIconRender
 * shared by every view this class creates. Other cell kinds use the default views.
 */
package nc.ui.sm.desktopicon;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.VertexView;

/**
 * 桌面图标的单元格视图工厂：所有图标用同一个DesktopIconRender绘制。
 */
public class DesktopIconCellViewFactory extends DefaultCellViewFactory {

	private static final long serialVersionUID = -5187430936839545227L;

	/**
	 * Static, so every factory instance and every vertex view share this one renderer.
	 */
	private static DesktopIconRender renderer = null;

	private static DesktopIconRender getDesktopIconRender() {
		if (renderer == null) {
			renderer = new DesktopIconRender();
		}
		return renderer;
	}

	protected VertexView createVertexView(Object cell) {
		return new VertexView(cell) {
			private static final long serialVersionUID = 1L;

			// Overriding getRenderer on each view is what routes all vertex painting to the shared
			// DesktopIconRender.
			public CellViewRenderer getRenderer() {
				return getDesktopIconRender();
			}
		};
	}
}

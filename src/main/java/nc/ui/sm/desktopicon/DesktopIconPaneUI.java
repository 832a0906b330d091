/*
 * A graph UI bound to the given JGraph at construction. It paints cells directly in the clip area,
 * followed by the overlay.
 */
package nc.ui.sm.desktopicon;

import java.awt.Graphics;

import javax.swing.JComponent;

import org.jgraph.JGraph;
import org.jgraph.graph.CellHandle;
import org.jgraph.graph.GraphContext;
import org.jgraph.plaf.basic.BasicGraphUI;

/**
 * 桌面图标面板的UI：选中的图标没有拖动、缩放用的句柄，选中的样子由DesktopIconRender画；
 * 直接画在面板上，不用JGraph的缓冲图（桌面图标的布局直接改图标的位置，缓冲图不会更新）。
 */
public class DesktopIconPaneUI extends BasicGraphUI {

	private static final long serialVersionUID = 4139606590318359437L;

	public DesktopIconPaneUI(JGraph graph) {
		super();
		this.graph = graph;
	}

	public CellHandle createHandle(GraphContext context) {
		return null;
	}

	public void paint(Graphics g, JComponent c) {
		// Redraws only the cells inside the clip area, then paints the overlay on top of them.
		drawGraph(g, g.getClipBounds());
		paintOverlay(g);
	}
}

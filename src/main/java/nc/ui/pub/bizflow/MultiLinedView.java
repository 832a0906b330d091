/*
 * Vertex view whose shared renderer turns text containing line breaks into HTML, so that the label
 * shows one line per break.
 */
package nc.ui.pub.bizflow;

import java.awt.Component;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.VertexRenderer;
import org.jgraph.graph.VertexView;

/**
 * 多行文本节点的视图: 文本中的每个换行另起一行显示。
 */
public class MultiLinedView extends VertexView {

	/**
	 * One renderer instance serves every MultiLinedView; JGraph sets it up for each cell before
	 * painting.
	 */
	public static transient MultiLinedRenderer renderer = new MultiLinedRenderer();

	public MultiLinedView(Object cell) {
		super(cell);
	}

	public CellViewRenderer getRenderer() {
		return renderer;
	}

	public static class MultiLinedRenderer extends VertexRenderer {

		public Component getRendererComponent(JGraph graph, CellView view, boolean sel, boolean focus, boolean preview) {
			Component c = super.getRendererComponent(graph, view, sel, focus, preview);
			String text = getText();
			if (text != null && text.indexOf('\n') >= 0) {
				// The ampersand is escaped first so that the entities added next are not escaped
				// twice. Example: A<B, a newline, then C becomes <html>A&lt;B<br>C</html>. Text
				// without a newline stays plain.
				text = text.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
				setText("<html>" + text.replaceAll("\n", "<br>") + "</html>");
			}
			return c;
		}
	}
}

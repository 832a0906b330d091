/*
 * Runs a press, drag and release sequence. isForceMarqueeEvent claims the press when a tool is
 * chosen or a port is under the mouse. mousePressed then either inserts a node or records the
 * start port, mouseDragged tracks the end point, and mouseReleased adds the connection and resets
 * all four fields. A non-null start marks a connection in progress, and paint reads port, start
 * and current to draw the feedback.
 */
package nc.ui.pub.bizflow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

import nc.ui.pub.bizflow.action.InsertStep;

import org.jgraph.JGraph;
import org.jgraph.graph.BasicMarqueeHandler;
import org.jgraph.graph.PortView;

/**
 * 设计器中流程图的鼠标处理:
 * <ul>
 * <li>选中了工具栏的插入工具时, 单击处插入该种节点;</li>
 * <li>从一个端口拖到另一个端口, 连一条连线;</li>
 * <li>其余交给 JGraph(选择、移动、框选)。</li>
 * </ul>
 * 鼠标下的端口画一个小框, 拖动连线时画出连线的位置。坐标都是屏幕坐标。
 */
public class BizFlowMarqueeHandler extends BasicMarqueeHandler {

	private BizFlowGraph _graph = null;

	private BizBarFactory _barFactory = null;

	// 连线的起点和当前点
	private Point2D start, current;

	// 鼠标下的端口, 以及连线起点的端口
	private PortView port, firstPort;

	public BizFlowMarqueeHandler(BizFlowGraph graph, BizBarFactory barFactory) {
		_graph = graph;
		_barFactory = barFactory;
	}

	public boolean isForceMarqueeEvent(MouseEvent e) {
		if (_graph.isEditable() && SwingUtilities.isLeftMouseButton(e)) {
			if (_barFactory.getSelectedTool() != null)
				return true;
			// Stored here because mousePressed reads port to decide whether to start a connection.
			port = getPortAt(e.getPoint());
			if (port != null)
				return true;
		}
		// Otherwise JGraph decides, which leaves selection, moving and rubber-band selection to
		// it.
		return super.isForceMarqueeEvent(e);
	}

	public void mousePressed(MouseEvent e) {
		if (_graph.isEditable() && SwingUtilities.isLeftMouseButton(e)) {
			InsertStep tool = _barFactory.getSelectedTool();
			if (tool != null) {
				// The click point is snapped to the grid and becomes the top-left corner of a node
				// of FuncStepCell's default size, whatever kind of node the tool inserts.
				Point2D p = _graph.snap(new Point2D.Double(e.getX(), e.getY()));
				tool.insert(new Rectangle((int) p.getX(), (int) p.getY(), FuncStepCell.DEFAULT_WIDTH, FuncStepCell.DEFAULT_HEIGHT));
				// Clears the tool, so each tool selection places one node.
				_barFactory.clearSelectedTool();
				e.consume();
				return;
			}
			if (port != null) {
				firstPort = port;
				// The line starts at the port's screen location, not at the click point.
				start = getScreenLocation(port);
				current = start;
				e.consume();
				return;
			}
		}
		super.mousePressed(e);
	}

	public void mouseDragged(MouseEvent e) {
		if (start != null) {
			port = getPortAt(e.getPoint());
			// The end point sticks to a port under the mouse, or else to the snapped grid point.
			current = port != null ? getScreenLocation(port) : _graph.snap(new Point2D.Double(e.getX(), e.getY()));
			_graph.repaint();
			e.consume();
			return;
		}
		super.mouseDragged(e);
	}

	public void mouseReleased(MouseEvent e) {
		if (start != null) {
			// A connection needs a different end port, so a release on empty space or on the
			// starting port adds nothing.
			if (firstPort != null && port != null && port != firstPort) {
				_graph.getBizFlowManager().insertTransition(toPoint(start), toPoint(current), firstPort, port, false);
			}
			// Clearing all four fields ends the connection, and paint stops drawing the line.
			start = null;
			current = null;
			firstPort = null;
			port = null;
			_graph.repaint();
			e.consume();
			return;
		}
		super.mouseReleased(e);
	}

	public void mouseMoved(MouseEvent e) {
		if (_graph.isEditable()) {
			PortView newPort = getPortAt(e.getPoint());
			// Repaints only when the port under the mouse changes, not on every move.
			if (newPort != port) {
				port = newPort;
				_graph.repaint();
			}
		}
		super.mouseMoved(e);
	}

	/**
	 * 在框选框之外画出鼠标下的端口和正在拖的连线。
	 */
	public void paint(JGraph graph, Graphics g) {
		super.paint(graph, g);
		g.setColor(Color.blue);
		if (port != null) {
			Point2D p = getScreenLocation(port);
			// A 6 by 6 square centred on the port.
			g.drawRect((int) p.getX() - 3, (int) p.getY() - 3, 6, 6);
		}
		if (start != null && current != null) {
			g.drawLine((int) start.getX(), (int) start.getY(), (int) current.getX(), (int) current.getY());
		}
	}

	private PortView getPortAt(Point2D point) {
		return _graph.getPortViewAt(point.getX(), point.getY());
	}

	private Point2D getScreenLocation(PortView portView) {
		// Cloned because toScreen converts the point it is given; the port view's own location
		// stays in graph coordinates.
		return _graph.toScreen((Point2D) portView.getLocation().clone());
	}

	private Point toPoint(Point2D p) {
		// Truncates toward zero: (12.7, 4.2) becomes (12, 4).
		return new Point((int) p.getX(), (int) p.getY());
	}
}

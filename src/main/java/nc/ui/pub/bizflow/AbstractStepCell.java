/*
 * A graph vertex for a business-flow step whose shape style decides which view
 * BizFlowCellViewFactory builds for it. updateCell reads a FuncStep's look through GraphUtils,
 * collects fonts, colours, border, icon and alignment into one attribute map, and applies it
 * through the layout cache in a single edit. When the shape has changed, it first calls
 * changeShape. changeShape swaps the view and rebuilds the ports, then reconnects the existing
 * edges by port name. setUserObject lets in-place text editing rename the step instead of
 * replacing it.
 */
package nc.ui.pub.bizflow;

import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

import nc.vo.pub.bizflow.AbstractBizFlowElement;
import nc.vo.pub.bizflow.FuncStep;

import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.Port;

public abstract class AbstractStepCell extends DefaultGraphCell implements IBizFlowCell {
	// 节点图形的样式
	public static int SHAPE_RECTANGLE = 0;

	public static int SHAPE_CIRCLE = 1;

	public static int SHAPE_DIAMOND = 2;

	public static int SHAPE_ROTUNDITY = 3;

	public static int SHAPE_PARALLELOGRAM = 4;

	// 文本位于节点左面,节点图形位于右面
	public static final int LEFT_TEXT_RIGHT_ICON = 2;

	// 节点图形位于左面,文本位于右面
	public static final int LEFT_ICON_RIGHT_TEXT = 1;

	// 文本位于上方节点图形,位于下方
	public static final int TOP_TEXT_BOTTOM_ICON = 4;

	// 节点图形位于上方文本,位于下方
	public static final int TOP_ICON_BOTTOM_TEXT = 3;

	// 文本显示在节点图形的正中央
	public static final int BACKGROUND_ICON = 5;

	// 节点图形样式(默认为矩形)
	private int shapeStyle = AbstractStepCell.SHAPE_RECTANGLE;

	public AbstractStepCell() {
		this(null);
	}

	public AbstractStepCell(Object userObject) {
		super(userObject);
	}

	public void changeShape(BizFlowGraph graph, AbstractStepCell cell, FuncStep stepVO) {
		System.out.println(">>> shouldChangeView");
		// 图形样式改变,将创建新的视图
		int shapeStyle = GraphUtils.getShapeStyle(stepVO);
		// The style must be set before the view is recreated, because the factory reads
		// getShapeStyle when it builds the new view.
		this.setShapeStyle(shapeStyle);

		// 删除原视图并重新创建
		graph.getGraphLayoutCache().removeMapping(this);
		graph.getGraphLayoutCache().getMapping(this, true);

		// 移除原邻接结点
		ArrayList removedPorts = new ArrayList();
		// 原端口上的连线: {连线, 是否起点, 端口名}, 新端口建好后接回
		ArrayList edgeEnds = new ArrayList();
		// Before the ports are removed, each edge on them is recorded with whether that port was
		// its source and the port's name. That is enough to attach it to the matching new port.
		int portCount = graph.getModel().getChildCount(this);
		for (int j = 0; j < portCount; j++) {
			Object child = graph.getModel().getChild(this, j);
			if (child instanceof Port) {
				removedPorts.add(child);
				Iterator edges = graph.getModel().edges(child);
				while (edges.hasNext()) {
					Object edge = edges.next();
					edgeEnds.add(new Object[] { edge, Boolean.valueOf(graph.getModel().getSource(edge) == child), ((DefaultPort) child).getUserObject() });
				}
			}
		}
		graph.getModel().remove(removedPorts.toArray());

		// 重新增加邻接结点
		Map viewMap = new Hashtable();
		// Ports for the new shape are built into viewMap for the passed cell and added in a single
		// insert, which also reconnects the edges to the new port of the same name. A corner port
		// the new shape lacks (diamond, rotundity) is replaced by the top or bottom centre.
		graph.getBizFlowManager().createOtherPorts(shapeStyle, cell, viewMap);
		ConnectionSet cs = new ConnectionSet();
		for (int j = 0; j < edgeEnds.size(); j++) {
			Object[] end = (Object[]) edgeEnds.get(j);
			String portName = (String) end[2];
			// The old ports were read from this cell, but the new ones are looked up on cell, so
			// callers pass the same cell; updateCell passes this. A missing name falls back by
			// prefix, so "TopLeft" becomes "TopCenter" and any other name becomes "BottomCenter".
			Object port = getPort(cell, portName);
			if (port == null) {
				port = getPort(cell, portName.startsWith("Top") ? "TopCenter" : "BottomCenter");
			}
			// The recorded flag makes the edge keep the same end it had, source or target.
			cs.connect(end[0], port, ((Boolean) end[1]).booleanValue());
		}
		// The new ports and the reconnections go in through one insert, so they are applied
		// together.
		graph.getModel().insert(null, viewMap, cs, null, null);
	}

	private Object getPort(AbstractStepCell cell, String portName) {
		for (int j = 0; j < cell.getChildCount(); j++) {
			// Every child is cast to DefaultPort. The first one whose user object equals the name
			// is returned, or null if none matches.
			if (portName.equals(((DefaultPort) cell.getChildAt(j)).getUserObject())) {
				return cell.getChildAt(j);
			}
		}
		return null;
	}

	public int getShapeStyle() {
		return shapeStyle;
	}

	/**
	 * The tooltip is the step's description, or null when the user object is not a flow element.
	 */
	public String getTooltip() {
		Object userObj = getUserObject();
		if (userObj instanceof AbstractBizFlowElement) {
			AbstractBizFlowElement step = (AbstractBizFlowElement) userObj;
			return step.getDescription();
		}
		return null;
	}

	public void setShapeStyle(int shape) {
		this.shapeStyle = shape;
	}

	/**
	 * 就地编辑结束时图形模型传回的是文本: 只改节点的名称, 保留 FuncStep。
	 */
	public void setUserObject(Object userObject) {
		if (userObject instanceof String && getUserObject() instanceof AbstractBizFlowElement) {
			((AbstractBizFlowElement) getUserObject()).setName((String) userObject);
		} else {
			super.setUserObject(userObject);
		}
	}

	public abstract void showPropertyDialog(Window window, BizFlowGraph graph);

	public void updateCell(BizFlowGraph graph, FuncStep stepVO, boolean shapeChanged) {
		// 该节点的属性发生改变，所以需要作出调整
		System.out.println("updateCell() called");
		List removedAttributes = new LinkedList();
		Map propertyMap = new HashMap();
		// 处理属性
		Map map = new Hashtable();

		// 判断节点样式是否改变(将创建新的视图)
		if (shapeChanged) {
			// The shape change runs first with its own model insert, so the attribute edit below
			// is applied to the new view.
			changeShape(graph, this, stepVO);
		}

		// 处理文本
		GraphConstants.setFont(map, GraphUtils.getTextFont(stepVO));
		GraphConstants.setForeground(map, GraphUtils.getTextColor(stepVO));

		// 处理文本位置
		int textPosition = GraphUtils.getTextPosition(stepVO);
		// Text beside the icon is centred vertically, which also replaces an earlier style's value.
		GraphConstants.setVerticalTextPosition(map, SwingConstants.CENTER);
		// The default branch gives the same result as LEFT_ICON_RIGHT_TEXT, text to the right of
		// the icon.
		switch (textPosition) {
		case TOP_ICON_BOTTOM_TEXT:
			GraphConstants.setHorizontalTextPosition(map, SwingConstants.CENTER);
			GraphConstants.setVerticalTextPosition(map, SwingConstants.BOTTOM);
			break;
		case TOP_TEXT_BOTTOM_ICON:
			GraphConstants.setHorizontalTextPosition(map, SwingConstants.CENTER);
			GraphConstants.setVerticalTextPosition(map, SwingConstants.TOP);
			break;
		case LEFT_ICON_RIGHT_TEXT:
			GraphConstants.setHorizontalTextPosition(map, SwingConstants.RIGHT);
			break;
		case LEFT_TEXT_RIGHT_ICON:
			GraphConstants.setHorizontalTextPosition(map, SwingConstants.LEFT);
			break;
		case BACKGROUND_ICON:
			GraphConstants.setHorizontalTextPosition(map, SwingConstants.CENTER);
			GraphConstants.setVerticalTextPosition(map, SwingConstants.CENTER);
			break;
		default:
			GraphConstants.setHorizontalTextPosition(map, SwingConstants.RIGHT);
		}

		// 处理背景及边界颜色
		GraphConstants.setBackground(map, GraphUtils.getBackground(stepVO));
		GraphConstants.setGradientColor(map, GraphUtils.getGradientColor(stepVO));
		if (GraphUtils.hasBorder(stepVO)) {
			GraphConstants.setBorderColor(map, GraphUtils.getBorderColor(stepVO));
			GraphConstants.setLineWidth(map, GraphUtils.getBorderWidth(stepVO));
		} else {
			// Listing these keys for removal clears the border values left by an earlier edit when
			// the step no longer has a border.
			removedAttributes.add("border");
			removedAttributes.add("bordercolor");
		}
		GraphConstants.setOpaque(map, GraphUtils.isOpaque(stepVO));

		// 处理图元对象
		if (GraphUtils.isUseIcon(stepVO)) {
			ImageIcon imageIcon = GraphUtils.getImageIcon(stepVO);
			if (imageIcon != null) {
				GraphConstants.setIcon(map, imageIcon);
			}
		} else {
			removedAttributes.add("icon");
		}
		// The removal list is filled above this line, because it is copied into the map here.
		GraphConstants.setRemoveAttributes(map, removedAttributes.toArray());
		// 处理文本对齐方式
		int textAlign = GraphUtils.getAlignment(stepVO);
		// With SwingConstants values, RIGHT (4) is even, so it becomes the horizontal alignment
		// with vertical CENTER. BOTTOM (3) is odd, so it becomes the vertical alignment with
		// horizontal CENTER.
		if (textAlign % 2 == 0) {
			// 偶数值为水平对齐方式(LEFT/CENTER/RIGHT)
			GraphConstants.setHorizontalAlignment(map, textAlign);
			// 垂直方向居中
			GraphConstants.setVerticalAlignment(map, SwingConstants.CENTER);
		} else {
			// 奇数值为垂直对齐方式(TOP/BOTTOM)
			GraphConstants.setVerticalAlignment(map, textAlign);
			// 水平方向居中
			GraphConstants.setHorizontalAlignment(map, SwingConstants.CENTER);
		}

		// The edit is keyed by this cell, so only its view picks up the new attributes.
		propertyMap.put(this, map);
		graph.getGraphLayoutCache().edit(propertyMap, null, null, null);
		graph.repaint();
	}
}

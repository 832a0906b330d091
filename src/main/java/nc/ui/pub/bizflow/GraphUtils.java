/*
 * Static helpers that turn flow elements' extended attributes into drawing values and back. Every
 * reader goes through getString, which turns any stored object into its toString text. Readers
 * parse that text and fall back to a default when the value is missing or malformed. Writers
 * produce the strings those readers expect. The class keeps no state and never stores anything
 * into an element itself.
 */
package nc.ui.pub.bizflow;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

import nc.ui.pub.style.Style;
import nc.vo.pub.bizflow.AbstractBizFlowElement;
import nc.vo.pub.bizflow.BFDLNames;
import nc.vo.pub.bizflow.Transition;

/**
 * 读写流程元素扩展属性中的外观字符串。每种属性只有一种字符串形式:
 * <ul>
 * <li>颜色 "r=27,g=50,b=82"(parseColor 写, getXxxColor 读)</li>
 * <li>字体 "name;style;size"(parseFont 写, getTextFont 读)</li>
 * <li>位置和尺寸 "x,y,width,height"(getRect 写, getDimension 读)</li>
 * <li>折点 "x,y;x,y;..."(parsePoints 写, getBreakPoints 读)</li>
 * <li>箭头 "style;size;fill", 虚线 "a,b,..."</li>
 * </ul>
 * 缺少或无法识别的值一律读作默认值, 读出的颜色、字体等从不为 null。
 */
public class GraphUtils {

	/**
	 * These four colors are the fallbacks for missing or unreadable color attributes; the
	 * background is also the gradient's fallback.
	 */
	private static final Color DEFAULT_TEXT_COLOR = Color.black;

	private static final Color DEFAULT_BACKGROUND = Color.white;

	private static final Color DEFAULT_BORDER_COLOR = Color.black;

	private static final Color DEFAULT_LINE_COLOR = Color.black;

	// ---------------- 节点 ----------------

	/**
	 * 图形样式 0..4(见 AbstractStepCell.SHAPE_*), 其它值读作矩形。
	 */
	public static int getShapeStyle(AbstractBizFlowElement element) {
		int shape = getInt(element, BFDLNames.SHAPE_STYLE, AbstractStepCell.SHAPE_RECTANGLE);
		// Out-of-range values fall back to the rectangle, so the result always lies between the
		// rectangle and parallelogram constants.
		if (shape < AbstractStepCell.SHAPE_RECTANGLE || shape > AbstractStepCell.SHAPE_PARALLELOGRAM)
			return AbstractStepCell.SHAPE_RECTANGLE;
		return shape;
	}

	public static Font getTextFont(AbstractBizFlowElement element) {
		String s = getString(element, BFDLNames.FONT);
		if (s != null) {
			// Example: Dialog;1;14 gives a bold 14-point Dialog font. A wrong part count, or a
			// style or size that is not a number, falls through to the plain 12-point default from
			// Style.
			String[] parts = s.split(";");
			if (parts.length == 3) {
				try {
					return new Font(parts[0], Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
				} catch (NumberFormatException e) {
				}
			}
		}
		return new Font(Style.getFontname(), Font.PLAIN, 12);
	}

	public static Color getTextColor(AbstractBizFlowElement element) {
		return getColor(element, BFDLNames.TEXT_COLOR, DEFAULT_TEXT_COLOR);
	}

	public static Color getBackground(AbstractBizFlowElement element) {
		return getColor(element, BFDLNames.BACKGROUND, DEFAULT_BACKGROUND);
	}

	/**
	 * 没有渐变色时为背景色, 即不渐变。
	 */
	public static Color getGradientColor(AbstractBizFlowElement element) {
		return getColor(element, BFDLNames.GRADIENTCOLOR, getBackground(element));
	}

	public static Color getBorderColor(AbstractBizFlowElement element) {
		return getColor(element, BFDLNames.BORDER_COLOR, DEFAULT_BORDER_COLOR);
	}

	public static boolean hasBorder(AbstractBizFlowElement element) {
		return getBoolean(element, BFDLNames.HAS_BORDER, false);
	}

	/**
	 * 空串或非数字读作 1。
	 */
	public static float getBorderWidth(AbstractBizFlowElement element) {
		return getFloat(element, BFDLNames.BORDER_WIDTH, 1);
	}

	/**
	 * 文本相对图标的位置 1..5(见 AbstractStepCell 的常量), 缺省 1。
	 */
	public static int getTextPosition(AbstractBizFlowElement element) {
		return getInt(element, BFDLNames.TEXT_POSITION, AbstractStepCell.LEFT_ICON_RIGHT_TEXT);
	}

	/**
	 * 文字对齐, SwingConstants 的 0..4, 缺省居中。
	 */
	public static int getAlignment(AbstractBizFlowElement element) {
		int align = getInt(element, BFDLNames.TEXT_ALIGNMENT, SwingConstants.CENTER);
		// The range 0..4 covers CENTER, TOP, LEFT, BOTTOM and RIGHT; anything else becomes CENTER.
		if (align < SwingConstants.CENTER || align > SwingConstants.RIGHT)
			return SwingConstants.CENTER;
		return align;
	}

	/**
	 * 值可以是字符串, 也可以是 Boolean; 缺省不透明。
	 */
	public static boolean isOpaque(AbstractBizFlowElement element) {
		return getBoolean(element, BFDLNames.OPAQUE, true);
	}

	public static boolean isUseIcon(AbstractBizFlowElement element) {
		return getBoolean(element, BFDLNames.USE_ICON, false);
	}

	/**
	 * 节点图标, 没有图标内容时为 null。
	 */
	public static ImageIcon getImageIcon(AbstractBizFlowElement element) {
		byte[] content = element.getIconContent();
		if (content == null || content.length == 0)
			return null;
		// ImageIcon decodes the bytes as an image, and a new icon is built on each call.
		return new ImageIcon(content);
	}

	/**
	 * 节点的位置和尺寸; 没有时在原点取默认尺寸。
	 */
	public static Rectangle getDimension(AbstractBizFlowElement element) {
		int[] v = getInts(getString(element, BFDLNames.DIMENSION), ",");
		// Exactly four integers are required. Example: 10,20,100,40 gives a 100x40 node at
		// (10,20). Any other count or a bad number gives the 100x40 default at the origin.
		if (v == null || v.length != 4)
			return new Rectangle(0, 0, FuncStepCell.DEFAULT_WIDTH, FuncStepCell.DEFAULT_HEIGHT);
		return new Rectangle(v[0], v[1], v[2], v[3]);
	}

	// ---------------- 连线 ----------------

	public static Color getLineColor(Transition transition) {
		return getColor(transition, BFDLNames.LINE_COLOR, DEFAULT_LINE_COLOR);
	}

	public static float getLineWidth(Transition transition) {
		return getFloat(transition, BFDLNames.LINE_WIDTH, 1);
	}

	/**
	 * "SIMPLE" 或 "NOROUTING", 从不为 null。
	 */
	public static String getRoutingType(Transition transition) {
		String s = getString(transition, BFDLNames.ROUTING_TYPE);
		// Any stored value is returned as it is; only a missing value becomes NOROUTING.
		return s == null ? "NOROUTING" : s;
	}

	public static int getLineType(Transition transition) {
		return getInt(transition, BFDLNames.LINE_TYPE, 0);
	}

	/**
	 * 没有虚线样式时为 null。
	 */
	public static float[] getDashPattern(Transition transition) {
		String s = getString(transition, BFDLNames.DASH_PATTERN);
		if (s == null || s.trim().length() == 0)
			return null;
		String[] parts = s.split(",");
		float[] dash = new float[parts.length];
		// Example: 5,3 gives {5, 3}. One bad entry discards the whole pattern.
		try {
			for (int i = 0; i < parts.length; i++)
				dash[i] = Float.parseFloat(parts[i].trim());
		} catch (NumberFormatException e) {
			return null;
		}
		return dash;
	}

	/**
	 * 折点: 键为 Integer 0..n-1, 值为 java.awt.Point; 没有时为空。
	 */
	public static Map getBreakPoints(Transition transition) {
		Map points = new HashMap();
		String s = getString(transition, BFDLNames.BREAK_POINTS);
		if (s == null)
			return points;
		// Example: 10,20;30,40 maps 0 to (10,20) and 1 to (30,40), with keys taken from
		// points.size() in token order. A token without exactly two integers drops every point
		// read so far and gives an empty map. An empty string has no tokens, so it also gives an
		// empty map.
		StringTokenizer st = new StringTokenizer(s, ";");
		while (st.hasMoreTokens()) {
			int[] v = getInts(st.nextToken(), ",");
			if (v == null || v.length != 2)
				return new HashMap();
			points.put(Integer.valueOf(points.size()), new Point(v[0], v[1]));
		}
		return points;
	}

	/**
	 * 起点箭头 {样式, 大小, 是否填充}, 没有时为 null。
	 */
	public static String[] getStartArrow(Transition transition) {
		return getArrow(transition, BFDLNames.START_ARROW);
	}

	public static String[] getEndArrow(Transition transition) {
		return getArrow(transition, BFDLNames.END_ARROW);
	}

	public static String getFromPort(Transition transition) {
		return getString(transition, BFDLNames.FROM_PORT);
	}

	public static String getToPort(Transition transition) {
		return getString(transition, BFDLNames.TO_PORT);
	}

	// ---------------- 写 ----------------

	public static String parseColor(Color color) {
		// Inverse of getColor: Color(27,50,82) gives r=27,g=50,b=82. Alpha is not written.
		return "r=" + color.getRed() + ",g=" + color.getGreen() + ",b=" + color.getBlue();
	}

	public static String parseFont(Font font) {
		// Inverse of getTextFont. The style is the numeric Font style, for example 1 for bold.
		return font.getName() + ";" + font.getStyle() + ";" + font.getSize();
	}

	public static String getRect(Rectangle rect) {
		// Writes the x,y,width,height form that getDimension reads.
		return rect.x + "," + rect.y + "," + rect.width + "," + rect.height;
	}

	/**
	 * 只写其中的 Point2D(取整), 其它对象(如端口视图)略去。
	 */
	public static String parsePoints(List points) {
		StringBuffer sb = new StringBuffer();
		if (points != null) {
			Iterator it = points.iterator();
			while (it.hasNext()) {
				Object o = it.next();
				if (o instanceof Point2D) {
					Point2D p = (Point2D) o;
					// The separator goes only between written points. Example: a port view, (10.4,
					// 20.6) and (30, 40) give 10,21;30,40.
					if (sb.length() > 0)
						sb.append(';');
					sb.append(Math.round(p.getX())).append(',').append(Math.round(p.getY()));
				}
			}
		}
		// A null list, or one with no points, gives an empty string, which getBreakPoints reads as
		// no points.
		return sb.toString();
	}

	// ---------------- 内部 ----------------

	private static String getString(AbstractBizFlowElement element, String key) {
		Object value = element.getExtendedAttributes().get(key);
		// Any stored object becomes its toString text, so Boolean.TRUE reads as true.
		return value == null ? null : value.toString();
	}

	private static int getInt(AbstractBizFlowElement element, String key, int defaultValue) {
		String s = getString(element, key);
		try {
			// Surrounding spaces are trimmed before parsing, and a parse failure returns the
			// default.
			return s == null ? defaultValue : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	private static float getFloat(AbstractBizFlowElement element, String key, float defaultValue) {
		String s = getString(element, key);
		try {
			return s == null ? defaultValue : Float.parseFloat(s.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	private static boolean getBoolean(AbstractBizFlowElement element, String key, boolean defaultValue) {
		String s = getString(element, key);
		// Boolean.valueOf is true only for true in any letter case. Every other value that is
		// present, even an empty string, reads as false rather than as the default.
		return s == null ? defaultValue : Boolean.valueOf(s.trim()).booleanValue();
	}

	/**
	 * "r=..,g=..,b=.." 之外的值(如 "Color.black")读作默认色。
	 */
	private static Color getColor(AbstractBizFlowElement element, String key, Color defaultColor) {
		String s = getString(element, key);
		if (s == null)
			return defaultColor;
		String[] parts = s.split(",");
		if (parts.length != 3)
			return defaultColor;
		// Example: r=27, g=50, b=82 gives Color(27,50,82). Each part must start with its own
		// prefix, in r, g, b order.
		int[] rgb = new int[3];
		String[] names = { "r=", "g=", "b=" };
		try {
			for (int i = 0; i < 3; i++) {
				String part = parts[i].trim();
				if (!part.startsWith(names[i]))
					return defaultColor;
				rgb[i] = Integer.parseInt(part.substring(2).trim());
			}
			return new Color(rgb[0], rgb[1], rgb[2]);
		} catch (IllegalArgumentException e) {
			return defaultColor;
		}
	}

	private static String[] getArrow(Transition transition, String key) {
		String s = getString(transition, key);
		if (s == null)
			return null;
		String[] parts = s.split(";");
		// The three parts are returned unparsed, so callers convert style, size and fill
		// themselves. Any other part count means no arrow.
		return parts.length == 3 ? parts : null;
	}

	/**
	 * 以 delim 分隔的整数, 格式不对时为 null。
	 */
	private static int[] getInts(String s, String delim) {
		if (s == null)
			return null;
		// split drops trailing empty strings, so 1,2, gives {1, 2}. An empty string gives one
		// empty part, which fails to parse and returns null.
		String[] parts = s.split(delim);
		int[] v = new int[parts.length];
		try {
			for (int i = 0; i < parts.length; i++)
				v[i] = Integer.parseInt(parts[i].trim());
		} catch (NumberFormatException e) {
			return null;
		}
		return v;
	}
}

/*
 * Turns an AWT color into six-digit hex text.
 */
package nc.vo.wfengine.core.util;

import java.awt.Color;

/**
 * 流程引擎的公用方法。
 */
public class CoreUtilities {

	/**
	 * 颜色转为文本"#RRGGBB"，java.awt.Color.decode可以转回。
	 */
	public static String parseColor(Color c) {
		// The mask drops alpha; pure red gives #FF0000.
		return String.format("#%06X", Integer.valueOf(c.getRGB() & 0xFFFFFF));
	}
}

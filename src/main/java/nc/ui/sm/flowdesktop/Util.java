/*
 * A single static helper shows the wait cursor on a busy component; passing null otherwise makes
 * it inherit its parent's cursor again.
 */
package nc.ui.sm.flowdesktop;

import java.awt.Component;
import java.awt.Cursor;

/**
 * 流程桌面的工具方法
 */
public class Util {

	/**
	 * 忙时在组件上显示等待光标，不忙时恢复为父组件的光标
	 */
	public static void setBusy(Component comp, boolean bBusy) {
		comp.setCursor(bBusy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
	}
}

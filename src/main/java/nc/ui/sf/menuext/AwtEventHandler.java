/*
 * Global AWT event listener that receives each dispatched event and takes no action on it.
 */
package nc.ui.sf.menuext;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;

/**
 * 存在扩展菜单配置时由 FuncMenuExtConfig 注册的全局AWT事件侦听器。
 */
public class AwtEventHandler implements AWTEventListener {

	public AwtEventHandler() {
		super();
	}

	public void eventDispatched(AWTEvent event) {
	}
}

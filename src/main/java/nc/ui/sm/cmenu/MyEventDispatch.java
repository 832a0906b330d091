/*
 * Pushes an EventQueue subclass onto the system queue so every key and mouse event resets
 * AutoLogoutThread's idle start time before normal dispatch. The static field records the pushed
 * queue, which makes replacing and resuming idempotent; both are synchronized on the class.
 */
package nc.ui.sm.cmenu;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * 桌面的事件队列：用户每次操作键盘、鼠标，都重新开始空闲计时（AutoLogoutThread）。
 */
public class MyEventDispatch extends EventQueue {

	// 替换上去的事件队列，没有替换时为null
	private static MyEventDispatch queue = null;

	/**
	 * 用本队列替换系统事件队列；已替换时不做什么
	 */
	public static synchronized void replaceSystemEvent() {
		if (queue == null) {
			queue = new MyEventDispatch();
			Toolkit.getDefaultToolkit().getSystemEventQueue().push(queue);
		}
	}

	/**
	 * 恢复系统事件队列；没有替换时不做什么
	 */
	public static synchronized void resumeSystemEvent() {
		if (queue != null) {
			queue.pop();
			// Cleared so that a later replaceSystemEvent pushes a fresh queue.
			queue = null;
		}
	}

	protected void dispatchEvent(AWTEvent event) {
		if (event instanceof KeyEvent || event instanceof MouseEvent) {
			// The time is stamped before the event is dispatched, so even a long handler counts as
			// activity from its start.
			AutoLogoutThread.setStartTime(System.currentTimeMillis());
		}
		super.dispatchEvent(event);
	}
}

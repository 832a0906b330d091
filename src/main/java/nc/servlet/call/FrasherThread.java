/*
 * A singleton daemon thread that repaints each registered component that is showing, once a
 * second; components are added with addRootComponet and never removed.
 */
package nc.servlet.call;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * 刷新线程: 每秒重画登记的顶层组件 (显示中的), 使输出不断更新的窗口及时刷新. 后台线程, 不阻止程序退出.
 */
public class FrasherThread extends Thread {

	private static FrasherThread instance = null;

	private List<Component> roots = new ArrayList<Component>();

	private FrasherThread() {
		super("FRASHER");
		setDaemon(true);
	}

	/**
	 * Synchronized on the class, so the first callers cannot create and start two threads.
	 */
	public static synchronized FrasherThread getInstance() {
		if (instance == null) {
			instance = new FrasherThread();
			instance.start();
		}
		return instance;
	}

	public synchronized void addRootComponet(Component root) {
		if (!roots.contains(root))
			roots.add(root);
	}

	@Override
	public void run() {
		while (true) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			// The thread object is the lock it shares with addRootComponet.
			synchronized (this) {
				for (int i = 0; i < roots.size(); i++) {
					if (roots.get(i).isShowing())
						roots.get(i).repaint();
				}
			}
		}
	}
}

/*
 * The logged-in desktop applet. init registers the instance in a static field, lays out the top
 * bar and DesktopPanel, starts the keep-alive and idle-logout threads, adds the business-flow
 * listener and fires ENTERDESKTOP. Other classes reach the running desktop through getApplet,
 * which is null before init and after kill. logout asks the open function windows to close, fires
 * LOGOUTDESKTOP, tells the server and calls kill. kill stops the threads, force-closes windows,
 * clears the static instance and shows the login UI. Both move onto the event thread and return
 * early once this instance is no longer current.
 */
package nc.ui.sm.cmenu;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JApplet;
import javax.swing.SwingUtilities;

import nc.bs.logging.Logger;
import nc.bs.uap.sf.facility.SFServiceFacility;
import nc.ui.pub.ClientEnvironment;
import nc.ui.pub.IFuncWindow;
import nc.ui.pub.WindowCleaner;
import nc.ui.pub.beans.ExtTabbedPane;
import nc.ui.sm.desktop.DesktopEvent;
import nc.ui.sm.desktop.DesktopListener;
import nc.ui.sm.desktop.DesktopPanel;
import nc.ui.sm.desktop.DesktopTopBar;
import nc.ui.sm.flowdesktop.BizflowDesktopListener;
import nc.ui.sm.login.ClientAssistant;
import nc.ui.sm.login.Loader;
import nc.ui.sm.login.NCAppletStub;
import nc.ui.sm.task.TaskGroupFactory;
import nc.vo.sm.login.LoginSessBean;

/**
 * 登录后的主桌面：上面是DesktopTopBar，中间是DesktopPanel（功能树、系统按钮、页签区）。
 * 登录控制把它装进外层Applet，以NCAppletStub为stub，然后init、start。
 */
public class Desktop extends JApplet {

	private static final long serialVersionUID = -8069224426413736870L;

	// 当前的桌面，没有登录时为null
	private static Desktop applet = null;

	private LoginSessBean m_lsb = null;

	private DesktopTopBar topBar = null;

	private DesktopPanel desktopPanel = null;

	private TaskGroupFactory taskGroupFactory = null;

	// 与服务器保持连接的线程
	private TimerThread timerThread = null;

	// 空闲一段时间（参数AUTO_LOGOUT_TIME，毫秒）后注销的线程，没有这个参数时不注销
	private AutoLogoutThread autoLogoutThread = null;

	/**
	 * Receives enter, logout and exit events; dispatchDesktopEvent iterates over a copy of this
	 * list.
	 */
	private Vector<DesktopListener> desktopListeners = new Vector<DesktopListener>();

	/**
	 * Only stored and returned here; callers set and clear it.
	 */
	private boolean busy = false;

	/**
	 * True from the end of init until kill.
	 */
	private boolean inited = false;

	public Desktop(LoginSessBean lsb) {
		super();
		m_lsb = lsb;
	}

	public static Desktop getApplet() {
		return applet;
	}

	public static ClientEnvironment getCE() {
		return ClientEnvironment.getInstance();
	}

	public void init() {
		// 各面板在构造时就用Desktop.getApplet()判断用户类型，所以先登记
		applet = this;
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(getTopBar(), BorderLayout.NORTH);
		getContentPane().add(getDesktopPanel(), BorderLayout.CENTER);

		timerThread = new TimerThread();
		timerThread.start();
		// getAutoLogoutTime gives 0 when the parameter is missing or is not a number.
		autoLogoutThread = new AutoLogoutThread(getAutoLogoutTime());
		autoLogoutThread.start();

		desktopListeners.add(new BizflowDesktopListener());
		dispatchDesktopEvent(DesktopEvent.ENTERDESKTOP);
		inited = true;
	}

	private int getAutoLogoutTime() {
		try {
			// Any failure ends in 0: a missing parameter (null passed to parseInt) or text such as
			// "abc" throws NumberFormatException.
			return Integer.parseInt(getParameter("AUTO_LOGOUT_TIME"));
		} catch (Exception e) {
			return 0;
		}
	}

	public boolean isInited() {
		return inited;
	}

	private DesktopTopBar getTopBar() {
		if (topBar == null) {
			topBar = new DesktopTopBar();
		}
		return topBar;
	}

	public DesktopPanel getDesktopPanel() {
		if (desktopPanel == null) {
			desktopPanel = new DesktopPanel();
		}
		return desktopPanel;
	}

	/**
	 * 页签区，功能节点以页签方式打开在这里
	 */
	public ExtTabbedPane getDesktopTabbedPane() {
		return getDesktopPanel().getTabbedPane();
	}

	public TaskGroupFactory getTaskGroupFactory() {
		if (taskGroupFactory == null) {
			// Task groups are placed on the applet's layered pane, so the factory is created on
			// first use rather than at construction.
			taskGroupFactory = new TaskGroupFactory(getLayeredPane());
		}
		return taskGroupFactory;
	}

	/**
	 * 在屏幕右下角的消息提示窗口中显示一条提示
	 * 
	 * @param action
	 *            单击提示时执行的动作
	 */
	public void showMessageHint(String msg, Action action) {
		MessageHintWindow.getInstance().showWindow(msg, action);
	}

	public LoginSessBean getLoginSessBean() {
		return m_lsb;
	}

	/**
	 * 用户类型1：系统管理员
	 */
	public boolean isSystemAdm() {
		return getCE().getUserType() == 1;
	}

	/**
	 * 用户类型2：账套管理员
	 */
	public boolean isAccountAdm() {
		return getCE().getUserType() == 2;
	}

	/**
	 * 其他用户类型都是用户
	 */
	public boolean isUser() {
		// Any type other than 1 and 2, for example 0 or 3, counts as an ordinary user.
		return !isSystemAdm() && !isAccountAdm();
	}

	/**
	 * 正在打开功能节点等，这时不响应桌面上的操作
	 */
	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	/**
	 * 注销：关闭功能节点（有节点不肯关闭时不注销），通知服务器，回到登录界面
	 */
	public void logout() {
		// 空闲注销的线程、网页的脚本不在事件线程里调用
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					logout();
				}
			});
			return;
		}
		// 已经注销
		if (applet != this)
			return;
		// Non-forced close: it stops at the first window that refuses, and windows closed before
		// that one stay closed while logout is abandoned.
		if (!closeOpenMainframe(false))
			return;
		// Fired before kill clears the static field, so listeners still see getApplet() as this
		// desktop.
		dispatchDesktopEvent(DesktopEvent.LOGOUTDESKTOP);
		// removeUser logs and swallows service failures, so kill still runs when the server cannot
		// be reached.
		removeUser();
		kill();
	}

	/**
	 * 结束桌面：停止线程，强制关闭功能节点和客户端的窗口，回到登录界面；不通知服务器
	 */
	public void kill() {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					kill();
				}
			});
			return;
		}
		if (applet != this)
			return;
		// 线程用到Desktop.getApplet()，先停线程再清掉桌面
		stop();
		// The forced close always returns true, so its result is not checked.
		closeOpenMainframe(true);
		Window window = SwingUtilities.getWindowAncestor(this);
		if (window != null) {
			WindowCleaner.windowCleaner(window);
		}
		// 提示窗口是单例，关掉它，下次登录的提示不带上这次的
		MessageHintWindow.closeWindow();
		// After these two lines, further logout or kill calls on this instance return early.
		inited = false;
		applet = null;
		// The login UI type is read from the NCAppletStub parameters, not from this applet's own
		// parameters.
		Loader.showLoginUI(ClientAssistant.getApplet(), NCAppletStub.getInstance().getParameter("LoginUIType"));
	}

	/**
	 * 停止桌面的线程，恢复系统事件队列
	 */
	public void stop() {
		timerThread.kill();
		autoLogoutThread.kill();
		MyEventDispatch.resumeSystemEvent();
	}

	/**
	 * 通知服务器本用户退出
	 */
	public void removeUser() {
		try {
			SFServiceFacility.getSMVerifyService().removeUser(getParameter("DS_NAME"), getParameter("SID"));
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
	}

	/**
	 * 关闭打开的功能节点
	 * 
	 * @param force
	 *            为true时强制关闭，不询问功能面板
	 * @return 是否都已关闭；不强制时遇到不肯关闭的节点就停下，返回false
	 */
	public boolean closeOpenMainframe(boolean force) {
		// The open modules are copied into an array once; the loop then walks that copy.
		Object[] windows = getCE().getOpenModules().toArray();
		for (int i = 0; i < windows.length; i++) {
			IFuncWindow window = (IFuncWindow) windows[i];
			if (force) {
				window.forceCloseWindow();
			} else if (!window.closeWindow()) {
				// A refusal stops the loop, and the remaining windows are not asked.
				return false;
			}
		}
		return true;
	}

	/**
	 * 向DesktopListener发出桌面事件
	 * 
	 * @param id
	 *            DesktopEvent.ENTERDESKTOP、LOGOUTDESKTOP或EXITDESKTOP
	 */
	public void dispatchDesktopEvent(int id) {
		DesktopEvent event = new DesktopEvent(this, id);
		// Works on a snapshot, so listeners added or removed during dispatch do not affect this
		// round.
		DesktopListener[] listeners = desktopListeners.toArray(new DesktopListener[0]);
		for (int i = 0; i < listeners.length; i++) {
			// An id that matches none of the three constants calls no listener method.
			if (id == DesktopEvent.ENTERDESKTOP)
				listeners[i].enterDesktop(event);
			else if (id == DesktopEvent.LOGOUTDESKTOP)
				listeners[i].logoutDesktop(event);
			else if (id == DesktopEvent.EXITDESKTOP)
				listeners[i].exitDesktop(event);
		}
	}
}

/*
 * Every public opener funnels into open with a window mode and a button-bar flag. open picks the
 * thread, and openImpl then either reuses a registered window with the same function code or
 * builds a new node panel, frame panel and window. Failures while opening are logged and shown in
 * an error dialog over parent instead of being thrown to the caller.
 */
package nc.ui.pub;

import java.awt.Component;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import nc.bs.logging.Logger;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.ExtTabbedPane;
import nc.ui.pub.beans.MessageDialog;
import nc.ui.sm.cmenu.Desktop;
import nc.ui.sm.funcreg.FuncRegTree;
import nc.vo.sm.funcreg.FuncRegisterVO;

/**
 * 打开功能节点：按类名创建 ToftPanel，放入 FramePanel，再放入独立窗口、对话框或桌面页签，登记到打开的模块中后显示。
 * 同一编码的节点已打开时只把它再显示出来。
 * <p>
 * linkType：-1 普通打开，0 联查新增，1 联查审批，2 联查维护，3 联查查询；联查数据在显示之前交给 ToftPanel.doLinkOperate。
 * synOpen 为 true 时返回前窗口已登记(在事件线程之外调用时等事件线程做完)，为 false 时在事件线程中稍后打开。
 */
public class FuncNodeStarter {

	private static final int MODE_FRAME = 0;

	private static final int MODE_DIALOG = 1;

	private static final int MODE_TAB = 2;

	/**
	 * Frames and dialogs keep the button bar; only openLinkedDialogNoButtonbar passes false.
	 */
	public static void openFrame(FuncRegisterVO frVO, int linkType, Object data, Component parent, boolean synOpen) {
		open(MODE_FRAME, frVO, linkType, data, parent, synOpen, false, null, true);
	}

	public static void openDialog(FuncRegisterVO frVO, int linkType, Object data, Component parent, boolean synOpen,
			boolean modal) {
		open(MODE_DIALOG, frVO, linkType, data, parent, synOpen, modal, null, true);
	}

	public static void openNodeInTabbedPane(FuncRegisterVO frVO, Component parent, boolean synOpen) {
		// Passes no link data and no link listener.
		open(MODE_TAB, frVO, -1, null, parent, synOpen, false, null, true);
	}

	public static void openLinkedFrame(FuncRegisterVO frVO, int linkType, Object data, Component parent,
			boolean synOpen, LinkListener linkListener) {
		open(MODE_FRAME, frVO, linkType, data, parent, synOpen, false, linkListener, true);
	}

	public static void openLinkedDialog(FuncRegisterVO frVO, int linkType, Object data, Component parent,
			boolean synOpen, boolean modal, LinkListener linkListener) {
		open(MODE_DIALOG, frVO, linkType, data, parent, synOpen, modal, linkListener, true);
	}

	public static void openLinkedTabbedPane(FuncRegisterVO frVO, int linkType, Object data, Component parent,
			boolean synOpen, LinkListener linkListener) {
		open(MODE_TAB, frVO, linkType, data, parent, synOpen, false, linkListener, true);
	}

	/**
	 * 没有按钮栏的对话框(如打开其他公司的节点)。
	 */
	public static void openLinkedDialogNoButtonbar(FuncRegisterVO frVO, int linkType, Object data,
			Component parent, boolean synOpen, boolean modal, LinkListener linkListener) {
		open(MODE_DIALOG, frVO, linkType, data, parent, synOpen, modal, linkListener, false);
	}

	private static void open(final int mode, final FuncRegisterVO frVO, final int linkType, final Object data,
			final Component parent, boolean synOpen, final boolean modal, final LinkListener linkListener,
			final boolean hasButtonBar) {
		Runnable run = new Runnable() {
			public void run() {
				try {
					openImpl(mode, frVO, linkType, data, parent, modal, linkListener, hasButtonBar);
				} catch (Throwable t) {
					Logger.error(t.getMessage(), t);
					MessageDialog.showErrorDlg(parent, NCLangRes.getInstance().getStrByID("sysframev5",
							"UPPsysframev5-000062") /* @res "错误" */, "功能节点打开失败:"
							+ (frVO == null ? null : frVO.getClassName()) + "\n" + t);
				}
			}
		};
		if (!synOpen) {
			// Returns at once, and the opening waits behind events that are already queued.
			SwingUtilities.invokeLater(run);
		} else if (SwingUtilities.isEventDispatchThread()) {
			// The code is already on the event thread, so it runs directly, because invokeAndWait
			// throws when it is called from the event thread.
			run.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(run);
			} catch (Exception e) {
				// An interruption or an exception escaping the runnable is only logged; failures
				// inside openImpl are already reported by run.
				Logger.error(e.getMessage(), e);
			}
		}
	}

	private static void openImpl(int mode, FuncRegisterVO frVO, int linkType, Object data, Component parent,
			boolean modal, LinkListener linkListener, boolean hasButtonBar) throws Exception {
		// A null function code never matches, so such nodes are built anew each time.
		IFuncWindow window = findOpenedWindow(frVO.getFunCode());
		if (window == null) {
			// The registered class name is trimmed and must name a ToftPanel with a no-argument
			// constructor reachable from here; otherwise the reflection call or the cast throws
			// and run reports the failure.
			ToftPanel tp = (ToftPanel) Class.forName(frVO.getClassName().trim()).getDeclaredConstructor()
					.newInstance();
			// The listener is set before addClientPanel, so it is already in place when postInit
			// runs.
			tp.setLinkListener(linkListener);
			FramePanel fp = new FramePanel(hasButtonBar);
			fp.setFuncRegisterVO(frVO);
			fp.addClientPanel(tp);
			String title = FuncRegTree.getFunTransStr(frVO.getFunCode(), frVO.getFunName());
			if (mode == MODE_FRAME) {
				window = new FuncNodeFrame(title, fp);
			} else if (mode == MODE_DIALOG) {
				window = new FuncNodeDialog(getOwnerFrame(parent), title, modal, fp);
			} else {
				// 没有桌面时页签无处可放
				ExtTabbedPane tabbedPane = Desktop.getApplet() == null ? null : Desktop.getApplet()
						.getDesktopTabbedPane();
				window = new FuncNodePanel(tabbedPane, fp);
			}
			// 先登记再显示：模态对话框显示后要到关闭才返回
			ClientEnvironment.getInstance().getOpenModules().add(window);
		}
		// Link data reaches the panel before showWindow, also for a reused window, so a modal
		// dialog is already filled when it appears.
		if (linkType >= 0)
			window.getFuncPanel().getToftPanel().doLinkOperate(linkType, data);
		window.showWindow();
	}

	private static IFuncWindow findOpenedWindow(String funCode) {
		if (funCode == null)
			return null;
		// Iterates over an array copy, so the list can change during the loop without a
		// concurrent-modification error; the first match wins.
		Object[] windows = ClientEnvironment.getInstance().getOpenModules().toArray();
		for (int i = 0; i < windows.length; i++) {
			if (funCode.equals(((IFuncWindow) windows[i]).getModuleCode()))
				return (IFuncWindow) windows[i];
		}
		return null;
	}

	/**
	 * 对话框的父窗口：parent 所在的窗口，parent 为null时为活动窗口。
	 */
	private static Frame getOwnerFrame(Component parent) {
		if (parent == null)
			parent = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		// getFrameForComponent walks up to the enclosing Frame and falls back to JOptionPane's
		// shared root frame when there is none, including when no window is active.
		return JOptionPane.getFrameForComponent(parent);
	}
}

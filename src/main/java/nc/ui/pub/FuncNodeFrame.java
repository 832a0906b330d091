/*
 * Hosts a function panel in its own top-level window, sized to the user's screen and maximized
 * where the platform allows. The constructor stores the panel, then initialize() places it in the
 * content pane, registers its key maps on the root pane and listens for this frame's own window
 * events. Pressing the close button goes windowClosing, closeWindow, closeWindowImpl, where the
 * panel may veto. A close that goes ahead leaves the client's open-module list, hides the frame
 * and disposes it. The WINDOW_CLOSED event that disposal fires is passed on to the panel's
 * ToftPanel.
 */
package nc.ui.pub;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.JPanel;

import nc.ui.sm.login.ClientAssistant;
import nc.ui.sm.task.TaskGroupFactory;
import nc.vo.sm.funcreg.FuncRegisterVO;

/**
 * 功能模块显示框架
 * FrameWindows显示的Frame
 */
class FuncNodeFrame extends JFrame implements IFuncWindow, WindowListener {

    /**
     * Built lazily by getJContentPane and holds the function panel in its center.
     */
    private JPanel jContentPane = null;
    /**
     * The hosted function panel: close requests, key maps and module data are delegated to it.
     */
    private FramePanel fp = null;

    /**
     * @param title
     * @throws java.awt.HeadlessException
     */
    public FuncNodeFrame(String title, FramePanel fp) throws HeadlessException {
        super(title);
        this.fp = fp;
        initialize();

    }


    /* (non-Javadoc)
     * @see nc.ui.pub.IFuncWindow#showWindow()
     */
    @Override
	public void showWindow() {
        // A frame that is already open may be iconified, so resetting it to NORMAL before show()
        // brings the same module back instead of leaving it minimized.
        if (isVisible()) {
            setState(Frame.NORMAL);
        }
        show();
        MyFocusManager.focusNextCompAsNeed(getRootPane());
    }

    /* (non-Javadoc)
     * @see nc.ui.pub.IFuncWindow#closeWindow()
     */
    @Override
	public boolean closeWindow() {
        return closeWindowImpl(false);
    }

    /**
     * 关闭窗口的公共实现
     * @param force 是否强制关闭
     */
    private boolean closeWindowImpl(boolean force) {
        // Defaults to true, so a frame with no function panel always closes.
        boolean isClose = true;
        if (getFuncPanel() != null) {
            if (force) {
                getFuncPanel().forceCloseFrame();
            } else {
                // On a normal close the panel can veto by returning false, in which case the frame
                // stays visible and stays in the open-module list.
                isClose = getFuncPanel().closeFrame();
            }
        }
        if (force || isClose) {
            // Unregistered before dispose(). Disposal then fires windowClosed, which forwards the
            // event to the ToftPanel.
            ClientEnvironment.getInstance().getOpenModules().remove(this);
            setVisible(false);
            dispose();
        }
        // True whenever the frame was actually closed, so callers can tell a vetoed close apart.
        return force || isClose;
    }

    /* (non-Javadoc)
     * @see nc.ui.pub.IFuncWindow#forceCloseWindow()
     */
    @Override
	public void forceCloseWindow() {
        closeWindowImpl(true);
    }

    /* (non-Javadoc)
     * @see nc.ui.pub.IFuncWindow#getFuncPanel()
     */
    @Override
	public FramePanel getFuncPanel() {
        return fp;
    }

    /**
     * @return if funcPanel is null then null is return
     * @see nc.ui.pub.IFuncWindow#getFuncRegisterVO()
     */
    @Override
	public FuncRegisterVO getFuncRegisterVO() {
        if (getFuncPanel() != null) {
            return getFuncPanel().getFuncRegisterVO();
        }
        return null;
    }

    /**
     * @return if funcPanel is null then null is return
     * @see nc.ui.pub.IFuncWindow#getModuleCode()
     */
    @Override
	public String getModuleCode() {
        if (getFuncPanel() != null) {
            return getFuncPanel().getModuleCode();
        }
        return null;
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        // Without this Swing would hide the frame before the panel could refuse. windowClosing
        // sends the close button through closeWindow instead.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.setSize(getMainFrameWidth(), getMainFrameHeight());
        // Maximizing is only requested where supported. Otherwise the frame keeps the
        // screen-derived size set just above.
        if (Toolkit.getDefaultToolkit().isFrameStateSupported(Frame.MAXIMIZED_BOTH)) {
            this.setExtendedState(Frame.MAXIMIZED_BOTH);
        }
        this.setContentPane(getJContentPane());
        if (getFuncPanel() != null) {
            // Bindings go on the root pane so shortcuts work anywhere in the frame. The button-bar
            // and toft-panel registrations run only when those parts exist.
            getFuncPanel().initKeyMap(getRootPane());
        }
        if (getFuncPanel() != null && getFuncPanel().getButtonBar() != null) {
            getFuncPanel().getButtonBar().regAllKeyMap(getRootPane());
        }
        if (getFuncPanel() != null && getFuncPanel().getToftPanel() != null) {
            getFuncPanel().regButtonBarKeyMap(getRootPane());
        }
        addWindowListener(this);
    }

    /**
     * This method initializes jContentPane
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        if (jContentPane == null) {
            jContentPane = new JPanel();
            jContentPane.setLayout(new BorderLayout());
            // The function panel fills the whole center region of the layout.
            jContentPane.add(getFuncPanel(), BorderLayout.CENTER);
        }
        return jContentPane;
    }

    private int getMainFrameHeight() {
        // For example, a 1080-pixel-high screen gives a 1052-pixel frame.
        //返回的是用户的显示器设置分辨率的大小，只要高度上不要超出window面板就够了
        return ClientAssistant.getUserHeight() - 28;
    }

    private int getMainFrameWidth() {
        //返回的是用户的显示器设置分辨率的大小，宽度上是全屏展示
        return ClientAssistant.getUserWidth();
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
     */
    @Override
	public void windowActivated(WindowEvent e) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
     */
    @Override
	public void windowClosed(WindowEvent e) {
        // Reached after dispose() in closeWindowImpl. The event is forwarded only when both the
        // function panel and its ToftPanel exist.
        ToftPanel tp = getFuncPanel() == null ? null : getFuncPanel().getToftPanel();
        if (tp != null) {
            tp.windowClosed(e);
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
     */
    @Override
	public void windowClosing(WindowEvent e) {
        // Routes the window's close button through the vetoable path rather than a forced close.
        closeWindow();
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
     */
    @Override
	public void windowDeactivated(WindowEvent e) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
     */
    @Override
	public void windowDeiconified(WindowEvent e) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
     */
    @Override
	public void windowIconified(WindowEvent e) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
     */
    @Override
	public void windowOpened(WindowEvent e) {
    }

    /**
     * Created on first request by getTaskGroupFactory and reused afterwards.
     */
    private TaskGroupFactory taskGroupFactory = null;

	public TaskGroupFactory getTaskGroupFactory() {
		if(taskGroupFactory == null){
			// Bound to this frame's layered pane, so the task groups it manages are drawn above
			// the frame's content.
			taskGroupFactory = new TaskGroupFactory(getLayeredPane());
		}
		return taskGroupFactory;
	}
}

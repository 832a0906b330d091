/*
 * Shows a function node's FramePanel in its own dialog, sized from the user's screen area. The
 * frame panel's key maps are registered on the dialog's root pane at creation. Every close passes
 * through closeWindowImpl. A normal close lets the panel refuse, while a forced close always goes
 * ahead. A successful close removes the dialog from the client's open-module list and disposes it.
 * The window-closed event is then passed on to the panel's ToftPanel.
 */
package nc.ui.pub;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import nc.ui.sm.login.ClientAssistant;
import nc.ui.sm.task.TaskGroupFactory;
import nc.vo.sm.funcreg.FuncRegisterVO;

class FuncNodeDialog extends JDialog implements IFuncWindow, WindowListener {
	private JPanel jContentPane = null;
	private FramePanel fp = null;
	public FuncNodeDialog(Frame owner, String title, boolean modal, FramePanel fp) throws HeadlessException {
		super(owner, title, modal);
		this.fp = fp;
		initialize();

	}
	private void initialize() {
		// The default close action does nothing, so the title-bar close goes through windowClosing
		// and closeWindow, where the panel may refuse.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setSize(getMainFrameWidth(), getMainFrameHeight());
		this.setContentPane(getJContentPane());
		addWindowListener(this);
		// Each registration checks for null first, so a missing panel, button bar or ToftPanel
		// skips that step.
		if(getFuncPanel()!=null)
			getFuncPanel().initKeyMap(this.getRootPane());
		if(getFuncPanel()!=null&&getFuncPanel().getButtonBar()!=null)
			getFuncPanel().getButtonBar().regAllKeyMap(this.getRootPane());
		if(getFuncPanel()!=null&&getFuncPanel().getToftPanel()!=null)
			getFuncPanel().regButtonBarKeyMap(this.getRootPane());
	}

	private JPanel getJContentPane() {
		if(jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getFuncPanel(), BorderLayout.CENTER);
		}
		return jContentPane;
	}
	public void showWindow() {
		// A modal setVisible returns only when the dialog has closed, so bringing it to the front
		// and the first focus are queued to run while it shows.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				toFront();
				MyFocusManager.focusNextCompAsNeed(getRootPane());
			}
		});
		setVisible(true);
	}
	public boolean closeWindow() {
		return closeWindowImpl(false);
	}

	/**
	 * Returns whether the dialog closed. With no panel it always closes. Example: force false and
	 * closeFrame returning false leave the dialog open and return false.
	 */
	private boolean closeWindowImpl(boolean force){
		boolean isClose = true;
		if (getFuncPanel() != null){
			if (force)
				getFuncPanel().forceCloseFrame();
			else
				isClose = getFuncPanel().closeFrame();
		}
		if (force || isClose) {
			ClientEnvironment.getInstance().getOpenModules().remove(this);
			setVisible(false);
			this.dispose();
		}
		return force || isClose;
	}
	public void forceCloseWindow() {
		closeWindowImpl(true);
	}
	public FramePanel getFuncPanel() {
		return fp;
	}
	public FuncRegisterVO getFuncRegisterVO() {
		if (getFuncPanel() != null)
			return getFuncPanel().getFuncRegisterVO();
		return null;
	}
	public String getModuleCode() {
		if (getFuncPanel() != null)
			return getFuncPanel().getModuleCode();
		return null;
	}
	public void windowActivated(WindowEvent e) {
	}
	/**
	 * Runs after dispose and passes the event to the ToftPanel when there is one.
	 */
	public void windowClosed(WindowEvent e) {

		ToftPanel tp = (getFuncPanel() == null?null:getFuncPanel().getToftPanel());
		if (tp != null)
			tp.windowClosed(e);
	}
	public void windowClosing(WindowEvent e) {
		closeWindow();
	}
	public void windowDeactivated(WindowEvent e) {
	}
	public void windowDeiconified(WindowEvent e) {
	}
	public void windowIconified(WindowEvent e) {
	}
	public void windowOpened(WindowEvent e) {
	}
	private int getMainFrameHeight() {
		return ClientAssistant.getUserHeight() - 28;
	}
	private int getMainFrameWidth() {
		return ClientAssistant.getUserWidth();
	}
	private TaskGroupFactory taskGroupFactory = null;
	/**
	 * Created once, over this dialog's layered pane.
	 */
	public TaskGroupFactory getTaskGroupFactory(){
		if(taskGroupFactory == null){
			taskGroupFactory = new TaskGroupFactory(this.getLayeredPane());
		}
		return taskGroupFactory;
	}

}

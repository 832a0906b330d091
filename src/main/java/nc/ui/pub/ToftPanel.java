/*
 * Base class for function-node panels: subclasses supply a title and handle button clicks. This
 * class passes buttons and status messages on to the FramePanel it is placed in. Buttons set
 * before setFrame are kept in a field and pushed to the button bar once setFrame runs; each later
 * setButtons also updates that field. Status-bar calls made before setFrame do nothing.
 */
package nc.ui.pub;

import java.awt.event.WindowEvent;

import nc.ui.pub.beans.UIPanel;

/**
 * 功能节点的面板。由类名创建(须有公共的无参构造子)，放在 FramePanel 中，FramePanel 再放入独立窗口、对话框或桌面页签。
 * 面板给出标题和按钮，处理按钮的点击；按钮可以在放入 FramePanel 之前设置，放入时再显示到按钮栏上。
 */
public abstract class ToftPanel extends UIPanel {

	private FramePanel m_frame = null;

	// 尚未放入FramePanel时设置的按钮
	private ButtonObject[] m_buttons = null;

	private LinkListener m_linkListener = null;

	public ToftPanel() {
		super();
	}

	/**
	 * 节点的标题，显示在标题栏上。
	 */
	public abstract String getTitle();

	/**
	 * 按钮栏上的按钮被点击。
	 */
	public abstract void onButtonClicked(ButtonObject bo);

	/**
	 * 放入 FramePanel、按钮已显示之后调用。
	 */
	protected void postInit() {
	}

	/**
	 * 放入 FramePanel 时调用，把之前设置的按钮显示到按钮栏上。
	 */
	void setFrame(FramePanel frame) {
		m_frame = frame;
		// Pushes the buttons set earlier; setButtons stores the same array again.
		if (m_buttons != null)
			setButtons(m_buttons);
	}

	/**
	 * 设置按钮栏上的按钮。
	 */
	public void setButtons(ButtonObject[] bos) {
		m_buttons = bos;
		// The buttons are remembered even when the frame has no button bar.
		if (m_frame != null && m_frame.getButtonBar() != null)
			m_frame.getButtonBar().setButtons(bos);
	}

	/**
	 * 按钮的状态(可用、选中、文字等)改变后，刷新按钮栏。
	 */
	public void updateButtons() {
		if (m_frame != null && m_frame.getButtonBar() != null)
			m_frame.getButtonBar().updateButtons();
	}

	/**
	 * 关闭窗口之前询问面板，返回false则不关闭。
	 */
	public boolean onClosing() {
		// The default allows closing; override to refuse.
		return true;
	}

	/**
	 * 窗口已关闭。页签方式关闭时 e 为null。
	 */
	public void windowClosed(WindowEvent e) {
	}

	/**
	 * 联查方式打开节点时调用，在显示窗口之前。
	 * 
	 * @param linkType 0 新增(ILinkAddData)，1 审批(ILinkApproveData)，2 维护(ILinkMaintainData)，3 查询(ILinkQueryData)
	 * @param data 联查的数据
	 */
	public void doLinkOperate(int linkType, Object data) {
	}

	/**
	 * 打开本节点的调用者给的联查侦听器，可能为null。
	 */
	public LinkListener getLinkListener() {
		// Set only through the package-private setLinkListener, so it stays null until the opener
		// supplies one.
		return m_linkListener;
	}

	void setLinkListener(LinkListener linkListener) {
		m_linkListener = linkListener;
	}

	/**
	 * 在状态栏上显示提示信息。
	 */
	public void showHintMessage(String msg) {
		if (m_frame != null)
			m_frame.getStatusBar().setHintMessage(msg);
	}

	/**
	 * 在状态栏上显示错误信息。
	 */
	public void showErrorMessage(String msg) {
		if (m_frame != null)
			m_frame.getStatusBar().setErrorMessage(msg);
	}

	/**
	 * 在状态栏上显示或去掉进度条。
	 */
	public void showProgressBar(boolean show) {
		if (m_frame == null)
			return;
		if (show)
			m_frame.getStatusBar().showProgressBar();
		else
			m_frame.getStatusBar().hideProgressBar();
	}
}

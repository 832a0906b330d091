/*
 * A button action that shows the shared console frame and brings it to the front, restoring the
 * user's saved settings once for each new frame instance.
 */
package nc.servlet.call;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * 小工具的[控制台]按钮: 打开客户端控制台 (共享的 NCPreformanceFrame). 在客户端插件配置的 systemAction
 * 中登记, 显示在桌面的系统功能按钮上.
 */
public class ConsoleAction extends AbstractAction {

	private static final long serialVersionUID = -6473519253036410957L;

	// 已取回设置的控制台
	private NCPreformanceFrame frame = null;

	public ConsoleAction() {
		putValue(Action.NAME, "控制台");
	}

	public void actionPerformed(ActionEvent e) {
		NCPreformanceFrame shared = NCPreformanceFrame.getShareNCPreformanceFrame();
		// The frames are compared by identity, so settings are restored only when the shared frame
		// differs from the one seen last time, not on every click.
		if (shared != frame) {
			// 新打开的控制台取回用户上次的客户端日志级别和写文件选择
			shared.setDefaultLogLevel();
			shared.setCbWriteToFileSelState();
			frame = shared;
		}
		shared.setVisible(true);
		shared.toFront();
	}
}

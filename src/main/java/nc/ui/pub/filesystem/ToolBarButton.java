package nc.ui.pub.filesystem;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * 工具栏上的按钮：有图标时只显示图标，文字作为提示；不获取焦点
 */
public class ToolBarButton extends JButton {

	private static final long serialVersionUID = 2594322117407375318L;

	public ToolBarButton(Action action) {
		super(action);
		if (action != null && action.getValue(Action.SMALL_ICON) != null) {
			setHideActionText(true);
		}
		setFocusable(false);
	}
}

/*
 * Static helper that moves focus into a container only when the current focus owner lies outside
 * it. It picks the first component in Swing's layout traversal order and skips button-bar entries.
 */
package nc.ui.pub;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;

import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingUtilities;

/**
 * 功能节点窗口的焦点处理。
 */
public class MyFocusManager {

	/**
	 * 焦点不在 comp 内时，把焦点交给 comp 内第一个可得焦点的组件(按钮栏的按钮除外)。
	 */
	public static void focusNextCompAsNeed(Component comp) {
		// Non-containers, and containers that already hold the focus, are left alone.
		if (!(comp instanceof Container) || new MyFocusManager().getFocusComponent(comp) != null)
			return;
		Component first = new LayoutFocusTraversalPolicy() {
			protected boolean accept(Component c) {
				return !(c instanceof IMenuButtonTag) && super.accept(c);
			}
		}.getFirstComponent((Container) comp);
		if (first != null)
			first.requestFocusInWindow();
	}

	/**
	 * comp 内当前有焦点的组件；焦点不在 comp 内时返回null。
	 */
	public Component getFocusComponent(Component comp) {
		// Null when no component has focus or comp is null.
		Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		if (owner != null && comp != null && SwingUtilities.isDescendingFrom(owner, comp))
			return owner;
		return null;
	}
}

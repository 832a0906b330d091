/*
 * Event-listener callback taking a ButtonEvent for each button click.
 */
package nc.ui.pub;

import java.util.EventListener;

/**
 * 按钮栏的按钮事件侦听器。
 */
public interface IButtonListener extends EventListener {

	void buttonClicked(ButtonEvent e);
}

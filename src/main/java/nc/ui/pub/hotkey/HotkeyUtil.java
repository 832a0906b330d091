package nc.ui.pub.hotkey;

import javax.swing.AbstractButton;

/**
 * Gives buttons their Alt hotkeys.
 */
public class HotkeyUtil {

	public static void setHotkey(AbstractButton button, char key) {
		button.setMnemonic(key);
	}

	/**
	 * Sets the text with the hotkey after it, as "OK(O)".
	 */
	public static void setHotkeyAndText(AbstractButton button, char key, String text) {
		button.setText(text + "(" + key + ")");
		button.setMnemonic(key);
	}
}

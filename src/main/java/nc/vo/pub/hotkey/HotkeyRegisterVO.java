package nc.vo.pub.hotkey;

import javax.swing.KeyStroke;

/**
 * Hotkeys of buttons.
 */
public class HotkeyRegisterVO {

	/**
	 * The key stroke of a key name ("S", "F3", "DELETE": a KeyEvent VK_ name without VK_) with the
	 * given modifiers. A name that is no key gives a key stroke with key code -1; a blank name
	 * gives null.
	 */
	public static KeyStroke getKeyStroke(String hotKey, int modifiers) {
		if (hotKey == null || hotKey.trim().length() == 0)
			return null;
		KeyStroke key = KeyStroke.getKeyStroke(hotKey.trim().toUpperCase());
		return KeyStroke.getKeyStroke(key == null ? -1 : key.getKeyCode(), modifiers);
	}
}

package nc.vo.pub.hotkey;

import javax.swing.KeyStroke;

/**
 * Key strokes named in text.
 */
public class NCKey {

	/**
	 * The key stroke that name writes in KeyStroke's form ("F5", "ctrl S", "shift DELETE"); null
	 * when name is no key stroke.
	 */
	public static KeyStroke[] getKeyStrokeByName(String name) {
		KeyStroke key = name == null ? null : KeyStroke.getKeyStroke(name);
		return key == null ? null : new KeyStroke[] { key };
	}
}

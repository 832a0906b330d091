/*
 * Files are numbered by count, which keeps rising across stop and start within one instance, so
 * restarting continues at the next number. startListenKeyboard makes the folder before the key is
 * registered; a failed capture is logged and not retried.
 */
package nc.image.toolkit;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import nc.bs.logging.Logger;

/**
 * 热键截屏: 监听期间每按一次热键, 把屏幕存为目录下的 screen1.png, screen2.png ... (热键经 KeyboardRegister
 * 登记, 只对本程序的窗口有效)
 */
public class keyboardScreenCapture {

	private File dir = null;

	private KeyStroke keyStroke = null;

	private int count = 0;

	private CaptureAction action = new CaptureAction();

	public keyboardScreenCapture(File dir, KeyStroke keyStroke) {
		this.dir = dir;
		this.keyStroke = keyStroke;
	}

	public void startListenKeyboard() {
		if (!dir.exists())
			dir.mkdirs();
		KeyboardRegister.getInstance().registerKeyAction(keyStroke, action);
	}

	public void finishListenKeyboard() {
		KeyboardRegister.getInstance().unregisterKeyAction(keyStroke);
	}

	private class CaptureAction extends AbstractAction {

		private static final long serialVersionUID = -2468329567000466342L;

		public void actionPerformed(ActionEvent e) {
			// Raised before the capture, so a failed capture still uses up its number and the next
			// file skips it.
			count++;
			try {
				ScreenCapture.getInstance().saveScreenAsPicture(new File(dir, "screen" + count + ".png"), "PNG");
			} catch (IOException ex) {
				Logger.error(ex.getMessage(), ex);
			}
		}
	}
}

/*
 * A progress bar that adds nothing of its own to JProgressBar.
 */
package nc.ui.pub.beans;

import javax.swing.JProgressBar;

public class UIProgressBar extends JProgressBar {

	public UIProgressBar() {
		super();
	}
}

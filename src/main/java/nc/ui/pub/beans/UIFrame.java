/*
 * A top-level frame that adds nothing of its own to JFrame.
 */
package nc.ui.pub.beans;

import javax.swing.JFrame;

public class UIFrame extends JFrame {

	public UIFrame() {
		super();
	}
}

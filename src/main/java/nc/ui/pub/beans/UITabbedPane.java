/*
 * A tabbed pane that adds nothing of its own to JTabbedPane.
 */
package nc.ui.pub.beans;

import javax.swing.JTabbedPane;

public class UITabbedPane extends JTabbedPane {

	public UITabbedPane() {
		super();
	}
}

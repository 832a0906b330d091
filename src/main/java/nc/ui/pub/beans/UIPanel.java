/*
 * A panel with an optional layout manager, adding nothing to JPanel.
 */
package nc.ui.pub.beans;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class UIPanel extends JPanel {

	public UIPanel() {
		super();
	}

	public UIPanel(LayoutManager layout) {
		super(layout);
	}
}

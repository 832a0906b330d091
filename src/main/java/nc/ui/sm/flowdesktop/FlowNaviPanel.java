/*
 * Splits the flow navigation view into a flow tree on the left and the flow browse panel on the
 * right, both taken from one lazily created FlowTreeScrollPanel built with the isPrivate flag.
 */
package nc.ui.sm.flowdesktop;

import java.awt.BorderLayout;
import java.awt.Color;

import nc.ui.pub.beans.UIPanel;
import nc.ui.pub.beans.UISplitPane;

public class FlowNaviPanel extends UIPanel {
	/**
	 * Defaults to true, which the no-argument constructor keeps.
	 */
	private boolean isPrivate = true;//个人定制的窗口
	private FlowTreeScrollPanel flowTreeSP = null;

	public FlowNaviPanel() {
		this(true);
	}
	public FlowNaviPanel(boolean isPrivate) {
		this.isPrivate = isPrivate;
		initilize();
	}
	/**
	 * @return FlowTreeScrollPanel
	 */
	FlowTreeScrollPanel getFlowTreeSP() {
		if (flowTreeSP == null)
		{
			flowTreeSP = new FlowTreeScrollPanel(isPrivate);
		}
		return flowTreeSP;
	}
	private void initilize() {
		this.setLayout(new BorderLayout());
		
		UISplitPane splitpan = new UISplitPane(UISplitPane.HORIZONTAL_SPLIT, this.getFlowTreeSP(), getRightPanel());
		// The tree side starts 180 pixels wide.
		splitpan.setDividerLocation(180);
		
		setBackground(Color.white);
		splitpan.setOpaque(false);
		add(splitpan, java.awt.BorderLayout.CENTER);
		
		
	}
	
	
	
	/**
	 * 包含流程浏览面板的右侧面板
	 * @return UIPanel
	 */
	private UIPanel getRightPanel()
	{
		UIPanel panRight = new UIPanel(new BorderLayout());
		panRight.setOpaque(false);
		// The browse panel is taken from the same tree panel instance shown on the left.
		panRight.add(this.getFlowTreeSP().getFlowBrowsePan(), BorderLayout.CENTER);
		

		return panRight;
	}
   
}

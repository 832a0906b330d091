/*
 * Lays out the main desktop: a gradient background, a button bar at the north, and a centre area
 * with a collapsible function-tree pane on the west and a tabbed area for opened functions.
 * Getters create each child component lazily, initialize assembles them once, and later calls
 * return the same instances. For users who are not system administrators, the tabbed pane gets a
 * console tab at index 0 holding a message panel loaded by class name. The handlers close tabs and
 * toggle a maximised view when the tab area is double-clicked.
 */
package nc.ui.sm.desktop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nc.ui.ml.NCLangRes;
import nc.ui.plaf.basic.CorniceTabbedPaneUI;
import nc.ui.plaf.basic.DesktopSingleSideZoomPaneUI;
import nc.ui.pub.FramePanel;
import nc.ui.pub.FuncNodePanel;
import nc.ui.pub.ToftPanel;
import nc.ui.pub.beans.ExtTabbedPane;
import nc.ui.pub.beans.SingleSideZoomPane;
import nc.ui.pub.beans.UIPanel;
import nc.ui.pub.beans.event.CloseTabEvent;
import nc.ui.pub.beans.event.CloseTabListener;
import nc.ui.pub.beans.event.ITabAreaMouseListener;
import nc.ui.sm.cmenu.Desktop;
import nc.vo.sm.funcreg.FuncRegisterVO;

/**
 * 桌面主面板：左边为功能树，中间为页签区，顶部为系统功能按钮。
 *
 */
public class DesktopPanel extends JPanel {
	private static final long serialVersionUID = 2310003542553680055L;

	/**
	 * Created on first request and placed inside the zoom pane as the tree and message menu area.
	 */
	private FuncCtrlPanel funcCtrlPanel = null;

	private SingleSideZoomPane singleSidZoomPane = null;

	private ExtTabbedPane tabbedPane = null;

	private UIPanel messagePanel = null;

	private JPanel centerPanel = null;

	// 顶部显示注销、通讯录、修改密码、帮助按钮的界面
	private SysFuncBtnPanel m_SysFuncBtnPanel = null;

	/**
	 * Function panels close through their own closeWindow, and other components are removed from
	 * the pane directly. Any Throwable is only printed, so a failed close leaves the tab in place.
	 */
	private class CloseTabHandler implements CloseTabListener {
		public void closeTab(CloseTabEvent e) {
			try {
				int index = e.getTabIndex();
				Component com = getTabbedPane().getComponentAt(index);
				if (com instanceof FuncNodePanel) {
					FuncNodePanel panel = (FuncNodePanel) com;
					panel.closeWindow();
				} else {
					getTabbedPane().remove(index);
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	// 页签区域的鼠标事件
	private class TabAreaMouseHandler implements ITabAreaMouseListener {
		/**
		 * Starts false because the panel is first laid out in the restored state, with the tree
		 * pane and button bar shown.
		 */
		private boolean isMax = false;

		/**
		 * 双击当前活动TAB区域的鼠标事件
		 * 
		 * @param e
		 *            MouseEvent
		 */
		public void tabAreaDoubleClicked(MouseEvent e) {
			if (this.isMax) { // 如果是已经最大化
				// Restoring brings back the 5-pixel top border and re-adds the tree pane on the
				// west and the button bar on the north.
				centerPanel.setBorder(
						BorderFactory.createEmptyBorder(5, 3, 3, 5));
				centerPanel.add(getSingleSidZoomPane(), BorderLayout.WEST);
				if (getSysFuncBtnPanel() != null)
					DesktopPanel.this.add(getSysFuncBtnPanel(), BorderLayout.NORTH);
				this.isMax = false;
			} else {
				// Maximising drops the top border and removes the tree pane and button bar, so the
				// tabs fill the panel.
				centerPanel
						.setBorder(BorderFactory.createEmptyBorder(0, 3, 3, 5));
				centerPanel.remove(getSingleSidZoomPane());
				if (getSysFuncBtnPanel() != null)
					DesktopPanel.this.remove(getSysFuncBtnPanel());
				this.isMax = true;
			}

			// Re-runs layout after the add and remove calls, so the change shows right away rather
			// than at the next layout pass.
			DesktopPanel.this.validate();
		}
	}

	private class ChangeHandler implements ChangeListener {
		public void stateChanged(ChangeEvent e) {

		}
	}

	private CloseTabHandler closeTabHandler = new CloseTabHandler();

	private TabAreaMouseHandler tabAreaMouseHandler = new TabAreaMouseHandler();

	private ChangeHandler changeHandler = new ChangeHandler();

	public DesktopPanel() {
		initialize();
	}

	/**
	 * 初始化界面
	 */
	private void initialize() {
		setLayout(new BorderLayout());
		setBackground(new Color(12700891));
		centerPanel = new JPanel(new BorderLayout());
		centerPanel.setOpaque(false);
		// The border is 5 top, 3 left, 3 bottom and 5 right, and the restore branch in
		// TabAreaMouseHandler sets it back to these values.
		centerPanel.setBorder(BorderFactory.createEmptyBorder(5, 3, 3, 5));
		centerPanel.add(getSingleSidZoomPane(), BorderLayout.WEST);
		centerPanel.add(getTabbedPane(), BorderLayout.CENTER);
		add(centerPanel, BorderLayout.CENTER);
		// The button bar is left out when it failed to build.
		if (getSysFuncBtnPanel() != null)
			add(getSysFuncBtnPanel(), BorderLayout.NORTH);

	}

	/**
	 * 返回左边的功能树形菜单和消息框菜单界面
	 * 
	 * @return FuncCtrlPanel
	 */
	public FuncCtrlPanel getFuncCtrlPanel() {
		if (funcCtrlPanel == null) {
			funcCtrlPanel = new FuncCtrlPanel();
		}
		return funcCtrlPanel;
	}

	/**
	 * 返回功能树型菜单所在的Panel
	 * 
	 * @return nc.ui.pub.beans.SingleSideZoomPane
	 */
	public SingleSideZoomPane getSingleSidZoomPane() {
		if (singleSidZoomPane == null) {
			singleSidZoomPane = new SingleSideZoomPane(SwingConstants.RIGHT);
			singleSidZoomPane.setBarSize(5);
			singleSidZoomPane.setUI(new DesktopSingleSideZoomPaneUI());
			// The zoom pane starts at 175 by 200 and holds the function control panel.
			singleSidZoomPane.setRealBounds(0, 0, 175, 200);
			singleSidZoomPane.add(getFuncCtrlPanel());
			singleSidZoomPane.setOpaque(false);
		}
		return singleSidZoomPane;
	}

	/**
	 * 返回Tabbed面板所在的ExtTabbedPane界面
	 * 
	 * @return ExtTabbedPane
	 */
	public ExtTabbedPane getTabbedPane() {
		if (tabbedPane == null) {
			tabbedPane = new ExtTabbedPane();
			tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
			tabbedPane
					.setBorder(BorderFactory.createLineBorder(new Color(8823490)));
			tabbedPane.setUI(new CorniceTabbedPaneUI());
			// System administrators get no console tab.
			if (!Desktop.getApplet().isSystemAdm()) {
				try {
					// getMessagePanel returns null when the panel class fails to load or build,
					// and in that case no console tab is inserted.
					if (getMessagePanel() != null) {
						// Index 0 makes the console the first tab, and the same localized text
						// serves as both title and tooltip.
						tabbedPane.insertTab(NCLangRes.getInstance().getStrByID(
								"sysframev5", "UPPsysframev5-000021"), null,
								getMessagePanel(), // 控制台
								NCLangRes.getInstance().getStrByID(
										"sysframev5", "UPPsysframev5-000021"), // 控制台
								0, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The listeners are added inside the lazy block, so each is registered only once.
			tabbedPane.addCloseTabListener(this.closeTabHandler);
			tabbedPane.addChangeListener(this.changeHandler);
			tabbedPane.addTabAreaMouseListener(this.tabAreaMouseHandler);
		}
		return tabbedPane;
	}
	private SysFuncBtnPanel getSysFuncBtnPanel(){
		if(m_SysFuncBtnPanel==null){
			try {
				// A Throwable here leaves the field null, so each later call tries construction
				// again, and initialize and the restore step skip the bar.
				m_SysFuncBtnPanel = new SysFuncBtnPanel();
				m_SysFuncBtnPanel.setOpaque(false);
				// In the BorderLayout north slot only the preferred height of 30 matters; the
				// width is stretched to the panel.
				m_SysFuncBtnPanel.setPreferredSize(new Dimension(30, 30));	
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		return m_SysFuncBtnPanel;	
	}

	/**
	 * 返回消息框Panel
	 * 
	 * @return UIPanel
	 */
	public UIPanel getMessagePanel() {
		if (messagePanel == null) {
			try {
				// The class is loaded by name and cast to UIPanel. A failed load or cast is caught
				// below and leaves the field null, so a later call retries.
				UIPanel mesgPanel = (UIPanel) Class.forName(
						"nc.ui.pub.msg.MessagePanel").newInstance();
				mesgPanel.setName("MessagePanel");
				// A ToftPanel is wrapped in a FramePanel with an empty FuncRegisterVO, and the
				// frame's top panel is removed.
				if (mesgPanel instanceof ToftPanel) {
					// 将这个面板装载到FramePanel中
					ToftPanel tp = (ToftPanel) mesgPanel;
					FramePanel fp = new FramePanel();
					FuncRegisterVO frVO = new FuncRegisterVO();
					fp.setFuncRegisterVO(frVO);
					fp.addClientPanel(tp);
					fp.remove(fp.getTopPanel());
					this.messagePanel = fp;
				} else {
					this.messagePanel = mesgPanel;
				}

			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		return messagePanel;
	}

	private Color bgTopColor = new Color(15462648);

	private Color bgBottomColor = new Color(10074078);

	public void paintComponent(Graphics g) {
		// The superclass paints first, and then the gradient covers the whole panel, running from
		// the top colour at y = 0 to the bottom colour at the panel's height.
		super.paintComponent(g);
		// 使用渐变色填充背景
		Rectangle bounds = new Rectangle();
		bounds.height = this.getSize().height;
		bounds.width = this.getSize().width;
		GradientPaint gp = new GradientPaint(0, 0, bgTopColor, 0, bounds.height, bgBottomColor);
		Graphics2D g2 = (Graphics2D) g;
		g2.setPaint(gp);
		g2.fill(bounds);
	}

}

package nc.ui.pub.beans;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * An accordion: a column of tabs of which one drawer is open, filling the height the tabs leave.
 * A click on a tab opens its drawer. With setEnableScroll(true) the mouse wheel over the tabs opens
 * the previous or next drawer; with setEnableMaxTab(true) a double click on the open drawer's tab
 * maximises it (the other tabs are hidden) and another restores it.
 */
public class DrawerBox extends JPanel {

	private static final long serialVersionUID = -3981839047735213370L;

	// the drawers' tabs and contents, by the same index
	private ArrayList<JButton> tabs = new ArrayList<JButton>();

	private ArrayList<Component> comps = new ArrayList<Component>();

	// the open drawer; -1 when there is none
	private int selectedIndex = -1;

	private int tabHeight = 24;

	private boolean enableScroll = false;

	private boolean enableMaxTab = false;

	// whether the open drawer is maximised
	private boolean isMax = false;

	private TabHandler tabHandler = new TabHandler();

	public DrawerBox() {
		super();
		setLayout(new DrawerLayout());
	}

	public void setTabHeight(int tabHeight) {
		this.tabHeight = tabHeight;
		revalidate();
	}

	public void setEnableScroll(boolean enableScroll) {
		this.enableScroll = enableScroll;
	}

	public void setEnableMaxTab(boolean enableMaxTab) {
		this.enableMaxTab = enableMaxTab;
		if (!enableMaxTab)
			setMax(false);
	}

	public int getTabCount() {
		return tabs.size();
	}

	/**
	 * Inserts a drawer at index; the first drawer inserted is opened.
	 */
	public void insertTab(String title, Icon icon, Component comp, String tip, int index) {
		JButton tab = new JButton(title, icon);
		tab.setToolTipText(tip);
		tab.setHorizontalAlignment(SwingConstants.LEFT);
		tab.setFocusPainted(false);
		tab.addActionListener(tabHandler);
		tab.addMouseListener(tabHandler);
		tab.addMouseWheelListener(tabHandler);
		tabs.add(index, tab);
		comps.add(index, comp);
		super.add(tab);
		super.add(comp);
		if (selectedIndex == -1)
			selectedIndex = index;
		else if (index <= selectedIndex)
			selectedIndex++;
		updateDrawers();
	}

	/**
	 * Removes the drawer whose content is comp; nothing happens when comp is no drawer's content.
	 */
	public void remove(Component comp) {
		int index = comps.indexOf(comp);
		if (index < 0)
			return;
		super.remove(tabs.get(index));
		super.remove(comp);
		tabs.remove(index);
		comps.remove(index);
		if (index < selectedIndex) {
			selectedIndex--;
		} else if (index == selectedIndex) {
			selectedIndex = Math.min(selectedIndex, comps.size() - 1);
			isMax = false;
		}
		updateDrawers();
	}

	private void setSelectedIndex(int index) {
		if (index >= 0 && index < comps.size() && index != selectedIndex) {
			selectedIndex = index;
			isMax = false;
			updateDrawers();
		}
	}

	private void setMax(boolean isMax) {
		this.isMax = isMax;
		updateDrawers();
	}

	/**
	 * Shows only the open drawer, and while it is maximised only its tab.
	 */
	private void updateDrawers() {
		for (int i = 0; i < comps.size(); i++) {
			tabs.get(i).setVisible(!isMax || i == selectedIndex);
			comps.get(i).setVisible(i == selectedIndex);
		}
		revalidate();
		repaint();
	}

	private class TabHandler extends MouseAdapter implements ActionListener, MouseWheelListener {
		public void actionPerformed(ActionEvent e) {
			setSelectedIndex(tabs.indexOf(e.getSource()));
		}

		public void mouseClicked(MouseEvent e) {
			if (enableMaxTab && e.getClickCount() == 2 && tabs.indexOf(e.getSource()) == selectedIndex)
				setMax(!isMax);
		}

		public void mouseWheelMoved(MouseWheelEvent e) {
			if (enableScroll && !isMax)
				setSelectedIndex(selectedIndex + (e.getWheelRotation() > 0 ? 1 : -1));
		}
	}

	/**
	 * Top to bottom: the tabs up to the open drawer's, the open drawer, the tabs after it.
	 */
	private class DrawerLayout implements LayoutManager {
		public void addLayoutComponent(String name, Component comp) {
		}

		public void removeLayoutComponent(Component comp) {
		}

		private int getVisibleTabCount() {
			return isMax ? 1 : tabs.size();
		}

		public Dimension preferredLayoutSize(Container parent) {
			Insets ins = parent.getInsets();
			int w = 0;
			for (int i = 0; i < tabs.size(); i++)
				w = Math.max(w, tabs.get(i).getPreferredSize().width);
			int h = getVisibleTabCount() * tabHeight;
			if (selectedIndex >= 0) {
				Dimension d = comps.get(selectedIndex).getPreferredSize();
				w = Math.max(w, d.width);
				h += d.height;
			}
			return new Dimension(w + ins.left + ins.right, h + ins.top + ins.bottom);
		}

		public Dimension minimumLayoutSize(Container parent) {
			Insets ins = parent.getInsets();
			return new Dimension(ins.left + ins.right, getVisibleTabCount() * tabHeight + ins.top + ins.bottom);
		}

		public void layoutContainer(Container parent) {
			Insets ins = parent.getInsets();
			int x = ins.left;
			int y = ins.top;
			int w = parent.getWidth() - ins.left - ins.right;
			int drawerH = Math.max(0, parent.getHeight() - ins.top - ins.bottom - getVisibleTabCount() * tabHeight);
			for (int i = 0; i < tabs.size(); i++) {
				if (tabs.get(i).isVisible()) {
					tabs.get(i).setBounds(x, y, w, tabHeight);
					y += tabHeight;
				}
				if (i == selectedIndex) {
					comps.get(i).setBounds(x, y, w, drawerH);
					y += drawerH;
				}
			}
		}
	}
}

/*
 * Lays out the status bar's components in one row by slot number, and the slot-0 component
 * stretches to fill the leftover width. Slots come from the add constraints and are kept in a map.
 * A component with no Integer constraint, or one that was never registered, counts as slot 1. Both
 * the layout and the size calculation first collect the visible components and sort them stably by
 * slot.
 */
package nc.ui.pub;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 状态栏的布局：组件按加入时给的位置号(Integer)从左到右排列，位置号相同的按加入的先后。
 * 位置0(提示横幅)占去其余的宽度，其他组件取其首选宽度；组件之间留 2*gap，中间是状态栏画的分隔线。
 */
class StatusBarLayout implements LayoutManager2 {

	private int gap = 0;

	private HashMap<Component, Integer> slots = new HashMap<Component, Integer>();

	public StatusBarLayout(int gap) {
		this.gap = gap;
	}

	public void addLayoutComponent(Component comp, Object constraints) {
		slots.put(comp, constraints instanceof Integer ? (Integer) constraints : Integer.valueOf(1));
	}

	public void addLayoutComponent(String name, Component comp) {
		addLayoutComponent(comp, null);
	}

	public void removeLayoutComponent(Component comp) {
		slots.remove(comp);
	}

	/**
	 * 可见组件按位置号排序，位置号相同的保持容器中的次序。
	 */
	private List<Component> getSortedComponents(Container parent) {
		List<Component> list = new ArrayList<Component>();
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component comp = parent.getComponent(i);
			if (comp.isVisible())
				list.add(comp);
		}
		list.sort((a, b) -> Integer.compare(getSlot(a), getSlot(b)));
		return list;
	}

	private int getSlot(Component comp) {
		Integer slot = slots.get(comp);
		return slot == null ? 1 : slot.intValue();
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			List<Component> comps = getSortedComponents(parent);
			int height = parent.getHeight() - insets.top - insets.bottom;
			// 位置0以外的组件和间隔占去的宽度，余下的给位置0
			int fixed = 0;
			for (Component comp : comps) {
				if (getSlot(comp) != 0)
					fixed += comp.getPreferredSize().width;
			}
			// Gaps count only between components: three visible components with gap 3 add 2 * 2 *
			// 3 = 12 pixels.
			fixed += Math.max(0, comps.size() - 1) * 2 * gap;
			int x = insets.left;
			for (Component comp : comps) {
				int width = comp.getPreferredSize().width;
				if (getSlot(comp) == 0)
					width = Math.max(0, parent.getWidth() - insets.left - insets.right - fixed);
				// Every component gets the full inner height, whatever its own preferred height.
				comp.setBounds(x, insets.top, width, height);
				x += width + 2 * gap;
			}
		}
	}

	public Dimension preferredLayoutSize(Container parent) {
		synchronized (parent.getTreeLock()) {
			return layoutSize(parent, true);
		}
	}

	public Dimension minimumLayoutSize(Container parent) {
		synchronized (parent.getTreeLock()) {
			return layoutSize(parent, false);
		}
	}

	/**
	 * Sums the widths of all visible components, with slot 0 at its own size, plus the gaps; the
	 * height is that of the tallest one.
	 */
	private Dimension layoutSize(Container parent, boolean preferred) {
		Insets insets = parent.getInsets();
		List<Component> comps = getSortedComponents(parent);
		int width = 0;
		int height = 0;
		for (Component comp : comps) {
			Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
			width += d.width;
			height = Math.max(height, d.height);
		}
		width += Math.max(0, comps.size() - 1) * 2 * gap;
		return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container target) {
		return Component.CENTER_ALIGNMENT;
	}

	public float getLayoutAlignmentY(Container target) {
		return Component.CENTER_ALIGNMENT;
	}

	/**
	 * Nothing is cached, so there is nothing to clear.
	 */
	public void invalidateLayout(Container target) {
	}
}

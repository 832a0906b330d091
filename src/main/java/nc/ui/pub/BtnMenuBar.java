/*
 * Shows a row of menu components that scrolls sideways with two arrow buttons when it is wider
 * than the bar. Components added through addMenuComp go into an inner left-aligned flow panel,
 * which is the view of a JViewport. The bar has no layout manager, so doLayout places the viewport
 * and the buttons by hand. When the view is too wide, the arrows appear at the bottom right and
 * are enabled from the view position; otherwise the viewport fills the bar and the arrows are
 * hidden. Each arrow click moves the view so the next or previous visible component starts at the
 * left edge.
 */
package nc.ui.pub;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;

public class BtnMenuBar extends JPanel {
	private static final long serialVersionUID = 2454569178562368612L;

	/**
	 * Horizontal gap of the inner flow layout. Scrolling also subtracts it, so the gap before a
	 * component stays in view.
	 */
	final int hgap = 3;

	private class ScrollablePanel extends JPanel {
		private static final long serialVersionUID = 1333142589586459392L;

		public ScrollablePanel() {
			super();
			setOpaque(false);
			// Left-aligned, with gaps of hgap horizontally and 2 vertically.
			FlowLayout layout = new FlowLayout(FlowLayout.LEFT, hgap, 2);
			setLayout(layout);
		}

	}

	private class ActionHandler implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			// Both arrow buttons share this one handler, so the event source picks the direction.
			if (getBackBtn().equals(source)) {
				back();
			} else if (getForwardBtn().equals(source)) {
				forward();
			}
		}

		/**
		 * The first loop finds the first visible child whose left edge, in viewport coordinates,
		 * is at or right of the viewport's left edge. The view then moves to the next visible
		 * child. Example: children at x 3, 50, 100 and view x 50. The child at 50 converts to 0,
		 * so index is 1, and the view moves to 100 - 3 = 97. If no child qualifies, index stays 0.
		 */
		private void forward() {
			// The component tree lock keeps the child count and indexes in step with the
			// getComponent calls while both loops run.
			synchronized (getScrollablePanel().getTreeLock()) {
				int count = getScrollablePanel().getComponentCount();
				Point loc = getViewPort().getViewPosition();
				int index = 0;
				for (int i = 0; i < count; i++) {
					Component comp = getScrollablePanel().getComponent(i);
					if (comp.isVisible()) {
						Point p = comp.getLocation();
						p = SwingUtilities.convertPoint(
								getScrollablePanel(), p, getViewPort());
						if (p.x >= 0) {
							index = i;
							break;
						}
					}
				}
				// The pre-increment starts the search after the found child. If no visible child
				// follows it, the view does not move.
				while (++index < count) {
					Component comp = getScrollablePanel().getComponent(index);
					if (comp.isVisible()) {
						loc.x = comp.getLocation().x - hgap;
						getViewPort().setViewPosition(loc);
						validate();
						break;
					}
				}
			}
		}

		/**
		 * Mirrors forward but steps to the previous visible child. Example: children at 3, 50, 100
		 * and view x 97. The child at 100 converts to 3, so index is 2, and the view moves to 50 -
		 * 3 = 47. A found index of 0 becomes -1, so nothing moves.
		 */
		private void back() {
			synchronized (getScrollablePanel().getTreeLock()) {
				int count = getScrollablePanel().getComponentCount();
				Point loc = getViewPort().getViewPosition();
				int index = 0;
				for (int i = 0; i < count; i++) {
					Component comp = getScrollablePanel().getComponent(i);
					if (comp.isVisible()) {
						Point p = comp.getLocation();
						p = SwingUtilities.convertPoint(
								getScrollablePanel(), p, getViewPort());
						if (p.x >= 0) {
							index = i;
							break;
						}
					}
				}
				while (--index >= 0) {
					Component comp = getScrollablePanel().getComponent(index);
					if (comp.isVisible()) {
						loc.x = comp.getLocation().x - hgap;
						getViewPort().setViewPosition(loc);
						validate();
						break;
					}
				}
			}
		}
	}

	/**
	 * With a null layout, only the doLayout override below gives the viewport and buttons their
	 * bounds.
	 */
	public BtnMenuBar() {
		super();
		setLayout(null);
		add(getViewPort());
		add(getBackBtn());
		add(getForwardBtn());
	}

	private JViewport viewPort = null;
	private JPanel scrollablePanel = null;
	private JButton backBtn = null;
	private JButton forwardBtn = null;
	/**
	 * Field initializers run right after super() and before the constructor body, so this handler
	 * exists when the constructor first calls the button getters.
	 */
	private ActionHandler actionHandler = new ActionHandler();

	/**
	 * Lazily built on first use, with the inner panel set as its view. The constructor and the
	 * handlers therefore share one instance, whatever order the getters run in.
	 */
	private JViewport getViewPort() {
		if (viewPort == null) {
			viewPort = new JViewport();
			viewPort.setOpaque(false);
			viewPort.setView(getScrollablePanel());
		}
		return viewPort;
	}

	private JPanel getScrollablePanel() {
		if (scrollablePanel == null) {
			scrollablePanel = new ScrollablePanel();
		}
		return scrollablePanel;
	}

	private JButton getBackBtn() {
		if (backBtn == null) {
			backBtn = new BasicArrowButton(BasicArrowButton.WEST);
			backBtn.addActionListener(actionHandler);
		}
		return backBtn;
	}

	private JButton getForwardBtn() {
		if (forwardBtn == null) {
			forwardBtn = new BasicArrowButton(BasicArrowButton.EAST);
			forwardBtn.addActionListener(actionHandler);
		}
		return forwardBtn;
	}

	public void doLayout() {
		Insets insets = getInsets();
		Dimension viewSize = getViewPort().getViewSize();
		Dimension size = getSize();

		// The arrows are needed when the bar is narrower than the full view plus the side insets.
		// Example: a width of 300 against a view of 400 with no insets shows them.
		if (size.width < (viewSize.width + insets.left + insets.right)) {
			getBackBtn().setVisible(true);
			getForwardBtn().setVisible(true);

			Dimension forwardSize = getForwardBtn().getPreferredSize();
			Dimension backSize = getBackBtn().getPreferredSize();
			// Forward sits against the right inset and back sits just left of it. Both are
			// bottom-aligned at the height minus the bottom inset.
			int x = size.width - insets.right - forwardSize.width;
			int y = size.height - insets.bottom;

			getForwardBtn().setBounds(x, y - forwardSize.height,
					forwardSize.width, forwardSize.height);
			x -= backSize.width;
			getBackBtn().setBounds(x, y - backSize.height, backSize.width,
					backSize.height);

			// The viewport gets the width left of the back button, so the arrows never cover it.
			getViewPort().setBounds(
					insets.left,
					insets.top,
					x - insets.left,
					size.height - insets.top - insets.bottom);
			if (getViewPort().getViewPosition().x <= insets.left) {
				getBackBtn().setEnabled(false);
			} else {
				getBackBtn().setEnabled(true);
			}
			// Forward is disabled when the rest of the strip fits in the viewport. For example, a
			// view 500 wide at position 200 with x=300 and no left inset gives 300 <= 300, so it is
			// disabled.
			if (getViewPort().getViewSize().width
					- getViewPort().getViewPosition().x <= x - insets.left) {
				getForwardBtn().setEnabled(false);
			} else {
				getForwardBtn().setEnabled(true);
			}
		} else {
			// Everything fits, so the viewport takes the whole inner area.
			getViewPort().setBounds(insets.left, insets.top,
					size.width - insets.left - insets.right,
					size.height - insets.bottom - insets.top);
			getBackBtn().setVisible(false);
			getForwardBtn().setVisible(false);
		}
		repaint();
	}

	public void addMenuComp(Component comp) {
		getScrollablePanel().add(comp);
		validate();
	}

	/**
	 * Out-of-range indexes are clamped rather than rejected. Example: with 5 children, -3 becomes
	 * 0 and 9 becomes 5, which appends.
	 */
	public void addMenuComp(int index, Component comp) {
		if (index < 0) {
			index = 0;
		} else if (index > getScrollablePanel().getComponentCount()) {
			index = getScrollablePanel().getComponentCount();
		}
		getScrollablePanel().add(comp, index);
		validate();
	}

	public void removeAllMenuComp() {
		getScrollablePanel().removeAll();
		validate();
	}

	/**
	 * Returns null when the strip is empty.
	 */
	public Component getLastMenuComp() {
		int size = getScrollablePanel().getComponentCount();
		if (size > 0) {
			return getScrollablePanel().getComponent(size - 1);
		} else {
			return null;
		}
	}
}

/*
 * A draggable, collapsible panel with a title strip over a list of action buttons, placed in a
 * JLayeredPane. TaskGroupLayout sizes the title and a viewport below it, and TaskPanelLayout
 * stacks the buttons inside the viewport's view. One shared MouseHandler on the title and on each
 * button drags the group, raises it, and toggles it on double-click. Toggling starts a thread that
 * changes the height in 10 px steps and posts each bounds change to the event thread; the volatile
 * isExpand flag ends a running animation when the state flips again.
 */
package nc.ui.sm.task;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

public class TaskGroup extends JPanel {
	/**
	 * Sizes the title to the wider of title and tasks panel and gives the viewport the height that
	 * remains, so shrinking the group hides tasks rather than the title.
	 */
	private class TaskGroupLayout implements LayoutManager {
		public void addLayoutComponent(String name, Component comp) {
		}

		public void layoutContainer(Container parent) {
			synchronized (parent.getTreeLock()) {
				Rectangle rect = parent.getBounds();
				Insets insets = parent.getInsets();

				Dimension titleD = tgTitle.getPreferredSize();
				Dimension tasksPanelD = tasksPanel.getPreferredSize();
				int w = titleD.width > tasksPanelD.width ? titleD.width
						: tasksPanelD.width;
				tgTitle.setBounds(insets.left, insets.top, w, titleD.height);

				// portHeight is the space left under the title; with a tasks panel 100 px tall and
				// a portHeight of 40, the view position below becomes y = 60, so only the panel's
				// last 40 px show.
				int portHeight = rect.height - insets.bottom - insets.top
						- titleD.height;

				// keep the bottom of the tasks panel in view while the group is shrunk
				viewPort.setViewPosition(new Point(0, tasksPanelD.height
						- portHeight));
				viewPort.setBounds(insets.left, tgTitle.getLocation().y
						+ titleD.height, w, portHeight);
			}

		}

		/**
		 * The minimum is the title plus insets with no tasks visible; collapse() shrinks the group
		 * down to this height.
		 */
		public Dimension minimumLayoutSize(Container parent) {
			Dimension size = preferredLayoutSize(parent);
			Insets insets = parent.getInsets();
			Dimension titleD = tgTitle.getPreferredSize();
			return new Dimension(size.width, insets.top + titleD.height
					+ insets.bottom);
		}

		public Dimension preferredLayoutSize(Container parent) {
			Insets insets = parent.getInsets();

			Dimension titleD = tgTitle.getPreferredSize();
			Dimension tasksPanelD = tasksPanel.getPreferredSize();

			int w = titleD.width > tasksPanelD.width ? titleD.width
					: tasksPanelD.width;
			return new Dimension(insets.left + w + insets.right, insets.top
					+ titleD.height + tasksPanelD.height + insets.bottom);
		}

		public void removeLayoutComponent(Component comp) {

		}
	}

	private class TaskPanelLayout implements LayoutManager {
		public void addLayoutComponent(String name, Component comp) {
		}

		public void layoutContainer(Container parent) {
			synchronized (parent.getTreeLock()) {
				Insets insets = parent.getInsets();

				Dimension parentDimension = preferredLayoutSize(parent);
				int w = parentDimension.width - insets.left - insets.right;

				int x = insets.left;
				int y = insets.top;

				Component[] comps = parent.getComponents();
				int count = comps == null ? 0 : comps.length;
				for (int i = 0; i < count; i++) {
					Dimension d = comps[i].getPreferredSize();
					comps[i].setBounds(x, y, w, d.height);
					y += d.height;
				}
			}

		}

		public Dimension minimumLayoutSize(Container parent) {
			return new Dimension(preferredLayoutSize(parent).width, 20);
		}

		/**
		 * Width starts at the title's preferred width and widens to the widest child, so a 150 px
		 * title with buttons of 120 and 180 px gives a content width of 180; height is the sum of
		 * the child heights.
		 */
		public Dimension preferredLayoutSize(Container parent) {
			synchronized (parent.getTreeLock()) {
				Insets insets = parent.getInsets();

				int w = tgTitle.getPreferredSize().width;
				int h = 0;

				Component[] comps = parent.getComponents();
				int count = comps == null ? 0 : comps.length;
				for (int i = 0; i < count; i++) {
					Dimension d = comps[i].getPreferredSize();
					if (d.width > w)
						w = d.width;
					h += d.height;
				}

				return new Dimension(insets.left + w + insets.right, insets.top
						+ h + insets.bottom);
			}
		}

		public void removeLayoutComponent(Component comp) {

		}
	}

	private class MouseHandler extends MouseInputAdapter {
		private Point lastP = null;

		/**
		 * Moves the group by the pointer's movement since the last event, measured in parent
		 * coordinates so the offset does not shift as the group moves; lastP is null unless a
		 * press has started a drag.
		 */
		public void mouseDragged(MouseEvent e) {
			if (lastP != null) {
				Container parent = TaskGroup.this.getParent();

				Point p = SwingUtilities.convertPoint(
						(Component) e.getSource(), e.getPoint(), parent);
				final Point pos = TaskGroup.this.getLocation();
				pos.x += p.x - lastP.x;
				pos.y += p.y - lastP.y;

				Dimension size = parent.getSize();
				if (pos.x < 0)
					pos.x = 0;
				else if (pos.x > size.width)
					pos.x = size.width - 3;

				if (pos.y < 0)
					pos.y = 0;
				else if (pos.y > size.height)
					pos.y = size.height - 3;

				// The new location is applied later on the event thread, while lastP is updated
				// now so the next drag event measures from this point.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						TaskGroup.this.setLocation(pos);
					}
				});
				lastP = p;
			}
		}

		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2)
				setExpand(!isExpand);
		}

		public void mousePressed(MouseEvent e) {
			lastP = SwingUtilities.convertPoint((Component) e.getSource(), e
					.getPoint(), TaskGroup.this.getParent());
			// The parent must be a JLayeredPane; a press brings this group above the others in its
			// layer.
			JLayeredPane layerPane = (JLayeredPane) TaskGroup.this.getParent();
			layerPane.moveToFront(TaskGroup.this);
		}

		public void mouseReleased(MouseEvent e) {
			lastP = null;
		}
	}

	private TaskGroupTitle tgTitle = null;
	private JPanel tasksPanel = null;
	private JViewport viewPort = new JViewport();

	/**
	 * Read by the animation threads on each step, so a toggle during an animation ends that
	 * animation's loop.
	 */
	private volatile boolean isExpand = true;

	/**
	 * Shared by the title and every task button, so pressing or dragging a button also raises or
	 * moves the group.
	 */
	MouseHandler mouseHandler = new MouseHandler();

	TaskGroup(String title) {
		super();

		setOpaque(false);

		initTaskGroupTitle(title);
		add(tgTitle);

		final Color lineColor = new Color(16, 44, 115);
		final Color fillColor = new Color(235, 253, 188);

		tasksPanel = new JPanel(new TaskPanelLayout()) {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				g.setColor(fillColor);
				// After the fill, a separator line is drawn at the top edge of each child, at the
				// running sum of the earlier children's heights.
				g.fillRect(0, 0, getSize().width, getSize().height);

				Component[] childs = getComponents();
				int count = childs == null ? 0 : childs.length;
				int w = getSize().width;
				int y = 0;

				g.setColor(lineColor);
				for (int i = 0; i < count; i++) {
					Component comp = childs[i];
					g.drawLine(0, y, w, y);
					y += comp.getSize().height;
				}
			}
		};
		tasksPanel.setBorder(BorderFactory.createLineBorder(lineColor));

		viewPort.setBorder(null);
		viewPort.setView(tasksPanel);
		add(viewPort);

		TaskGroupLayout layout = new TaskGroupLayout();
		setLayout(layout);
		setSize(layout.preferredLayoutSize(this));
	}

	private void initTaskGroupTitle(String title) {
		tgTitle = new TaskGroupTitle(title);
		tgTitle.addMouseListener(mouseHandler);
		tgTitle.addMouseMotionListener(mouseHandler);

		tgTitle.addCloseActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Container parent = TaskGroup.this.getParent();
				if (parent != null) {
					// Closing removes the group from its parent, which is repainted to clear the
					// area the group covered.
					parent.remove(TaskGroup.this);
					parent.repaint();
				}
			}
		});

		tgTitle.addExpandActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setExpand(!isExpand);
			}
		});

	}

	public String getTaskGroupTitleStr() {
		return tgTitle.getTitleStr();
	}

	/**
	 * Does nothing when the state is unchanged. Otherwise it flips the flag, swaps the arrow icon,
	 * and runs expand() or collapse() on a new thread so the sleeps between steps do not block the
	 * caller.
	 */
	private synchronized void setExpand(boolean expand) {
		if (expand != isExpand) {
			isExpand = expand;
			tgTitle.setBtnExpandUp(isExpand);

			new Thread() {
				public void run() {
					if (isExpand)
						expand();
					else
						collapse();
				}
			}.start();
		}
	}

	/**
	 * Grows the height by 10 px every 80 ms until it reaches the preferred height, with the last
	 * step clamped, or until the group is collapsed again. For example, 30 to 95 goes through 40,
	 * 50, 60, 70, 80, 90 and 95.
	 */
	protected void expand() {
		int step = 10;
		Rectangle rect = getBounds();
		Dimension d = getPreferredSize();

		while (isExpand && rect.height < d.height) {
			rect.height += step;
			if (rect.height > d.height)
				rect.height = d.height;

			// A copy is passed because rect keeps changing in this loop while the earlier update
			// may still be queued.
			scroll(new Rectangle(rect));

			try {
				Thread.sleep(80);
			} catch (InterruptedException e) {

			}
		}

	}

	/**
	 * Applies the bounds on the event thread, then revalidates so TaskGroupLayout resizes the
	 * viewport to the new height.
	 */
	private void scroll(final Rectangle rect) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TaskGroup.this.setBounds(rect);
				TaskGroup.this.invalidate();
				TaskGroup.this.validate();
				TaskGroup.this.repaint();
			}
		});
	}

	/**
	 * Shrinks by 10 px every 80 ms down to the minimum height, clamping the last step; from 95
	 * with a 28 px minimum it goes 85, 75, 65, 55, 45, 35, 28.
	 */
	private void collapse() {
		int step = 10;
		Rectangle rect = getBounds();
		Dimension d = getMinimumSize();

		while (!isExpand && rect.height > d.height) {
			rect.height -= step;
			if (rect.height < d.height)
				rect.height = d.height;
			scroll(new Rectangle(rect));
			try {
				Thread.sleep(80);
			} catch (InterruptedException e) {

			}
		}

	}

	public void addAction(Action action) {
		JButton button = new JButton(action);
		button.setFocusPainted(false);
		button.setBorder(null);
		button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		button.setContentAreaFilled(false);
		button.addMouseListener(mouseHandler);
		tasksPanel.add(button);
		// The tasks panel is the viewport's view, so it is sized here to its preferred size; the
		// group grows only while expanded, so a collapsed group stays at title height.
		tasksPanel.setSize(tasksPanel.getLayout().preferredLayoutSize(
				tasksPanel));
		if (isExpand)
			setSize(getLayout().preferredLayoutSize(this));
		validate();
	}

	public void removeAllAction() {
		tasksPanel.removeAll();
		tasksPanel.setSize(tasksPanel.getLayout().preferredLayoutSize(
				tasksPanel));
		if (isExpand)
			setSize(getLayout().preferredLayoutSize(this));
		validate();
	}
}

package nc.ui.pub.beans;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.ComponentUI;

/**
 * A pane resized from one side: that side (SwingConstants TOP, LEFT, BOTTOM or RIGHT) has a bar,
 * and dragging the bar changes the pane's width (height). The component inside fills the rest. The
 * preferred size is the component's size (the real bounds) plus the bar. The UI paints the bar.
 */
public class SingleSideZoomPane extends JComponent {

	private static final long serialVersionUID = 6314683935785806106L;

	// the side of the bar
	private int side = SwingConstants.RIGHT;

	private int barSize = 5;

	// the component's size
	private Rectangle realBounds = new Rectangle();

	public SingleSideZoomPane(int side) {
		super();
		this.side = side;
		setLayout(new ZoomLayout());
		BarHandler handler = new BarHandler();
		addMouseListener(handler);
		addMouseMotionListener(handler);
	}

	public void setUI(ComponentUI ui) {
		super.setUI(ui);
	}

	public void setBarSize(int barSize) {
		this.barSize = barSize;
		revalidate();
	}

	public void setRealBounds(int x, int y, int width, int height) {
		realBounds.setBounds(x, y, width, height);
		revalidate();
	}

	private boolean isHorizontal() {
		return side == SwingConstants.LEFT || side == SwingConstants.RIGHT;
	}

	/**
	 * Where the bar is.
	 */
	public Rectangle getBarBounds() {
		int w = getWidth();
		int h = getHeight();
		switch (side) {
		case SwingConstants.LEFT:
			return new Rectangle(0, 0, barSize, h);
		case SwingConstants.TOP:
			return new Rectangle(0, 0, w, barSize);
		case SwingConstants.BOTTOM:
			return new Rectangle(0, h - barSize, w, barSize);
		default:
			return new Rectangle(w - barSize, 0, barSize, h);
		}
	}

	private class ZoomLayout implements LayoutManager {
		public void addLayoutComponent(String name, Component comp) {
		}

		public void removeLayoutComponent(Component comp) {
		}

		public Dimension preferredLayoutSize(Container parent) {
			if (isHorizontal())
				return new Dimension(realBounds.width + barSize, realBounds.height);
			return new Dimension(realBounds.width, realBounds.height + barSize);
		}

		public Dimension minimumLayoutSize(Container parent) {
			return isHorizontal() ? new Dimension(barSize, 0) : new Dimension(0, barSize);
		}

		public void layoutContainer(Container parent) {
			Rectangle r = new Rectangle(0, 0, getWidth(), getHeight());
			if (isHorizontal())
				r.width -= barSize;
			else
				r.height -= barSize;
			if (side == SwingConstants.LEFT)
				r.x = barSize;
			else if (side == SwingConstants.TOP)
				r.y = barSize;
			for (int i = 0; i < getComponentCount(); i++)
				getComponent(i).setBounds(r);
		}
	}

	/**
	 * Drags the bar.
	 */
	private class BarHandler extends MouseInputAdapter {
		// the pointer's screen position and the component's size when the drag began; -1 while not dragging
		private int startPos = -1;

		private int startSize = 0;

		public void mousePressed(MouseEvent e) {
			if (getBarBounds().contains(e.getPoint())) {
				startPos = isHorizontal() ? e.getXOnScreen() : e.getYOnScreen();
				startSize = isHorizontal() ? realBounds.width : realBounds.height;
			}
		}

		public void mouseReleased(MouseEvent e) {
			startPos = -1;
		}

		public void mouseDragged(MouseEvent e) {
			if (startPos < 0)
				return;
			int delta = (isHorizontal() ? e.getXOnScreen() : e.getYOnScreen()) - startPos;
			if (side == SwingConstants.LEFT || side == SwingConstants.TOP)
				delta = -delta;
			// no larger than the parent
			int max = getParent() == null ? Integer.MAX_VALUE
					: (isHorizontal() ? getParent().getWidth() : getParent().getHeight()) - barSize;
			int size = Math.max(0, Math.min(startSize + delta, max));
			if (isHorizontal())
				realBounds.width = size;
			else
				realBounds.height = size;
			revalidate();
		}

		public void mouseMoved(MouseEvent e) {
			if (getBarBounds().contains(e.getPoint()))
				setCursor(Cursor.getPredefinedCursor(isHorizontal() ? Cursor.E_RESIZE_CURSOR : Cursor.N_RESIZE_CURSOR));
			else
				setCursor(null);
		}

		public void mouseExited(MouseEvent e) {
			if (startPos < 0)
				setCursor(null);
		}
	}
}

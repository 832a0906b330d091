/*
 * Border that draws a line on each side whose inset is positive: top and left in one colour,
 * bottom and right in the other. Each edge is drawn through a protected method that subclasses can
 * replace. The insets given at construction switch edges on and report the border's size. Each
 * edge is a single drawLine along the outer rectangle, whatever the inset size.
 */
package nc.ui.pub.beans;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.border.AbstractBorder;

/**
 * A one-pixel frame: the top and left edges in one colour, the bottom and right edges in the
 * other. Each edge is painted by its own overridable method.
 */
public class FourColorEdgeBorder extends AbstractBorder {

	private Color topLeftColor = null;

	private Color bottomRightColor = null;

	private Insets insets = null;

	public FourColorEdgeBorder(Color topLeftColor, Color bottomRightColor) {
		this(topLeftColor, bottomRightColor, new Insets(1, 1, 1, 1));
	}

	public FourColorEdgeBorder(Color topLeftColor, Color bottomRightColor, Insets insets) {
		this.topLeftColor = topLeftColor;
		this.bottomRightColor = bottomRightColor;
		this.insets = insets;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			// Width and height are reduced by one because drawLine covers both end pixels; a 10 by
			// 5 border at the origin paints x 0..9 and y 0..4.
			Rectangle rect = new Rectangle(x, y, width - 1, height - 1);
			if (insets.top > 0)
				paintTopEdge(g2, rect, topLeftColor);
			if (insets.left > 0)
				paintLeftEdge(g2, rect, topLeftColor);
			if (insets.bottom > 0)
				paintBottomEdge(g2, rect, bottomRightColor);
			if (insets.right > 0)
				paintRightEdge(g2, rect, bottomRightColor);
		} finally {
			// Disposing the copy keeps the colour changes off the caller's Graphics.
			g2.dispose();
		}
	}

	protected void paintTopEdge(Graphics2D g2, Rectangle rect, Color color) {
		g2.setColor(color);
		g2.drawLine(rect.x, rect.y, rect.x + rect.width, rect.y);
	}

	protected void paintLeftEdge(Graphics2D g2, Rectangle rect, Color color) {
		g2.setColor(color);
		g2.drawLine(rect.x, rect.y, rect.x, rect.y + rect.height);
	}

	protected void paintBottomEdge(Graphics2D g2, Rectangle rect, Color color) {
		g2.setColor(color);
		g2.drawLine(rect.x, rect.y + rect.height, rect.x + rect.width, rect.y + rect.height);
	}

	protected void paintRightEdge(Graphics2D g2, Rectangle rect, Color color) {
		g2.setColor(color);
		g2.drawLine(rect.x + rect.width, rect.y, rect.x + rect.width, rect.y + rect.height);
	}

	public Insets getBorderInsets(Component c) {
		// Returns a new Insets on each call so callers cannot change the stored one.
		return new Insets(insets.top, insets.left, insets.bottom, insets.right);
	}
}

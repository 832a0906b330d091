/*
 * Paints a filled, antialiased triangle pointing up, down, left or right as a fixed-size Swing
 * Icon, white and 16 by 13 by default. paintIcon moves the origin to the icon's position. One of
 * four path builders then draws in icon-local coordinates, inset 3 pixels from the edges, and the
 * origin is moved back afterwards.
 */
package nc.ui.sm.desktop;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * 绘制实心三角箭头的图标
 */
public class ArrowIcon implements Icon, SwingConstants {

	/**
	 * Any direction value other than TOP, BOTTOM or RIGHT draws a left arrow, because the switch
	 * falls through to LEFT.
	 */
	private int dir = SwingConstants.LEFT;

	private Color color = Color.white;

	private int width = 16;

	private int height = 13;

	public ArrowIcon(int direction) {
		this(direction, Color.white);
	}

	public ArrowIcon(int direction, Color iconColor) {
		this(direction, iconColor, 16, 13);
	}

	public ArrowIcon(int direction, Color iconColor, int width, int height) {
		this.dir = direction;
		this.color = iconColor;
		this.width = width;
		this.height = height;
	}

	public int getIconHeight() {
		return this.height;
	}

	public int getIconWidth() {
		return this.width;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		// g and g2 are the same object, so the colour set here is the one the path fills use.
		g.setColor(this.color);

		// Translating lets the helpers draw from (0,0); the translate back at the end restores the
		// caller's origin.
		g.translate(x, y);

		switch (this.dir) {
		case SwingConstants.TOP:
			paintTopIcon(c, g2);
			break;
		case SwingConstants.BOTTOM:
			paintBottomIcon(c, g2);
			break;
		case SwingConstants.RIGHT:
			paintRightIcon(c, g2);
			break;
		case SwingConstants.LEFT:
		default:
			paintLeftIcon(c, g2);
			break;
		}
		g.translate(-x, -y);
	}

	private void paintLeftIcon(Component c, Graphics2D g) {
		GeneralPath gp = new GeneralPath();
		// With the default 16 by 13, the tip is at (3, 6), using integer 13 / 2, and the base runs
		// along x = 13 from y = 3 to y = 10.
		gp.moveTo(3, this.getIconHeight() / 2);
		gp.lineTo(this.getIconWidth() - 3, 3);
		gp.lineTo(this.getIconWidth() - 3, this.getIconHeight() - 3);
		gp.closePath();
		g.fill(gp);
	}

	private void paintRightIcon(Component c, Graphics2D g) {
		GeneralPath gp = new GeneralPath();
		gp.moveTo(3, 3);
		gp.lineTo(this.getIconWidth() - 3, this.getIconHeight() / 2);
		gp.lineTo(3, this.getIconHeight() - 3);
		gp.closePath();
		g.fill(gp);
	}

	private void paintTopIcon(Component c, Graphics2D g) {
		GeneralPath gp = new GeneralPath();
		// With the default size, the apex is at (8, 3) and the base runs along y = 10 from x = 13
		// to x = 3.
		gp.moveTo(this.getIconWidth() / 2, 3);
		gp.lineTo(this.getIconWidth() - 3, this.getIconHeight() - 3);
		gp.lineTo(3, this.getIconHeight() - 3);
		gp.closePath();
		g.fill(gp);
	}

	private void paintBottomIcon(Component c, Graphics2D g) {
		GeneralPath gp = new GeneralPath();
		gp.moveTo(3, 3);
		gp.lineTo(this.getIconWidth() - 3, 3);
		gp.lineTo(this.getIconWidth() / 2, this.getIconHeight() - 3);
		gp.closePath();
		g.fill(gp);
	}
}

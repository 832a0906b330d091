/*
 * Paints a filled triangle pointing up, down, left or right inside a fixed 16 by 16 box, as the
 * icon of a JButton. paintIcon picks a colour from the button's model state and shifts the origin
 * to the icon position. It then hands off to one path-building method per direction, and each
 * triangle keeps a 3 px margin from the box edges.
 */
package nc.ui.sm.task;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class ArrowIcon implements Icon, SwingConstants {
	/**
	 * Holds a SwingConstants value; any value other than TOP, BOTTOM or RIGHT draws the left
	 * arrow.
	 */
	private int dir = LEFT;
	private static Color overColor = new Color(255, 160, 160);

	public ArrowIcon(int direction) {
		dir = direction;
	}

	public int getIconHeight() {
		return 16;
	}

	public int getIconWidth() {
		return 16;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2 = (Graphics2D) g;
		// The component must be a JButton, since its model decides the colour; any other component
		// type fails this cast.
		JButton parentButton = (JButton) c;
		ButtonModel buttonModel = parentButton.getModel();

		Color color = Color.white;
		if (buttonModel.isPressed() && buttonModel.isArmed()) {
			color = Color.lightGray;
		} else if (buttonModel.isRollover()) {
			// On rollover the arrow is nudged one pixel up and left as well as tinted.
			x--;
			y--;
			color = overColor;
		}

		g.setColor(color);

		g.translate(x, y);
		switch (dir) {
		case TOP:
			paintTopIcon(c, g2);
			break;
		case BOTTOM:
			paintBottomIcon(c, g2);
			break;
		case RIGHT:
			paintRightIcon(c, g2);
			break;
		case LEFT:
		default:
			paintLeftIcon(c, g2);
		}
		// Undoes the translate so the caller's Graphics origin is left as it was.
		g.translate(-x, -y);
	}

	private void paintLeftIcon(Component c, Graphics2D g) {
		GeneralPath gp = new GeneralPath();
		gp.moveTo(3, getIconHeight() / 2);
		gp.lineTo(getIconWidth() - 3, 3);
		gp.lineTo(getIconWidth() - 3, getIconHeight() - 3);
		gp.closePath();
		g.fill(gp);
	}

	private void paintRightIcon(Component c, Graphics2D g) {
		GeneralPath gp = new GeneralPath();
		gp.moveTo(3, 3);
		gp.lineTo(getIconWidth() - 3, getIconHeight() / 2);
		gp.lineTo(3, getIconHeight() - 3);
		gp.closePath();
		g.fill(gp);
	}

	private void paintTopIcon(Component c, Graphics2D g) {
		GeneralPath gp = new GeneralPath();
		gp.moveTo(getIconWidth() / 2, 3);
		gp.lineTo(getIconWidth() - 3, getIconHeight() - 3);
		gp.lineTo(3, getIconHeight() - 3);
		gp.closePath();
		g.fill(gp);
	}

	private void paintBottomIcon(Component c, Graphics2D g) {
		GeneralPath gp = new GeneralPath();
		gp.moveTo(3, 3);
		gp.lineTo(getIconWidth() - 3, 3);
		gp.lineTo(getIconWidth() / 2, getIconHeight() - 3);
		gp.closePath();
		g.fill(gp);
	}
}

package nc.ui.sm.task;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;

/**
 * A square "x" icon. On a button it turns grey while pressed and red while the pointer is over
 * it, as ArrowIcon does.
 */
public class CloseIcon implements Icon {
	private int size = 16;
	private static Color overColor = new Color(255, 160, 160);

	public CloseIcon(int size) {
		this.size = size;
	}

	public int getIconHeight() {
		return size;
	}

	public int getIconWidth() {
		return size;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2 = (Graphics2D) g.create();
		Color color = Color.white;
		if (c instanceof AbstractButton) {
			ButtonModel model = ((AbstractButton) c).getModel();
			if (model.isPressed() && model.isArmed())
				color = Color.lightGray;
			else if (model.isRollover())
				color = overColor;
		}
		g2.setColor(color);
		g2.setStroke(new BasicStroke(2f));
		int m = size / 4;
		g2.drawLine(x + m, y + m, x + size - m, y + size - m);
		g2.drawLine(x + size - m, y + m, x + m, y + size - m);
		g2.dispose();
	}
}

package nc.ui.plaf.basic;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

import nc.ui.pub.beans.SingleSideZoomPane;

/**
 * The look of the desktop's SingleSideZoomPane (around the menu trees): a light blue gradient bar
 * with a few grip dots in the middle.
 */
public class DesktopSingleSideZoomPaneUI extends ComponentUI {

	private Color barColor1 = new Color(0xdbe6f3);

	private Color barColor2 = new Color(0x9ab4d3);

	private Color dotColor = new Color(0x587396);

	public void paint(Graphics g, JComponent c) {
		Rectangle bar = ((SingleSideZoomPane) c).getBarBounds();
		Graphics2D g2 = (Graphics2D) g.create();
		boolean horizontal = bar.height > bar.width;
		// the gradient runs across the bar
		if (horizontal)
			g2.setPaint(new GradientPaint(bar.x, 0, barColor1, bar.x + bar.width, 0, barColor2));
		else
			g2.setPaint(new GradientPaint(0, bar.y, barColor1, 0, bar.y + bar.height, barColor2));
		g2.fill(bar);
		// five dots in the middle
		g2.setColor(dotColor);
		int cx = bar.x + bar.width / 2;
		int cy = bar.y + bar.height / 2;
		for (int i = -2; i <= 2; i++) {
			if (horizontal)
				g2.fillRect(cx - 1, cy + i * 4 - 1, 2, 2);
			else
				g2.fillRect(cx + i * 4 - 1, cy - 1, 2, 2);
		}
		g2.dispose();
	}
}

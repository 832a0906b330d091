package nc.ui.plaf.basic;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * The desktop's tab area: tabs are eaves with round top corners, the selected one white, the others
 * a light blue gradient; no focus frame.
 */
public class CorniceTabbedPaneUI extends BasicTabbedPaneUI {

	private Color borderColor = new Color(0x86a2c2);

	private Color selectedColor = Color.white;

	private Color tabColor1 = new Color(0xf4f8fc);

	private Color tabColor2 = new Color(0xc8d8ea);

	private static final int ARC = 8;

	protected void installDefaults() {
		super.installDefaults();
		// the content has a line on top only
		contentBorderInsets = new Insets(1, 0, 0, 0);
	}

	protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h,
			boolean isSelected) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (isSelected)
			g2.setColor(selectedColor);
		else
			g2.setPaint(new GradientPaint(x, y, tabColor1, x, y + h, tabColor2));
		// the bottom corners fall outside the tab, so only the top ones are round
		g2.fill(new RoundRectangle2D.Double(x, y, w - 1, h + ARC, ARC, ARC));
		g2.dispose();
	}

	protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h,
			boolean isSelected) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(borderColor);
		g2.clip(new Rectangle(x, y, w, h));
		g2.draw(new RoundRectangle2D.Double(x, y, w - 1, h + ARC, ARC, ARC));
		g2.dispose();
	}

	protected void paintFocusIndicator(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex,
			Rectangle iconRect, Rectangle textRect, boolean isSelected) {
	}

	/**
	 * A line under the tabs, open under the selected one; the TabbedPane's border draws the rest
	 * (tabs on top).
	 */
	protected void paintContentBorder(Graphics g, int tabPlacement, int selectedIndex) {
		Insets ins = tabPane.getInsets();
		int y = ins.top + calculateTabAreaHeight(tabPlacement, runCount, maxTabHeight);
		int right = tabPane.getWidth() - ins.right - 1;
		g.setColor(borderColor);
		Rectangle sel = selectedIndex < 0 ? null : getTabBounds(tabPane, selectedIndex);
		if (sel == null || sel.width == 0) {
			g.drawLine(ins.left, y, right, y);
		} else {
			g.drawLine(ins.left, y, sel.x, y);
			g.drawLine(sel.x + sel.width - 1, y, right, y);
		}
	}
}

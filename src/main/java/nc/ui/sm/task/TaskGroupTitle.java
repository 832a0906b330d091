/*
 * Builds the title strip of a task group: a white text label with expand and close buttons on the
 * right, over a custom UI that paints a vertical gradient with rounded top corners. The owning
 * group registers its listeners through the package-level add methods and switches the expand
 * arrow through setBtnExpandUp.
 */
package nc.ui.sm.task;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicPanelUI;

public class TaskGroupTitle extends JPanel {
	/**
	 * Package-level colours read by TaskGroupTitleUI on every paint.
	 */
	Color topColor = new Color(16, 44, 115);
	Color bottomColor = new Color(165, 203, 247);

	private class TaskGroupTitleUI extends BasicPanelUI {
		@Override
		public void paint(Graphics g, JComponent c) {
			super.paint(g, c);
			Graphics2D g2 = (Graphics2D) g;
			Dimension size = c.getSize();
			// A vertical gradient runs from topColor at the top to bottomColor at the bottom.
			GradientPaint gp = new GradientPaint(0, 0, topColor, 0, size.height, bottomColor);
			Paint oldp = g2.getPaint();
			g2.setPaint(gp);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			// The path cuts each top corner diagonally at r = 5; the two arc chords added next
			// fill those cuts, so the corners come out rounded while the bottom stays square.
			int r = 5;
			GeneralPath path = new GeneralPath();
			path.moveTo(0, size.height);
			path.lineTo(0, r);
			path.lineTo(r, 0);
			path.lineTo(size.width - r, 0);
			path.lineTo(size.width, r);
			path.lineTo(size.width, size.height);
			path.closePath();

			Area area = new Area(path);
			// A circle of diameter 2r at the top-left corner, swept from 90 to 180 degrees, covers
			// that corner's quarter.
			area.add(new Area(new Arc2D.Double(0, 0, 2 * r, 2 * r, 90, 90,
					Arc2D.CHORD)));
			area.add(new Area(new Arc2D.Double(size.width - 2 * r, 0, 2 * r,
					2 * r, 0, 90, Arc2D.CHORD)));
			g2.fill(area);

			g2.setPaint(oldp);

		}
	}

	private JLabel lblTitle = null;
	private JButton btnClose = null;
	private JButton btnExpand = null;

	public TaskGroupTitle(String text) {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		setOpaque(false);
		lblTitle = new JLabel(text);
		lblTitle.setForeground(Color.WHITE);
		lblTitle.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 4));
		add(lblTitle, BorderLayout.CENTER);

		JPanel btnPane = new JPanel(new GridLayout(1, 2));
		btnPane.setOpaque(false);
		btnPane.add(getBtnExpand());
		btnPane.add(getBtnClose());
		// Fixes the button pair at 34 by 18 px, two 17 px cells from the one-row grid.
		btnPane.setPreferredSize(new Dimension(34, 18));
		add(btnPane, BorderLayout.EAST);
	}

	private Icon upIcon = new ArrowIcon(ArrowIcon.TOP);
	private Icon downIcon = new ArrowIcon(ArrowIcon.BOTTOM);

	private JButton getBtnClose() {
		if (btnClose == null) {
			btnClose = new JButton(new CloseIcon(16));
			btnClose.setMargin(new Insets(0, 0, 0, 0));
			btnClose.setOpaque(false);
			btnClose.setRolloverEnabled(true);
			btnClose.setFocusPainted(false);
		}
		return btnClose;
	}

	private JButton getBtnExpand() {
		if (btnExpand == null) {
			btnExpand = new JButton(upIcon);
			btnExpand.setMargin(new Insets(0, 0, 0, 0));
			btnExpand.setRolloverEnabled(true);
			btnExpand.setOpaque(false);
			btnExpand.setFocusPainted(false);
		}
		return btnExpand;
	}

	/**
	 * Shows the up arrow while expanded and the down arrow while collapsed; TaskGroup calls this
	 * on each toggle.
	 */
	void setBtnExpandUp(boolean isUp) {
		if (isUp)
			getBtnExpand().setIcon(upIcon);
		else
			getBtnExpand().setIcon(downIcon);
	}

	@Override
	public void updateUI() {
		// This runs from the JPanel constructor, before this class's fields are initialised. The
		// UI reads topColor and bottomColor only when painting, by which time they are set.
		setUI(new TaskGroupTitleUI());
	}

	void addCloseActionListener(ActionListener listener) {
		getBtnClose().addActionListener(listener);
	}

	void addExpandActionListener(ActionListener listener) {
		getBtnExpand().addActionListener(listener);
	}

	/**
	 * TaskGroupFactory matches groups against this text.
	 */
	String getTitleStr() {
		return lblTitle.getText();
	}

}

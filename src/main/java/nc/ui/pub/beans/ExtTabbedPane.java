package nc.ui.pub.beans;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import nc.ui.pub.beans.event.CloseTabEvent;
import nc.ui.pub.beans.event.CloseTabListener;
import nc.ui.pub.beans.event.ITabAreaMouseListener;

/**
 * A JTabbedPane with closable tabs: a closable tab has a close button that tells the
 * CloseTabListeners, which remove the tab. A double click in the tab area (the tabs and the space
 * beside them) is told to the ITabAreaMouseListeners.
 */
public class ExtTabbedPane extends JTabbedPane {

	private static final long serialVersionUID = -4611318451617839524L;

	public ExtTabbedPane() {
		super();
		// the UI passes the mouse events of the tab area on to the JTabbedPane
		addMouseListener(new TabAreaMouseHandler());
	}

	/**
	 * @param closable
	 *            whether the tab has a close button
	 */
	public void insertTab(String title, Icon icon, Component component, String tip, int index, boolean closable) {
		insertTab(title, icon, component, tip, index);
		if (closable) {
			setTabComponentAt(index, new CloseableTab(title, icon));
		}
	}

	public void addCloseTabListener(CloseTabListener l) {
		listenerList.add(CloseTabListener.class, l);
	}

	public void addTabAreaMouseListener(ITabAreaMouseListener l) {
		listenerList.add(ITabAreaMouseListener.class, l);
	}

	private void fireCloseTab(int index) {
		CloseTabEvent e = new CloseTabEvent(this, index);
		CloseTabListener[] ls = listenerList.getListeners(CloseTabListener.class);
		for (int i = 0; i < ls.length; i++)
			ls[i].closeTab(e);
	}

	private class TabAreaMouseHandler extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			Component selected = getSelectedComponent();
			// events the tab's content does not handle come here too; they are not the tab area's
			if (e.getClickCount() != 2 || (selected != null && selected.getBounds().contains(e.getPoint())))
				return;
			ITabAreaMouseListener[] ls = listenerList.getListeners(ITabAreaMouseListener.class);
			for (int i = 0; i < ls.length; i++)
				ls[i].tabAreaDoubleClicked(e);
		}
	}

	/**
	 * The title of a closable tab: icon, text and close button.
	 */
	private class CloseableTab extends JPanel implements ActionListener {
		private static final long serialVersionUID = 2985713236051604290L;

		public CloseableTab(String title, Icon icon) {
			super(new FlowLayout(FlowLayout.LEFT, 0, 0));
			setOpaque(false);
			JLabel label = new JLabel(title, icon, JLabel.LEFT);
			label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
			add(label);
			CloseButton btn = new CloseButton();
			btn.addActionListener(this);
			add(btn);
		}

		public void actionPerformed(ActionEvent e) {
			int index = indexOfTabComponent(this);
			if (index >= 0)
				fireCloseTab(index);
		}
	}

	/**
	 * A close button painted as a cross, red while the pointer is over it.
	 */
	private static class CloseButton extends JButton {
		private static final long serialVersionUID = -6201183225567419436L;

		public CloseButton() {
			super();
			setPreferredSize(new Dimension(14, 14));
			setBorder(BorderFactory.createEmptyBorder());
			setContentAreaFilled(false);
			setFocusable(false);
			setRolloverEnabled(true);
		}

		protected void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setStroke(new BasicStroke(2f));
			g2.setColor(getModel().isRollover() ? Color.red : Color.darkGray);
			int m = 4;
			if (getModel().isPressed())
				g2.translate(1, 1);
			g2.drawLine(m, m, getWidth() - m - 1, getHeight() - m - 1);
			g2.drawLine(getWidth() - m - 1, m, m, getHeight() - m - 1);
			g2.dispose();
		}
	}
}

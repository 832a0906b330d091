/*
 * Swing button that paints a sunken dark and white frame while pressed and a filled, outlined
 * highlight on rollover, then lets a Metal delegate draw its text and icon on top. Its model fires
 * the action on release, and the delegate draws a focus frame that hugs the text and icon. A small
 * triangle after the caption marks a button with children, and a set popup menu widens its
 * preferred size.
 */
package nc.ui.pub;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.plaf.metal.MetalButtonUI;

import nc.ui.pub.beans.UIPopupMenu;

/**
 * <b> 类型按钮 </b>
 */
public class MenuButton extends JButton implements IMenuButtonTag {

	/**
	 * 实现Pressed状态鼠标按下高亮
	 */
	public static class MenuButtonModel extends DefaultButtonModel {

		@Override
		public void setPressed(boolean b) {
			// An unchanged state or a disabled button returns at once and fires nothing; a release
			// while armed fires the action, with the modifiers of the event being dispatched, or
			// zero.
			if ((isPressed() == b) || !isEnabled()) {
				return;
			}
			if (b) {
				stateMask |= PRESSED;
			} else {
				stateMask &= ~PRESSED;
			}
			if (!isPressed() && isArmed()) {
				int modifiers = 0;
				AWTEvent currentEvent = EventQueue.getCurrentEvent();
				if (currentEvent instanceof InputEvent) {
					modifiers = ((InputEvent) currentEvent).getModifiers();
				} else if (currentEvent instanceof ActionEvent) {
					modifiers = ((ActionEvent) currentEvent).getModifiers();
				}
				fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand(),
						System.currentTimeMillis(), modifiers));
			}
			fireStateChanged();
		}
	}

	private UIPopupMenu m_popupMenu = null;
	// to generate unique tag
	private String m_internalTag = null;

	public MenuButton(String text) {

		super(text);
		setText(text);

		// 设为我们自己的ModelButton
		setModel(new MenuButtonModel());

		// Text plus a random fraction, so two buttons with the same caption are unlikely to share
		// a tag.
		m_internalTag = text + String.valueOf(Math.random());
	}

	@Override
	public void updateUI() {
		this.setUI(new MetalButtonUI() {
			@Override
			protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect,
					Rectangle iconRect) {
				Rectangle focusRect = new Rectangle();
				String text = b.getText();
				boolean isIcon = b.getIcon() != null;
				Rectangle bounds = b.getBounds();
				// The frame covers the icon only, the text only, or their union; with neither it
				// stays an empty rectangle at the origin.
				if (text == null || text.equals("")) {
					if (isIcon)
						focusRect.setBounds(iconRect);
				} else {
					if (!isIcon) {
						focusRect.setBounds(textRect);
					} else {
						focusRect.setBounds(iconRect.union(textRect));
					}
				}

				g.setColor(getFocusColor());
				// A text area at (10,4) sized 40x16 gives a frame drawn at (9,5) sized 41x13.
				g.drawRect((focusRect.x - 1), focusRect.y + 1, focusRect.width + 1, focusRect.height - 3);

			}
		});
	}

	/**
	 * Construct a Icon button
	 */
	public MenuButton(String text, boolean hasImage) {

		super(text, createTringle(new Color(0, 0, 0, 255)));
		setText(text);

		// 设为我们自己的ModelButton
		setModel(new MenuButtonModel());
		setHorizontalTextPosition(SwingConstants.LEFT);
		m_internalTag = text + String.valueOf(Math.random());
	}

	/**
	 * Only buttons with children show the triangle; the others put their text in the trailing
	 * position.
	 */
	void setIconByHasChild(boolean hasChild) {
		if (hasChild) {
			setIcon(createTringle(new Color(0, 0, 0, 255)));
			setHorizontalTextPosition(SwingConstants.LEFT);
		} else {
			setIcon(null);
			setHorizontalTextPosition(SwingConstants.TRAILING);
		}

	}

	public static Icon createCheckIcon(Color clr) {
		// Untouched ABGR pixels stay transparent, and two parallel pairs of lines make a check
		// mark two pixels thick.
		BufferedImage bi = new BufferedImage(10, 9, BufferedImage.TYPE_4BYTE_ABGR);
		Graphics g = bi.createGraphics();
		g.setColor(clr);

		g.drawLine(2, 4, 3, 6);
		g.drawLine(2, 5, 3, 7);
		g.drawLine(4, 6, 9, 1);
		g.drawLine(4, 7, 9, 2);

		return new ImageIcon(bi);
	}

	public static Icon createNullIcon() {
		BufferedImage bi = new BufferedImage(10, 9, BufferedImage.TYPE_4BYTE_ABGR);
		return new ImageIcon(bi);
	}

	public static Icon createTringle(Color clr) {
		BufferedImage bi = new BufferedImage(7, 9, BufferedImage.TYPE_4BYTE_ABGR);
		Graphics g = bi.createGraphics();
		g.setColor(clr);
		g.drawLine(1, 3, 5, 3);
		g.drawLine(2, 4, 4, 4);
		g.drawLine(3, 5, 3, 5);
		return new ImageIcon(bi);
	}

	// 获取内部唯一标识
	public String getInternalTag() {
		return m_internalTag;
	}

	public UIPopupMenu getPopupMenu() {
		return m_popupMenu;
	}

	public void setPopupMenu(UIPopupMenu popupMenu) {

		m_popupMenu = popupMenu;
	}

	public void setPreferredSize(Dimension d) {
		// With a popup menu set, 60x22 becomes 67x22; the menu must be set first for the extra
		// width to apply.
		if (this.getPopupMenu() != null)
			super.setPreferredSize(new Dimension(d.width + 7, d.height));
		else
			super.setPreferredSize(d);
	}

	// ---------------------------------------------------------------------------
	private static Color bgColor = new Color(0xFD,0xF2,0xC5) ;
	private static Color borderColor = new Color(0xFE,0xC3,0x32);
	
	protected void paintComponent(Graphics g) {

		Graphics2D g2 = (Graphics2D) g;
		Paint oldP = g2.getPaint();

		// draw the summitry border
		ButtonModel model = getModel();
		Dimension d = this.getSize();
		// When the mouse is held down over the button, a dark frame with white right and bottom
		// edges gives a sunken look.
		if (model.isArmed() && model.isPressed()) {
			g2.setColor(Color.darkGray);
			g2.drawRect(0, 0, d.width - 1, d.height - 1);
			g2.setColor(Color.white);
			g2.drawLine(d.width - 1, 0, d.width - 1, d.height);
			g2.drawLine(0, d.height - 1, d.width, d.height - 1);
		} else if (model.isRollover()) {
			
			g2.setColor(MenuButton.bgColor);
			g2.fillRect(0, 0, d.width , d.height );

			
			g2.setColor(MenuButton.borderColor);
			g2.drawRect(0, 0, d.width - 1, d.height - 1);
		}
		// The paint is restored before super draws the text and icon over the frame.
		g2.setPaint(oldP);
		super.paintComponent(g);

	}
	// ---------------------------------------------------------------------------
}

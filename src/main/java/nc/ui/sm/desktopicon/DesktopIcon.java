/*
 * A JGraph cell that stands for one desktop icon. Its attributes map carries the label text from
 * the IDesktopIconVO, a rendered bitmap, and alignment and bounds for either large mode (60×60,
 * text under the image) or small mode (80×20, text to the right). Whenever the VO or the mode
 * changes, updateIcon loads the VO's image, falling back to a server-supplied default, and scales
 * it to 32×32 or 20×20. For shortcuts it also stamps an arrow mark in the lower-left corner. The
 * constructor sets the VO first and the mode second, so the bitmap is rendered twice.
 */
package nc.ui.sm.desktopicon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import nc.bs.uap.sf.facility.SFServiceFacility;
import nc.ui.sm.login.ClientAssistant;
import nc.vo.sm.cmenu.CustomMenuIconVO;
import nc.vo.sm.cmenu.IDesktopIconVO;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

public class DesktopIcon extends DefaultGraphCell {
	// 自定义图标
	private static CustomMenuIconVO defaultIconVO = null;

	/**
	 * This panel serves only as the image observer and component passed to the drawing calls.
	 */
	private JPanel observer = new JPanel(); // 加载图标图片的容器

	private boolean isShortcut = true; // 是否是快捷方式

	private IDesktopIconVO iconVO = null;

	private Icon shortcutMarkIcon = new ShortcutMarkIcon(); // 快捷方式的标记

	private boolean isLargIcon = true;
	private boolean showAllText = false;

	private Dimension iconSize = new Dimension(60, 60);

	private Dimension smallSize = new Dimension(80, 20);

	public DesktopIcon(IDesktopIconVO iconVO, boolean isShortCut) {
		super();
		this.isShortcut = isShortCut;
		this.setIconVO(iconVO);

		// Running this after setIconVO applies the mode attributes and re-renders the bitmap at
		// the mode's size. Since isLargIcon starts true, new icons start large.
		this.setLargeIcon(isLargIcon);
		this.setAllowsChildren(false);
	}

	public boolean isLargIcon() {
		return this.isLargIcon;
	}

	public void setLargeIcon(boolean largeIcon) {
		isLargIcon = largeIcon;
		if (largeIcon) {
			GraphConstants.setVerticalAlignment(this.getAttributes(),
					SwingConstants.TOP);
			GraphConstants.setVerticalTextPosition(this.getAttributes(),
					SwingConstants.BOTTOM);
			GraphConstants.setHorizontalAlignment(this.getAttributes(),
					SwingConstants.CENTER);
			GraphConstants.setHorizontalTextPosition(this.getAttributes(),
					SwingConstants.CENTER);

			GraphConstants.setBounds(this.getAttributes(), new Rectangle(0, 0,
					this.iconSize.width, this.iconSize.height));
			GraphConstants.setSize(this.getAttributes(), this.iconSize);
			// Both custom keys receive the same Dimension instance as the JGraph size.
			this.getAttributes().put("desktop.icon.size", this.iconSize);
			this.getAttributes().put("desktop.icon.showsize", this.iconSize);
		} else {
			GraphConstants.setVerticalAlignment(this.getAttributes(),
					SwingConstants.CENTER);
			GraphConstants.setVerticalTextPosition(this.getAttributes(),
					SwingConstants.CENTER);
			GraphConstants.setHorizontalAlignment(this.getAttributes(),
					SwingConstants.LEFT);
			GraphConstants.setHorizontalTextPosition(this.getAttributes(),
					SwingConstants.RIGHT);

			GraphConstants.setBounds(this.getAttributes(), new Rectangle(0, 0,
					this.smallSize.width, this.smallSize.height));
			GraphConstants.setSize(this.getAttributes(), this.smallSize);
			this.getAttributes().put("desktop.icon.size", this.smallSize);
			this.getAttributes().put("desktop.icon.showsize", this.smallSize);
		}
		// The bitmap is re-rendered here because its pixel size depends on the mode: 32×32 for
		// large icons and 20×20 for small ones. Without a VO it is left as it is, as in setIconVO.
		if (this.iconVO != null)
			this.updateIcon(this.iconVO.getIconId());
	}

	private static CustomMenuIconVO getDefaultIconVO() {
		// The first successful call runs the remote query, and the result is shared by all icons.
		// If the query fails, the value stays null and the next call tries again.
		if (defaultIconVO == null) {
			try {
				defaultIconVO = SFServiceFacility.getCustomMenuQueryService()
						.getDefaultIconVO(); // 默认图标
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return defaultIconVO;
	}

	private void updateIcon(String iconid) {
		ImageIcon icon = null;
		if (iconid != null) {
			icon = ClientAssistant.loadImageIcon(iconid); // 加载
		}
		// The default icon is used when the VO has no id or when loading that id returns null.
		if (icon == null && getDefaultIconVO() != null) {
			icon = ClientAssistant
					.loadImageIcon(getDefaultIconVO().getCIconID());
		}

		if (icon != null) {
			Image img = icon.getImage();
			if (img != null) {
				// A large icon becomes 32×32, and a small one 20×20, whatever the source size.
				Dimension size = new Dimension(32, 32);
				if (!isLargIcon)
					size = new Dimension(20, 20);
				int w = size.width;
				int h = size.height;
				Image tempImg = new BufferedImage(w, h,
						BufferedImage.TYPE_4BYTE_ABGR);
				Graphics g = null;
				try {
					g = tempImg.getGraphics();
					// 将原图缩放到目标大小
					g.drawImage(img, 0,0,w,h,0,0,icon.getIconWidth(),icon.getIconHeight(),observer);
					// 如果是快捷方式;则绘标记
					if (this.isShortcut)
						shortcutMarkIcon.paintIcon(observer, g, 0, h
								- shortcutMarkIcon.getIconHeight() - 1);

				} catch (Exception e) {
				} finally {
					if (g != null)
						g.dispose();
				}
				// Each render stores a new ImageIcon that replaces the previous one in the
				// attributes.
				ImageIcon markedIcon = new ImageIcon(tempImg);
				GraphConstants.setIcon(this.getAttributes(), markedIcon); // 设置图标
			}
		}
	}

	/**
	 * 得到图标指向的数据
	 */
	public IDesktopIconVO getIconVO() {
		return iconVO;
	}

	/**
	 * Without a VO, both text and hint are null.
	 */
	public String getText() {
		if (iconVO != null)
			return iconVO.getIconText();
		return null;
	}

	public String getHint() {
		if (iconVO != null)
			return iconVO.getIconHint();
		return null;
	}

	public void setIconVO(IDesktopIconVO iconVO) {
		this.iconVO = iconVO;
		// A null VO clears the field but leaves the previous label and bitmap in the attributes.
		if (iconVO != null) {
			GraphConstants.setValue(this.getAttributes(), iconVO.getIconText());
			updateIcon(iconVO.getIconId());
		}
	}

	private class ShortcutMarkIcon implements Icon {
		private GeneralPath gp = null;

		/**
		 * The arrow path is built on first use and reused for every later paint.
		 */
		private GeneralPath getGP() {
			if (gp == null) {
				gp = new GeneralPath();
				gp.moveTo(2, 2);
				gp.lineTo(7, 2);
				gp.lineTo(7, 7);
				gp.lineTo(5, 5);
				gp.lineTo(1, 8);
				gp.lineTo(3, 3);
				gp.closePath();
			}
			return gp;
		}

		public int getIconHeight() {
			return 8;
		}

		public int getIconWidth() {
			return 8;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			Graphics2D g2 = (Graphics2D) g;
			g2.translate(x, y);
			int w = getIconWidth();
			int h = getIconHeight();

			Rectangle rect = new Rectangle(0, 0, w, h);
			g2.setColor(Color.white);
			g2.fill(rect);

			g2.setColor(Color.black);
			g2.fill(getGP());

			g2.drawLine(2, 7, 2, 8);

			// Drawing a rectangle of width 8 outlines pixels 0 through 8, one pixel beyond the
			// filled 8×8 square.
			g2.draw(rect);

			// Translating back restores the caller's origin for the drawing that follows.
			g2.translate(-x, -y);
		}
	}

	/**
	 * This flag is only stored and returned here; no other code in this class reads it.
	 */
	public boolean isShowAllText() {
		return this.showAllText;
	}

	public void setShowAllText(boolean showAllText) {
		this.showAllText = showAllText;
	}

}

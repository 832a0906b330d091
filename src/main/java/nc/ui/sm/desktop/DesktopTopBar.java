/*
 * Builds a 48-pixel-high banner with a quick code panel pinned near the right edge and, unless the
 * applet reports a system administrator, a message counter panel placed just to its left.
 * SpringLayout constraints are computed from preferred heights, so both children are created
 * before any constraint refers to them. Painting tiles a vertically stretched background strip
 * across the full width, then draws two logo images at the left edge, each centered vertically.
 */
package nc.ui.sm.desktop;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import nc.ui.sm.cmenu.Desktop;
import nc.ui.sm.login.ClientAssistant;
import nc.vo.sm.login.IViewConstant;

public class DesktopTopBar extends JPanel implements IViewConstant {

	/**
	 * UID
	 */
	private static final long serialVersionUID = -3248727093367963575L;

	private Image topImg = null;

	private Image topBackImg = null;

	private ImageIcon topbarBGIcon = null;

	private QuickCodePanel quickCodePanel = null;
	
	private MsgCenterInfoPnl msgPanel = null;

	/**
	 * 构造
	 */
	public DesktopTopBar() {
		super();
		initialize();
	}

	/**
	 * 初始化
	 */
	private void initialize() {
		SpringLayout sl = new SpringLayout();
		this.setLayout(sl);
		// The 300 width is only a preference; the 48 height drives the vertical centering below.
		this.setPreferredSize(new Dimension(300, 48));
		int h = getPreferredSize().height;
		this.add(getQuickCodePanel());
		if (!Desktop.getApplet().isSystemAdm()) {
			this.add(getMsgPanel());
		}

		// The quick code panel sits five pixels in from the right edge, and the top offset centers
		// it: for example, a 20-pixel-high panel gets (48 - 20) / 2 = 14.
		sl.putConstraint(SpringLayout.EAST, getQuickCodePanel(), -5,
				SpringLayout.EAST, this);
		sl.putConstraint(SpringLayout.NORTH, getQuickCodePanel(),
				(h - getQuickCodePanel().getPreferredSize().height) / 2,
				SpringLayout.NORTH, this);

		if (!Desktop.getApplet().isSystemAdm()) {
			// The message panel's right edge meets the quick panel's left edge, and its top is
			// centered on the quick panel. With the 52-pixel message panel and a 20-pixel quick
			// panel, the offset is (20 - 52) / 2 = -16, which lifts it above the quick panel's
			// top.
			sl.putConstraint(SpringLayout.EAST, getMsgPanel(), 0,
					SpringLayout.WEST, getQuickCodePanel());
			sl.putConstraint(SpringLayout.NORTH, getMsgPanel(),
					(getQuickCodePanel().getPreferredSize().height
							- getMsgPanel().getPreferredSize().height) / 2,
					SpringLayout.NORTH, getQuickCodePanel());
		}

		// Toolkit images load asynchronously; passing this as the observer in paintComponent lets
		// later repaints pick them up once loaded.
		topBackImg = Toolkit.getDefaultToolkit().getImage(
				getClass().getClassLoader().getResource(
						"images/maindesktop/topbar-logo-bg.png"));

		topImg = Toolkit.getDefaultToolkit().getImage(
				getClass().getClassLoader().getResource(
						"images/maindesktop/nc_logo.png"));

		topbarBGIcon = ClientAssistant
				.loadImageIcon("images/maindesktop/topbar-bg.png");

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		int h = this.getSize().height;
		if (topbarBGIcon != null) {
			// The scratch image is one icon wide and as tall as the panel; the icon is stretched
			// into it vertically, and the TexturePaint then tiles it sideways.
			BufferedImage bi = new BufferedImage(topbarBGIcon.getIconWidth(), h,
					BufferedImage.TYPE_4BYTE_ABGR);
			Graphics big = null;
			try {
				big = bi.createGraphics();
				big.drawImage(topbarBGIcon.getImage(), 0, 0, bi.getWidth(this),
						bi.getHeight(this), this);
			} catch (Exception e) {
			} finally {
				if (big != null) {
					big.dispose();
				}
			}
			TexturePaint tp = new TexturePaint(bi, new Rectangle2D.Double(0, 0,
					bi.getWidth(this), bi.getHeight(this)));
			Graphics2D g2 = (Graphics2D) g;
			g2.setPaint(tp);
			g2.fillRect(0, 0, getWidth(), getHeight());
		}

		// The logos are drawn after the background so they lie on top; each is placed at x = 0
		// with y = (panel height - image height) / 2.
		if (topBackImg != null) {
			int imgH = topBackImg.getHeight(this);
			int imgW = topBackImg.getWidth(this);
			int y = (this.getHeight() - imgH) / 2;
			g.drawImage(topBackImg, 0, y, imgW, imgH, this);
		}
		if (topImg != null) {
			int imgH = topImg.getHeight(this);
			int imgW = topImg.getWidth(this);
			int y = (this.getHeight() - imgH) / 2;
			g.drawImage(topImg, 0, y, imgW, imgH, this);
		}
	}

	/**
	 * getQuickCodePanel
	 * 
	 * @return QuickCodePanel
	 */
	private QuickCodePanel getQuickCodePanel() {
		if (quickCodePanel == null) {
			quickCodePanel = new QuickCodePanel();
		}
		return quickCodePanel;
	}
	
	
	public MsgCenterInfoPnl getMsgPanel(){
		if (msgPanel == null) {
			msgPanel = new MsgCenterInfoPnl();
			// Made transparent so the top bar's textured background shows behind the counters.
			msgPanel.setOpaque(false);
			msgPanel.setVisible(true);
		}
		return msgPanel;
	}
	
	
	
}

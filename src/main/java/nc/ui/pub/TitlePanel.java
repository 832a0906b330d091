/*
 * Title strip that fills its background, draws a white line near the bottom and grey top and
 * bottom borders, right-aligns a status image chosen by an integer type, then paints its children.
 * setImageType stores the type and repaints. Each paint maps the type to an image under
 * /images/bill on the classpath, or to none for -1 and unknown types. Children are laid out by a
 * flow layout with a large vertical gap.
 */
package nc.ui.pub;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;

import nc.ui.pub.beans.UIPanel;
import nc.ui.pub.style.Style;

class TitlePanel extends UIPanel {
	private FlowLayout ivjTitlePanelFlowLayout = null;
	/**
	 * -1 (IMAGE_NULL) means no image; valid types run from 0 to 12, matching the constants below.
	 */
	private int m_imageType = -1;

	protected final int IMAGE_NULL = -1;
	// 取消
	protected final int IMAGE_CANCEL = 0;
	// 冻结
	protected final int IMAGE_FREEZE = 1;
	// 审批
	protected final int IMAGE_APPROVE = 2;
	// 审批不通过
	protected final int IMAGE_APPROVEANDFAIL = 3;
	// 正在审批
	protected final int IMAGE_APPROVING = 4;
	// 审核
	protected final int IMAGE_AUDIT = 5;
	// 关闭
	protected final int IMAGE_CLOSE = 6;
	// 完成
	protected final int IMAGE_FINISH = 7;
	// 记录
	protected final int IMAGE_RECORD = 8;
	// 报价
	protected final int IMAGE_QUOTE = 9;
	// 发出
	protected final int IMAGE_SEND = 10;
	// 接受
	protected final int IMAGE_CONFIRM = 11;
	
	protected final int IMAGE_EXPORT = 12;


	/**
	 * TitlePanel 构造子注解。
	 */
	public TitlePanel() {
		super();
		initialize();
	}

	private Image getImage() {
		// Negative types return null before the switch; types above 12 match no case and also give
		// null.
		if (m_imageType < 0)
			return null;
		Image image = null;
		switch (m_imageType) {
			case IMAGE_CANCEL :
				// The image is looked up on every call, and so on every paint, from the classpath
				// through the default toolkit.
				image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/bill/cancellation.jpg"));
				break;
			case IMAGE_FREEZE :
				image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/bill/freeze.jpg"));
				break;
			case IMAGE_APPROVE :
				image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/bill/approve.jpg"));
				break;
			case IMAGE_APPROVEANDFAIL :
				image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/bill/approveandfail.jpg"));
				break;
			case IMAGE_APPROVING :
				image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/bill/approving.jpg"));
				break;
			case IMAGE_AUDIT :
				image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/bill/audit.jpg"));
				break;
			case IMAGE_CLOSE :
				image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/bill/close.jpg"));
				break;
			case IMAGE_FINISH :
				image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/bill/finish.jpg"));
				break;
			case IMAGE_RECORD :
				image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/bill/record.jpg"));
				break;
			case IMAGE_QUOTE :
				image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/bill/quote.jpg"));
				break;
			case IMAGE_SEND :
				image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/bill/send.jpg"));
				break;
			case IMAGE_CONFIRM :
				image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/bill/confirm.jpg"));
				break;
			case IMAGE_EXPORT :
				image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/bill/export.jpg"));
				break;

		}
		return image;
	}
	/**
	 * 返回 TitlePanelFlowLayout 特性值。
	 * 
	 * @return java.awt.FlowLayout
	 */
	private FlowLayout getTitlePanelFlowLayout() {
		// Builds a fresh layout on each call; a vertical gap of 35 places the first row of
		// children 35 pixels below the top of the 81-pixel panel.
		FlowLayout ivjTitlePanelFlowLayout = null;
		try {
			ivjTitlePanelFlowLayout = new java.awt.FlowLayout();

			ivjTitlePanelFlowLayout.setVgap(35);

		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
		return ivjTitlePanelFlowLayout;
	}
	/**
	 * 异常处理过程
	 */
	private void handleException(Throwable exception) {
		ClientEnvironment.getInstance().handleException(exception);
	}
	/**
	 * 初始化类。
	 */
	private void initialize() {
		try {
			setName("TitlePanel");
			setFont(new Font("dialog", Font.PLAIN, 18));
			setLayout(getTitlePanelFlowLayout());
			setSize(859, 81);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
		// This sits outside the try, so the styled background is set even if a step above fails.
		setBackground(Style.getColor("标题.背景"));
	}
	/**
	 * paint 方法注解。
	 * 
	 * @param g
	 *            java.awt.Graphics
	 */
	@Override
	public void paint(Graphics g) {
		g.getColor();
		// Overriding paint without calling super means the UI delegate and any border are not
		// painted; everything visible comes from the steps below and paintChildren.
		Rectangle rect = this.getBounds();
		int nHeight = rect.height;
		int nWidth = rect.width;

		// 填充背景色
		g.setColor(this.getBackground());
		g.fillRect(0, 0, nWidth, nHeight);

		// 底边画个White线
		g.setColor(Color.white);
		// In an 81-pixel panel the white line is at y=79, just above the grey bottom border at
		// y=80.
		g.drawLine(0, TitlePanel.this.getHeight() - 2, TitlePanel.this.getWidth(), TitlePanel.this.getHeight() - 2);

		// 画上、下边框
		g.setColor(new Color(0x727272));
		g.drawLine(0, 0, nWidth, 0);
		g.drawLine(0, nHeight - 1, nWidth, nHeight - 1);

		// 画图到右侧
		Image image = getImage();
		if (image != null) {
			// The image is right-aligned with a 10-pixel margin and centred vertically: in an
			// 859x81 panel a 120x60 image lands at x=729, y=10. Until it has loaded its size is -1
			// and nothing is drawn; the panel, as observer, repaints once it has.
			int imageHeight = image.getHeight(this);
			int imageWidth = image.getWidth(this);
			g.drawImage(image, nWidth - imageWidth - 10, (nHeight - imageHeight) / 2, imageWidth, imageHeight, this);
		}

		// 画孩子们
		paintChildren(g);
	}
	/**
	 * 设置要显示的图片类型并重绘.
	 *
	 * @param imgType 想显示的图片类型
	 */
	public void setImageType(int imgType) {
		// Any value is accepted; one outside 0 to 12 shows no image.
		m_imageType = imgType;
		repaint();
	}
}

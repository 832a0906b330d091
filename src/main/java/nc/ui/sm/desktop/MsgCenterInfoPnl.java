/*
 * Paints a one-line summary of three counters, each drawn as a label, its count and a closing
 * parenthesis, with x advanced by the measured width of every piece. A count above zero is drawn
 * bold in the highlight colour; zero or negative counts use the plain font and colour. Every
 * setter stores its value and calls resizeInfo, which sets the preferred width to the cached
 * fixed-text width plus the three count widths, lays out the parent and repaints. resizeInfo
 * always sets the preferred height to 52.
 */
package nc.ui.sm.desktop;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import nc.ui.ml.NCLangRes;

public class MsgCenterInfoPnl extends JPanel{

	private static final long serialVersionUID = 1322233332l;

	private Color infocountColor = new Color(0xf9932e);

	private Color infoColor = new Color(0x587396);

	private int msgcount = 0;

	private int buscount = 0;

	private int prealertcount = 0;

	/**
	 * beforePx is the left margin before the first label and spacePx separates groups; endPx is
	 * only reserved in the preferred width, not drawn.
	 */
	int beforePx = 10;

	int spacePx = 10;

	int endPx = 10;

	private String msgInfoStr = NCLangRes.getInstance().getStrByID(
			"sysframev5", "UPPsysframev5-000122");

	private String busInfoStr = NCLangRes.getInstance().getStrByID(
			"sysframev5", "UPPsysframev5-000123");

	private String prealertInfoStr = NCLangRes.getInstance().getStrByID(
			"sysframev5", "UPPsysframev5-000124");

	private static final String rightInfoStr = ")";

	/**
	 * -1 means not yet measured; the value is computed once with the font current at that time and
	 * reused afterwards.
	 */
	private int fixInfoStrLength = -1;

	/**
	 * Field initializers run after super(), so getFont() here returns the panel's installed font;
	 * this is its bold version at the same size.
	 */
	private Font infoCountFont = new Font(getFont().getName(), Font.BOLD,
			getFont().getSize());

	private int fixStrY = -1;

	public MsgCenterInfoPnl() {
		super();
		resizeInfo();
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		// 画消息框描述
		int x = beforePx;
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(infoColor);
		g2.setFont(this.getFont());
		// Labels share one cached baseline, while counts use getCountStrY because their font can
		// differ.
		g2.drawString(msgInfoStr, x, getFixStrY());
		x += SwingUtilities.computeStringWidth(
				this.getFontMetrics(this.getFont()), msgInfoStr);

		// 消息条数
		g2.setColor(getCountColor(msgcount));
		g2.setFont(getCountFont(msgcount));
		g2.drawString(msgcount + "", x, getCountStrY(msgcount));
		x += SwingUtilities.computeStringWidth(this
				.getFontMetrics(getCountFont(msgcount)), msgcount + "");

		// 消息框描述结尾
		g2.setColor(infoColor);
		g2.setFont(this.getFont());
		g2.drawString(rightInfoStr, x, getFixStrY());
		x += SwingUtilities.computeStringWidth(this
				.getFontMetrics(this.getFont()), rightInfoStr);
		// Gap between groups; no gap follows the last group.
		x += spacePx;

		// 画业务框描述
		g2.drawString(busInfoStr, x, getFixStrY());
		x += SwingUtilities.computeStringWidth(
				this.getFontMetrics(this.getFont()), busInfoStr);

		// 业务条数
		g2.setColor(getCountColor(buscount));
		g2.setFont(getCountFont(buscount));
		g2.drawString(buscount + "", x, getCountStrY(buscount));
		x += SwingUtilities.computeStringWidth(this
				.getFontMetrics(getCountFont(buscount)), buscount + "");

		// 业务框描述结尾
		g2.setColor(infoColor);
		g2.setFont(this.getFont());
		g2.drawString(rightInfoStr, x, getFixStrY());
		x += SwingUtilities.computeStringWidth(this
				.getFontMetrics(this.getFont()), rightInfoStr);
		x += spacePx;

		// 画预警框描述
		g2.drawString(prealertInfoStr, x, getFixStrY());
		x += SwingUtilities.computeStringWidth(
				this.getFontMetrics(this.getFont()), prealertInfoStr);

		// 预警条数
		g2.setColor(getCountColor(prealertcount));
		g2.setFont(getCountFont(prealertcount));
		g2.drawString(prealertcount + "", x, getCountStrY(prealertcount));
		x += SwingUtilities.computeStringWidth(this
				.getFontMetrics(getCountFont(prealertcount)), prealertcount
				+ "");

		// 预警框描述结尾
		g2.setColor(infoColor);
		g2.setFont(this.getFont());
		g2.drawString(rightInfoStr, x, getFixStrY());
	}

	public void setBuscount(int buscount) {
		this.buscount = buscount;
		resizeInfo();
	}

	public void setInfoColor(Color infoColor) {
		// resizeInfo also repaints, which is what shows the new colour.
		this.infoColor = infoColor;
		resizeInfo();
	}

	public void setInfocountColor(Color infocountColor) {
		this.infocountColor = infocountColor;
		resizeInfo();
	}

	public void setMsgcount(int msgcount) {
		this.msgcount = msgcount;
		resizeInfo();
	}

	public void setPrealertcount(int prealertcount) {
		this.prealertcount = prealertcount;
		resizeInfo();
	}

	public void setCount(int msgcount, int buscount, int prealertcount) {
		this.msgcount = msgcount;
		this.buscount = buscount;
		this.prealertcount = prealertcount;
		resizeInfo();
	}

	private void resizeInfo() {
		int w = 0;
		w = SwingUtilities.computeStringWidth(this
				.getFontMetrics(getCountFont(msgcount)), msgcount + "")
				+ SwingUtilities.computeStringWidth(this
						.getFontMetrics(getCountFont(buscount)), buscount + "")
				+ SwingUtilities.computeStringWidth(this
						.getFontMetrics(getCountFont(prealertcount)),
						prealertcount + "");
		// For example, counts 0, 3 and 12 add the width of "0" in the plain font and of "3" and
		// "12" in bold to the fixed text width.
		this.setPreferredSize(new Dimension(getFixStrLength() + w, 52));
		// The parent is laid out again so a changed width moves this panel at once; without a
		// parent only the preferred size changes.
		if (this.getParent() != null)
			this.getParent().doLayout();
		this.repaint();
	}

	private int getFixStrLength() {
		if (fixInfoStrLength == -1) {
			FontMetrics fm = this.getFontMetrics(this.getFont());
			fixInfoStrLength = SwingUtilities.computeStringWidth(fm,
					msgInfoStr)
					+ SwingUtilities.computeStringWidth(fm, busInfoStr)
					+ SwingUtilities.computeStringWidth(fm, prealertInfoStr)
					+ 3
					* SwingUtilities.computeStringWidth(fm, rightInfoStr);
			// Adds the left and right margins and the two gaps between the three groups.
			fixInfoStrLength += beforePx + endPx + 2 * spacePx;
		}
		return fixInfoStrLength;
	}

	private int getFixStrY() {
		if (fixStrY == -1) {
			FontMetrics fm = this.getFontMetrics(this.getFont());
			// Centers the text box in the preferred height and shifts down by the ascent to get
			// the baseline; for example, a font height of 16 and ascent of 13 give (52 - 16) / 2 +
			// 13 = 31.
			fixStrY = (this.getPreferredSize().height - fm.getHeight()) / 2
					+ fm.getAscent();
		}
		return fixStrY;
	}

	private int getCountStrY(int count) {
		// Not cached, since the font, and thus the metrics, depend on the count.
		FontMetrics fm = this.getFontMetrics(getCountFont(count));
		return (this.getPreferredSize().height - fm.getHeight()) / 2
				+ fm.getAscent();
	}

	private Font getCountFont(int count) {
		if (count <= 0)
			return this.getFont();
		return infoCountFont;
	}

	private Color getCountColor(int count) {
		if (count <= 0) {
			return infoColor;
		}
		return infocountColor;
	}

}

/*
 * Status bar panel laid out by a StatusBarLayout, with a hint label at slot 0 and an account label
 * at slot 1; while shown, an indeterminate progress bar is inserted at slot 1. Other components
 * can be added at index 1 or above. Hint text is set on the event thread and painted at once,
 * coloured by style for hints or errors. paintComponent draws a two-pixel shadow and highlight
 * separator after each visible child except the last, and a custom border paints three top lines.
 */
package nc.ui.pub;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import nc.ui.pub.beans.FourColorEdgeBorder;
import nc.ui.pub.beans.UILabel;
import nc.ui.pub.beans.UIPanel;
import nc.ui.pub.beans.UIProgressBar;
import nc.ui.pub.style.Style;

/**
 * 状态栏.
 */
public class StatusBar extends UIPanel {

	private static final long serialVersionUID = 3491645403416570833L;

	// 提示框
	private UILabel ivjHintLabel = null;

    private UILabel lblAccountMsg = null;

	// 进度条
	private UIProgressBar progressBar = null;

	private Color separatorShadow = new Color(0xa2a9bd), separatorHighlight = new Color(0xFFFFFF);

	private StatusBarLayout layout = new StatusBarLayout(2);

	private Color statusBarBGColor = new Color(0xd8e6f6);

	/**
	 * StatusBar 构造子注解。
	 */
	public StatusBar() {
		super();
		initialize();
	}

	private ClientEnvironment getClientEnvironment() {
		return ClientEnvironment.getInstance();
	}

	/**
	 * 异常处理过程
	 */
	private void handleException(Throwable exception) {
		getClientEnvironment().handleException(exception);
	}

	private void initialize() {
		try {
			setName("StatusBar");

			setLayout(layout);
			setBackground(statusBarBGColor);
			setSize(494, 21);
			setMinimumSize(new Dimension(10, 10));

			Color topColor = new Color(0x8FAFD7);
			Color bottomColor = new Color(0x557AA8);
			// The top inset of 3 is filled by paintTopEdge below with three one-pixel lines: the
			// dark top colour, then two lighter ones.
			setBorder(new FourColorEdgeBorder(topColor, bottomColor, new Insets(3, 0, 1, 0)) {

				private Color secondLineColor = new Color(0xC4D6EA);
				private Color thirdLineColor = new Color(0xCEE0F2);

				protected void paintTopEdge(Graphics2D g2, Rectangle rect, Color color) {
					g2.setColor(color);
					g2.drawLine(rect.x, rect.y, rect.x + rect.width, rect.y);

					g2.setColor(secondLineColor);
					g2.drawLine(rect.x, rect.y + 1, rect.x + rect.width, rect.y + 1);

					g2.setColor(thirdLineColor);
					g2.drawLine(rect.x, rect.y + 2, rect.x + rect.width, rect.y + 2);
				}

			});
			// Integer constraints give the slot index to the layout; the hint label takes 0, which
			// insertCompToStatusBar never gives to any other component.
			add(getHintLabel(), new Integer(0));

            add(getAccountMsgLbl(), new Integer(1));
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	@Override
	protected void paintComponent(Graphics g) {

		super.paintComponent(g);

		Color old = g.getColor();

		// Holding the tree lock keeps the child array and its bounds stable while the separators
		// are drawn.
		synchronized (this.getTreeLock()) {
			Insets inset = this.getInsets();
			Dimension size = this.getSize();
			Component[] comps = this.getComponents();
			int count = comps == null ? 0 : comps.length;
			// Stopping at count - 1 leaves no separator after the last child in the array.
			for (int i = 0; i < count - 1; i++) {
				Component comp = comps[i];
				if (comp.isVisible()) {
					Rectangle rect = comp.getBounds();
					// A child at x=0 with width 100 gets a shadow line at x=101 and a highlight at
					// 102; with insets of 3 and 1 in a 21-pixel bar, the lines run from y=3 to
					// y=18.
					int x = rect.x + rect.width + 1;
					int y1 = inset.top;
					int y2 = size.height - inset.bottom - 2;

					g.setColor(separatorShadow);
					g.drawLine(x, y1, x, y2);
					g.setColor(separatorHighlight);
					g.drawLine(x + 1, y1, x + 1, y2);
				}
			}
		}
		g.setColor(old);
	}

	/**
	 * 设置错误信息(字符串).
	 * 
	 * @param msg
	 *            信息
	 */
	public void setErrorMessage(String msg) {
		// The colour is set at once, but the text is set later on the event thread through
		// setMessage.
		getHintLabel().setForeground(Style.getColor("错误"));
		setMessage(msg);
	}

	public void showProgressBar() {
		getProgressBar().setIndeterminate(true);
		// Inserted at slot 1; a second call while the bar is shown does nothing, since duplicates
		// are skipped.
		insertCompToStatusBar(getProgressBar(), 1);
	}

	public void hideProgressBar() {
		removeCompFromStatusBar(getProgressBar());
		getProgressBar().setIndeterminate(false);
	}

	/**
	 * 从当前状态栏中删除指定组件.
	 * 
	 * @param comp
	 *            组件
	 */
	public void removeCompFromStatusBar(Component comp) {
		synchronized (getTreeLock()) {
			// A component that is not in the bar is ignored, so nothing changes.
			if (isExistComp(comp)) {
				remove(comp);
				validate();
				repaint();
			}
		}
	}

	/**
	 * 将指定组件加入到当前状态栏.
	 * 如果该组件在该状态栏中已经存在,将不会被重复加入.
	 * 
	 * @param comp
	 *            组件
	 * @param index
	 *            索引,从1开始,0代表提示横幅
	 */
	public void insertCompToStatusBar(Component comp, int index) {
		if (comp == null)
			return;
		// Index 0 and below become 1, which keeps slot 0 for the hint label.
		if (index <= 0)
			index = 1; // 强制转换
		synchronized (getTreeLock()) {
			// 判断组件是否存在
			if (isExistComp(comp))
				return;

			// 加入组件的时候设置其BackGround色为该状态栏的颜色
			comp.setBackground(statusBarBGColor);
			add(comp, new Integer(index));
			validate();
			repaint();
		}
	}

	/**
	 * 判断某组件是否在当前状态栏已经存在.
	 * 
	 * @param comp
	 *            组件
	 * @return boolean 存在返回True,否则False
	 */
	private boolean isExistComp(Component comp) {
		boolean exist = false;
		int count = getComponentCount();
		for (int i = 0; i < count; i++) {
			Component com = getComponent(i);
			if (com.equals(comp)) {
				exist = true;
				break;
			}
		}
		return exist;
	}

	/**
	 * 设置提示信息.
	 * 
	 * @param msg
	 *            信息
	 */
	public void setHintMessage(String msg) {
		getHintLabel().setForeground(Style.getColor("提示"));
		setMessage(msg);
	}

    public void setAccountMessage(String mes ) {
              // Preferred width is the text width plus 20, so text measuring 80 pixels gives 100;
              // null text gives 20, and the height stays as it was.
              Dimension d = getAccountMsgLbl().getPreferredSize();
              int w =  20 ;
              if(mes!=null){
           FontMetrics    fm=getAccountMsgLbl().getFontMetrics(getAccountMsgLbl().getFont());
                            w +=SwingUtilities.computeStringWidth(fm, mes);
              }
              getAccountMsgLbl().setPreferredSize(new Dimension(w, d.height));
              getAccountMsgLbl().setText(mes);
    }


    private void setMessage(final String msg) {
		// Deferred so the label is changed on the event thread whatever thread calls;
		// paintImmediately then shows it without waiting for the next repaint cycle.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				getHintLabel().setText(msg);
				getHintLabel().paintImmediately(getHintLabel().getBounds());
			}
		});
	}

	/**
	 * Created on first use; a failure while configuring goes to the client environment's exception
	 * handler.
	 */
	UILabel getHintLabel() {
		if (ivjHintLabel == null) {
			try {
				ivjHintLabel = new UILabel();
				ivjHintLabel.setName("HintLabel");
				ivjHintLabel.setOpaque(false);
				ivjHintLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
				ivjHintLabel.setText("");
				ivjHintLabel.setPreferredSize(new Dimension(100, 16));
				ivjHintLabel.setFont(new Font("dialog", Font.PLAIN, 12));
				ivjHintLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
				ivjHintLabel.setMinimumSize(new Dimension(32, 16));
				ivjHintLabel.setHorizontalAlignment(SwingConstants.LEFT);
				ivjHintLabel.setILabelType(0);
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjHintLabel;
	}

    private UILabel getAccountMsgLbl(){
        if(lblAccountMsg==null){
            try {
                lblAccountMsg = new UILabel();
                lblAccountMsg .setName("accountmsg");
                lblAccountMsg.setHorizontalTextPosition(SwingConstants.CENTER);

                lblAccountMsg.setFont(new Font("dialog", Font.PLAIN, 12));
                lblAccountMsg.setHorizontalAlignment(SwingConstants.CENTER);
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return lblAccountMsg;
    }

	private UIProgressBar getProgressBar() {
		if (progressBar == null) {
			// Created on first use at 150x20, with the bar's background.
			progressBar = new UIProgressBar();
			progressBar.setPreferredSize(new Dimension(150, 20));
			progressBar.setBackground(statusBarBGColor);
		}
		return progressBar;
	}


	/**
	 * 启动该组件进行测试.
	 */
	public static void main(String[] args) {
		try {
			JFrame frame = new JFrame();
			StatusBar aStatusBar = new StatusBar();
			frame.setContentPane(aStatusBar);
			// The frame is sized to the bar, 494x21, and after showing it is enlarged by its
			// insets so the content pane keeps that full size.
			frame.setSize(aStatusBar.getSize());
			frame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					System.exit(0);
				}
			});
			frame.setVisible(true);
			Insets insets = frame.getInsets();
			frame.setSize(frame.getWidth() + insets.left + insets.right, frame.getHeight() + insets.top + insets.bottom);
			frame.setVisible(true);
		} catch (Throwable exception) {
			System.err.println("nc.ui.pub.beans.UIPanel 的 main() 中发生异常");
			exception.printStackTrace(System.out);
		}
	}
}

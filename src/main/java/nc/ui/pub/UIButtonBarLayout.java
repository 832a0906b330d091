/*
 * Lays out a container's visible children in one row or one column at their preferred sizes,
 * centring each one across the other axis. Margins come from this layout's own fields rather than
 * from the container, and negative margins count as 0. A negative gap spreads the components over
 * the free space starting at the leading margin. A non-negative gap packs them against the right
 * edge when horizontal, or against the top, the bottom or the centre when vertical. Each
 * layoutContainer pass works out whether everything fitted and passes that to a ButtonBar parent.
 */
package nc.ui.pub;

/**
 * 按钮栏的布局管理器。该布局管理器在水平布局且间隔为负数时，自动调整各个组件之间的间隔，使得所有的组件占满整行。 在进行动态布局的时候，如果组件的内容发生变化，则该布局不能自动更新，需要调用布局管理器的layoutContainer方法。
 */
public class UIButtonBarLayout implements java.awt.LayoutManager, java.io.Serializable {
	private int bottom = -1; // Container取出来的分格的底部margin，负数按0处理
	private boolean fullDisplay = true; // 记录是否完全显示，在进行layout的时候重新计算
	private int gap = 0; // gap: 组件之间的间距,负数表示自动调整.
	private boolean isHorizontal = true; // 控制组件的layout，默认为水平方向摆放
	private int left = -1; // Container取出来的分格的左边margin，负数按0处理
	private int right = -1; // Container取出来的分格的右边margin，负数按0处理
	private int top = -1; // Container取出来的分格的顶部margin，负数按0处理

	/**
	 * 默认构造函数。
	 */
	public UIButtonBarLayout() {
		// Horizontal, fixed gap 0, and all margins -1, which layoutContainer treats as 0.
		this(true, 0, -1, -1, -1, -1);
	}

	/**
	 * 该布局管理器的构造函数。
	 * 
	 * @param isHorizontal
	 * @param gap
	 * @param left
	 * @param right
	 * @param top
	 * @param bottom
	 */
	public UIButtonBarLayout(boolean isHorizontal, int gap, int left, int right, int top, int bottom) {
		super();

		this.isHorizontal = isHorizontal;
		this.gap = gap;
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;

	}

	@Override
	public void addLayoutComponent(String name, java.awt.Component comp) {
	}

	/**
	 * 取得当前底边间隔。
	 * 
	 * @return int
	 */
	public int getBottom() {
		return bottom;
	}

	/**
	 * 取得部件之间间隔
	 * 
	 * @return int
	 */
	public int getGap() {
		return gap;
	}

	/**
	 * 取得当前左边间隔。
	 * 
	 * @return int
	 */
	public int getLeft() {
		return left;
	}

	/**
	 * 取得当前右边间隔。
	 * 
	 * @return int
	 */
	public int getRight() {
		return right;
	}

	/**
	 * 取得当前顶边间隔。
	 * 
	 * @return int
	 */
	public int getTop() {
		return top;
	}

	/**
	 * 判断是否完全显示。
	 * 
	 * @return boolean
	 */
	public boolean isFullDisplay() {
		return fullDisplay;
	}

	/**
	 * 判断是否水平放置。
	 * 
	 * @return boolean
	 */
	public boolean isHorizontal() {
		return isHorizontal;
	}

	@Override
	public void layoutContainer(java.awt.Container parent) {
		// The tree lock keeps the child list and the sizes steady while positions are computed.
		synchronized (parent.getTreeLock()) {
			// This is reset on each pass, so the flag only describes the latest layout.
			fullDisplay = true;

			java.awt.Insets insets = parent.getInsets();

			int ncomponents = parent.getComponentCount();
			// With no children the method returns here, before a ButtonBar parent is told the
			// display state.
			if (ncomponents == 0) {
				return;
			}

			// 设置边界
			insets.left = this.left;
			insets.right = this.right;
			insets.top = this.top;
			insets.bottom = this.bottom;
			if (insets.left < 0) {
				insets.left = 0;
			}
			if (insets.right < 0) {
				insets.right = 0;
			}
			if (insets.top < 0) {
				insets.top = 0;
			}
			if (insets.bottom < 0) {
				insets.bottom = 0;
			}
			int iGap = this.gap;

			// 计算所有的Button所占的尺寸。
			int notVisible = 0; // 不可见的数目
			int allWidth = 0;
			int allHeight = 0;
			for (int i = 0; i < ncomponents; i++) {
				if (parent.getComponent(i) instanceof nc.ui.pub.beans.UISeparator || !parent.getComponent(i).isVisible()) {
					notVisible++; // 横向或者纵向间隔都不需要了。
				} else {
					if (parent.getComponent(i) instanceof nc.ui.pub.beans.UIButton || parent.getComponent(i) instanceof javax.swing.JButton) {
						allWidth += parent.getComponent(i).getPreferredSize().width;
						allHeight += parent.getComponent(i).getPreferredSize().height;
					}
				}
			}

			// 横向布局
			if (isHorizontal) {
				int x = 0;
				if (iGap < 0) { // 自动调整
					// The free width is split over the spaces between the visible components. For
					// example, width 400, margins 5 and 5, buttons 300 wide and 3 visible gives
					// (400 - 10 - 300) / 2 = 45. Math.max keeps the divisor at least 1 when only
					// one component is visible.
					iGap = (parent.getWidth() - (insets.left + insets.right) - allWidth) / Math.max(1, ncomponents - notVisible - 1);
					x = insets.left;
					if (iGap < 0) {
						// 此时部分组件显示不完全
						iGap = 0;
					}
				} else {
					// A fixed gap right-aligns the row. For example, width 400, right margin 0,
					// buttons 300 wide, gap 10 and 3 visible gives x = 400 - 300 - 20 = 80.
					x = parent.getWidth() - insets.right - allWidth - iGap * (ncomponents - notVisible - 1);
				}
				for (int i = 0; i < ncomponents; i++) {
					// 跳过分隔符和不可见的组件
					if (parent.getComponent(i) instanceof nc.ui.pub.beans.UISeparator || !parent.getComponent(i).isVisible()) {
						continue;
					}

					// 纵向居中放置组件
					int y = insets.top + (parent.getHeight() - insets.top - insets.bottom - parent.getComponent(i).getPreferredSize().height) / 2;
					parent.getComponent(i).setBounds(x, y, parent.getComponent(i).getPreferredSize().width, parent.getComponent(i).getPreferredSize().height);

					// 判断是否越界
					if (x < 0 || x + parent.getComponent(i).getPreferredSize().width > parent.getWidth() - insets.right) {
						fullDisplay = false;
					}

					x += parent.getComponent(i).getPreferredSize().width + iGap;
				}
			} else { // 进入纵向布局的状态。
				int y = 0;
				if (iGap < 0) {
					iGap = (parent.getHeight() - (insets.top + insets.bottom) - allHeight) / Math.max(1, ncomponents - notVisible - 1);
					if (iGap < 0) {
						iGap = 0;
					}
					y = insets.top;
				} else { // iGap>=0
					// These branches test the raw fields, not the clamped insets. A non-negative
					// top anchors the column at the top, a non-negative bottom anchors it at the
					// bottom, and otherwise it is centred.
					if (top >= 0) {
						y = insets.top; // 由顶向底部布局
					} else if (bottom >= 0) {
						y = parent.getHeight() - insets.bottom - allHeight - iGap * (ncomponents - notVisible - 1);
					} else {
						// Centring uses the whole height and ignores the margins. For example,
						// height 200, buttons 120 high, gap 10 and 3 visible gives y = (200 - 120
						// - 20) / 2 = 30.
						y = (parent.getHeight() - allHeight - iGap * (ncomponents - notVisible - 1)) / 2;
					}
				}

				// 开始进行布局
				for (int i = 0; i < ncomponents; i++) {
					// 跳过分隔符和不可见的组件
					if (parent.getComponent(i) instanceof nc.ui.pub.beans.UISeparator || !parent.getComponent(i).isVisible()) {
						continue;
					}

					// 横向居中放置组件
					int x = insets.left + (parent.getWidth() - insets.left - insets.right - parent.getComponent(i).getPreferredSize().width) / 2;
					parent.getComponent(i).setBounds(x, y, parent.getComponent(i).getPreferredSize().width, parent.getComponent(i).getPreferredSize().height);

					// 判断是否越界
					if (y < 0 || y + parent.getComponent(i).getPreferredSize().height > parent.getHeight() - insets.bottom) {
						fullDisplay = false;
					}

					y += parent.getComponent(i).getPreferredSize().height + iGap;
				}
			}
		}

		// 判断是否完全显示
		if (parent instanceof ButtonBar) {
			((ButtonBar) parent).setFullDisplayed(fullDisplay);
		}
	}

	@Override
	public java.awt.Dimension minimumLayoutSize(java.awt.Container target) {
		java.awt.Dimension dim;
		// The result is the container's current size minus its insets, whatever the children need.
		// For example, 300x40 with insets of 2 on every side gives 296x36.
		synchronized (target.getTreeLock()) {
			java.awt.Insets insets = target.getInsets();

			// 设置并返回当前的尺寸
			dim = new java.awt.Dimension(target.getSize().width - (insets.left + insets.right), target.getSize().height - (insets.top + insets.bottom));
		}
		return dim;
	}

	@Override
	public java.awt.Dimension preferredLayoutSize(java.awt.Container target) {
		java.awt.Dimension dim;

		// This works the same way as minimumLayoutSize, so a parent layout gets back the size the
		// bar already has.
		synchronized (target.getTreeLock()) {
			java.awt.Insets insets = target.getInsets();

			// 设置并返回当前的尺寸
			dim = new java.awt.Dimension(target.getSize().width - (insets.left + insets.right), target.getSize().height - (insets.top + insets.bottom));
		}
		return dim;
	}

	@Override
	public void removeLayoutComponent(java.awt.Component comp) {
	}

	/**
	 * 设置当前底边间隔。
	 */
	public void setBottom(int newBottom) {
		bottom = newBottom;
	}

	/**
	 * 设置部件之间间隔
	 */
	public void setGap(int gap) {
		// A negative value switches to even spreading, which takes effect on the next
		// layoutContainer call.
		this.gap = gap;
	}

	/**
	 * 设置是否水平放置。
	 */
	public void setisHorizontal(boolean isHorizontal) {
		this.isHorizontal = isHorizontal;
	}

	/**
	 * 设置当前左边间隔。
	 */
	public void setLeft(int newLeft) {
		left = newLeft;
	}

	/**
	 * 设置当前右边间隔。
	 */
	public void setRight(int newRight) {
		right = newRight;
	}

	/**
	 * 设置当前顶边间隔。
	 */
	public void setTop(int newTop) {
		top = newTop;
	}

	@Override
	public String toString() {
		return getClass().getName() + "," + "isHorizontal=" + isHorizontal + "," + "gap=" + gap + "," + "left=" + left + "," + "right=" + right + "," + "top=" + top + "," + "bottom=" + bottom + "]";
	}
}

/*
 * Each region of the frame is built lazily by its own getter the first time it is asked for, and
 * initialize asks for all three. addClientPanel must run once after construction to connect the
 * node panel to the bar's clicks and to the title. initKeyMap and regButtonBarKeyMap bind keys on
 * a component that the hosting window supplies. closeFrame asks the node panel first, then goes
 * through forceCloseFrame, which only hides the bar's popup menu.
 */
package nc.ui.pub;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.MenuSelectionManager;

import nc.ui.pub.beans.UILabel;
import nc.ui.pub.beans.UIPanel;
import nc.vo.bd.CorpVO;
import nc.vo.sm.funcreg.FuncRegisterVO;

/**
 * 功能节点的框架面板：上部为按钮栏，中部为标题栏和功能节点面板(ToftPanel)，下部为状态栏。
 * 它放在独立窗口、对话框或桌面页签(IFuncWindow)中。
 */
public class FramePanel extends UIPanel {

	// 按钮栏的键盘操作
	private static final int KEY_FOCUS = 0;

	private static final int KEY_LEFT = 1;

	private static final int KEY_RIGHT = 2;

	private static final int KEY_DOWN = 3;

	private static final int KEY_ENTER = 4;

	private static final int KEY_ESCAPE = 5;

	/**
	 * One action class serves every button-bar key, switching on the key constant it was built
	 * with.
	 */
	private class ButtonBarKeyAction extends AbstractAction {

		private int m_key = -1;

		ButtonBarKeyAction(int key) {
			m_key = key;
		}

		/**
		 * 除切换焦点外，只在按钮栏有键盘焦点、且没有打开的弹出菜单时起作用，否则按键留给别的组件。
		 */
		public boolean isEnabled() {
			if (m_key == KEY_FOCUS)
				return getButtonBar() != null;
			return getButtonBar() != null && getButtonBar().isFocus()
					&& MenuSelectionManager.defaultManager().getSelectedPath().length == 0;
		}

		public void actionPerformed(ActionEvent e) {
			switch (m_key) {
			case KEY_FOCUS:
			// Escape shares the F10 handling, so both keys go through receivFocus.
			case KEY_ESCAPE:
				getButtonBar().receivFocus();
				break;
			case KEY_LEFT:
				getButtonBar().moveFocusLeft();
				break;
			case KEY_RIGHT:
				getButtonBar().moveFocusRight();
				break;
			case KEY_DOWN:
				getButtonBar().actionDownkey();
				break;
			case KEY_ENTER:
				getButtonBar().focusEnter();
				break;
			}
		}
	}

	private FuncRegisterVO m_frVO = null;

	private ToftPanel m_toftPanel = null;

	private boolean m_hasButtonBar = true;

	private UIPanel m_topPanel = null;

	private UIPanel m_btnBarContainer = null;

	private ButtonBar m_buttonBar = null;

	private UIPanel m_containerPanel = null;

	private TitlePanel m_titlePanel = null;

	private UILabel m_titleLabel = null;

	private StatusBar m_statusBar = null;

	public FramePanel() {
		this(true);
	}

	/**
	 * @param hasButtonBar false 时没有按钮栏，节点的按钮既不显示也不能用快捷键执行
	 */
	FramePanel(boolean hasButtonBar) {
		super();
		m_hasButtonBar = hasButtonBar;
		// The flag has to be set before initialize, because getTopPanel and getButtonBar read it
		// when they first build the bar.
		initialize();
	}

	private void initialize() {
		setName("FramePanel");
		setLayout(new BorderLayout());
		add(getTopPanel(), BorderLayout.NORTH);
		add(getContainerPanel(), BorderLayout.CENTER);
		add(getStatusBar(), BorderLayout.SOUTH);
	}

	public FuncRegisterVO getFuncRegisterVO() {
		return m_frVO;
	}

	public void setFuncRegisterVO(FuncRegisterVO frVO) {
		m_frVO = frVO;
	}

	/**
	 * 放入功能节点面板：标题取自面板，面板的按钮显示到按钮栏上，按钮的点击交给面板，最后调用面板的 postInit()。
	 */
	public void addClientPanel(ToftPanel tp) {
		// The panel is stored before the listener is added, and the listener reads m_toftPanel
		// when a click happens rather than capturing tp.
		m_toftPanel = tp;
		getContainerPanel().add(tp, BorderLayout.CENTER);
		getTitleLabel().setText(tp.getTitle());
		if (getButtonBar() != null) {
			getButtonBar().addButtonListener(new IButtonListener() {
				public void buttonClicked(ButtonEvent e) {
					// Each click on the bar reaches the node panel together with the clicked
					// button.
					m_toftPanel.onButtonClicked(e.getButton());
				}
			});
		}
		// setFrame runs before postInit, so the frame is already set when postInit runs.
		tp.setFrame(this);
		tp.postInit();
	}

	public ToftPanel getToftPanel() {
		return m_toftPanel;
	}

	/**
	 * 功能节点编码；没有注册信息时为null。
	 */
	public String getModuleCode() {
		return m_frVO == null ? null : m_frVO.getFunCode();
	}

	/**
	 * 按钮权限所属的功能节点编码。
	 */
	public String getModuleCodeForButnPower() {
		// Returns the node's own function code, which is null when there is no registration data.
		return getModuleCode();
	}

	/**
	 * 登录公司的主键。
	 */
	public String getClientPKCorp() {
		CorpVO corp = ClientEnvironment.getInstance().getCorporation();
		return corp == null ? null : corp.getPk_corp();
	}

	/**
	 * 上部，放按钮栏。
	 */
	public Component getTopPanel() {
		if (m_topPanel == null) {
			m_topPanel = new UIPanel(new BorderLayout());
			m_topPanel.setName("TopPanel");
			// Without a button bar, the top panel stays empty.
			if (m_hasButtonBar)
				m_topPanel.add(getBtnBarContainer(), BorderLayout.CENTER);
		}
		return m_topPanel;
	}

	public Component getBtnBarContainer() {
		if (m_btnBarContainer == null) {
			m_btnBarContainer = new UIPanel(new BorderLayout());
			m_btnBarContainer.setName("BtnBarContainer");
			if (getButtonBar() != null)
				m_btnBarContainer.add(getButtonBar(), BorderLayout.CENTER);
		}
		return m_btnBarContainer;
	}

	/**
	 * 按钮栏；没有按钮栏时为null。
	 */
	public ButtonBar getButtonBar() {
		// The bar is created only when hasButtonBar is true; otherwise this stays null for the
		// life of the frame, which is why callers check for null.
		if (m_buttonBar == null && m_hasButtonBar) {
			m_buttonBar = new ButtonBar(this);
			m_buttonBar.setName("ButtonBar");
			m_buttonBar.setPreferredSize(new Dimension(100, 26));
		}
		return m_buttonBar;
	}

	/**
	 * 中部，放标题栏和功能节点面板。
	 */
	public Container getContainerPanel() {
		if (m_containerPanel == null) {
			m_containerPanel = new UIPanel(new BorderLayout());
			m_containerPanel.setName("ContainerPanel");
			// The title sits at the north of the centre panel, and addClientPanel later puts the
			// node panel in its centre.
			m_containerPanel.add(getTitlePanel(), BorderLayout.NORTH);
		}
		return m_containerPanel;
	}

	TitlePanel getTitlePanel() {
		if (m_titlePanel == null) {
			m_titlePanel = new TitlePanel();
			m_titlePanel.add(getTitleLabel());
		}
		return m_titlePanel;
	}

	private UILabel getTitleLabel() {
		if (m_titleLabel == null) {
			m_titleLabel = new UILabel();
			m_titleLabel.setName("TitleLabel");
			// getTitlePanel assigns m_titlePanel before it calls getTitleLabel, so this call
			// returns the existing panel instead of building a second one, and the label takes
			// that panel's font.
			m_titleLabel.setFont(getTitlePanel().getFont());
		}
		return m_titleLabel;
	}

	StatusBar getStatusBar() {
		if (m_statusBar == null) {
			m_statusBar = new StatusBar();
		}
		return m_statusBar;
	}

	/**
	 * 按钮改变后调用：没有可见的按钮时隐去按钮栏。
	 */
	public void checkButtonBar() {
		if (getButtonBar() == null)
			return;
		// The buttons checked here are the ones getValidateBtnArray returns; a null array counts
		// as no visible button.
		ButtonObject[] bos = getButtonBar().getValidateBtnArray();
		boolean show = false;
		// Stops at the first visible button; show stays false when the array is null, empty or all
		// hidden.
		for (int i = 0; bos != null && i < bos.length && !show; i++)
			show = bos[i].isVisible();
		// Visibility is changed and the layout redone only when the state actually differs, so
		// repeated calls with the same buttons cause no layout work.
		if (getBtnBarContainer().isVisible() != show) {
			getBtnBarContainer().setVisible(show);
			revalidate();
		}
	}

	/**
	 * 窗口的键：F10 使按钮栏得到或交还键盘焦点。
	 */
	public void initKeyMap(JComponent com) {
		// WHEN_IN_FOCUSED_WINDOW lets F10 fire wherever the focus is inside the window that holds
		// com.
		InputMap im = com.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), "buttonbar.focus");
		com.getActionMap().put("buttonbar.focus", new ButtonBarKeyAction(KEY_FOCUS));
	}

	/**
	 * 按钮栏有键盘焦点时的键：左右键移动，下键打开弹出菜单，回车执行，Esc 交还焦点。
	 */
	public void regButtonBarKeyMap(JComponent com) {
		// These keys fire only while the focus is inside com, and isEnabled further limits them to
		// a focused bar with no popup open, so arrow and Enter keys in the node's own fields are
		// not taken over.
		InputMap im = com.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap am = com.getActionMap();
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "buttonbar.left");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "buttonbar.right");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "buttonbar.down");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "buttonbar.enter");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "buttonbar.escape");
		am.put("buttonbar.left", new ButtonBarKeyAction(KEY_LEFT));
		am.put("buttonbar.right", new ButtonBarKeyAction(KEY_RIGHT));
		am.put("buttonbar.down", new ButtonBarKeyAction(KEY_DOWN));
		am.put("buttonbar.enter", new ButtonBarKeyAction(KEY_ENTER));
		am.put("buttonbar.escape", new ButtonBarKeyAction(KEY_ESCAPE));
	}

	/**
	 * 关闭前询问功能节点面板，面板同意才关闭。
	 */
	public boolean closeFrame() {
		// If the node panel refuses in onClosing, the frame stays open and false is returned;
		// without a panel, closing always goes ahead.
		if (getToftPanel() != null && !getToftPanel().onClosing())
			return false;
		forceCloseFrame();
		return true;
	}

	/**
	 * 不询问面板的关闭：收起按钮栏的弹出菜单。
	 */
	public void forceCloseFrame() {
		if (getButtonBar() != null)
			getButtonBar().hidePopupMenu();
	}
}

/*
 * Shows the user's desktop icons in a scroll pane that wraps a JGraph, where each cell is a
 * DesktopIcon backed by either a function shortcut or a custom menu item. Both lists are loaded
 * once, from the login session bean or else from the query service, and kept in step with the
 * server as icons are added, renamed, re-imaged or deleted. A right click rebuilds a shared popup
 * menu, and a double click opens the function node or runs the menu item. The inner FlowLayout
 * subclass sorts the cell views and writes each icon's bounds into its cell attributes. The
 * large-icon, all-text, single-column and sort-mode choices are read from and saved back to the
 * client setup.
 */
package nc.ui.sm.desktopicon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.MouseInputAdapter;

import nc.bs.uap.sf.facility.SFServiceFacility;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.ClientEnvironment;
import nc.ui.pub.beans.MessageDialog;
import nc.ui.pub.beans.UICheckBoxMenuItem;
import nc.ui.pub.beans.UIMenu;
import nc.ui.pub.beans.UIMenuItem;
import nc.ui.pub.beans.UIPopupMenu;
import nc.ui.pub.beans.UIRadioButtonMenuItem;
import nc.ui.pub.beans.UIScrollPane;
import nc.ui.sm.clientsetup.ClientSetup;
import nc.ui.sm.clientsetup.ClientSetupCache;
import nc.ui.sm.cmenu.AddIconDialog;
import nc.ui.sm.cmenu.CMenuItem;
import nc.ui.sm.cmenu.Desktop;
import nc.ui.sm.cmenu.IconLibManageDialog;
import nc.ui.sm.custommenu.CustomMenuItemFactory;
import nc.ui.sm.custommenu.ICreateCustomMenuItem;
import nc.ui.sm.custommenu.IDoneCustomMenuItem;
import nc.ui.sm.funcreg.FuncRegTree;
import nc.ui.sm.login.ClientAssistant;
import nc.ui.uap.sf.SFClientUtil;
import nc.vo.pub.BusinessException;
import nc.vo.sm.cmenu.CustomMenuIconVO;
import nc.vo.sm.cmenu.CustomMenuItemVO;
import nc.vo.sm.cmenu.CustomMenuShortcutVO;
import nc.vo.sm.cmenu.IDesktopIconVO;
import nc.vo.sm.custommenu.CustomMenuItemConfig;
import nc.vo.sm.funcreg.FuncRegisterVO;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultGraphSelectionModel;
import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;

public class DesktopIconPanel extends UIScrollPane {

	/**
	 * The two sort-mode values are compared by equals in sortIcons and getPanelPopupMenu and
	 * stored under the class name plus "sortmode" in the client setup.
	 */
	private static final String SORT_BY_TEXT = "DESKTOP_ICON_SORT_BY_TEXT";//按照图标文字排序
	private static final String SORT_BY_TYPE = "DESKTOP_ICON_SORT_BY_TYPE";//按照图标类型排序

	// 排序方式
	private String sortMode = SORT_BY_TEXT;

	/**
	 * Stays null until getShortcutVOs or getMenuItemVOs first fills it; after that each list
	 * mirrors the icons created from it.
	 */
	private ArrayList<CustomMenuShortcutVO> alShortcut = null;
	private ArrayList<CustomMenuItemVO> alMenuItem = null;

	private UIPopupMenu m_panelPopupMenu = null;
	private UIMenuItem m_manageIconLib = null;
	private UIMenuItem m_addIcon = null;
	private UIMenuItem m_delete = null;
	private UIMenuItem m_changeIcon = null;
	private UIMenuItem m_iconRename = null;

	/**
	 * Built once while the popup menu is first assembled, with one item per configured custom menu
	 * type, and re-added to a submenu on each right click.
	 */
	private UIMenuItem[] customMenuItems = null;

	private UIMenuItem m_updateCustomMenuItem = null;

	private UIRadioButtonMenuItem rbSortByText = null;
	private UIRadioButtonMenuItem rbSortByType = null;

	private UIRadioButtonMenuItem m_rbLargeIcon = null;
	private UIRadioButtonMenuItem m_rbsmallIcon = null;
	private UICheckBoxMenuItem m_cbShowAllText = null;
	private UICheckBoxMenuItem m_cbSingleColumn = null;
	/**
	 * Groups only the large and small icon radio items; the two sort radio items use a separate
	 * local group.
	 */
	private ButtonGroup m_butnGroup = new ButtonGroup();

	// 图标库管理对话框
	private IconLibManageDialog m_iconLibManageDialog = null;

	// 默认图标, 从数据库中获取
	private static CustomMenuIconVO defaultIconVO = null;

	/**
	 * One instance is registered both as mouse listener and as motion listener, so press and click
	 * handling share it.
	 */
	private MouseHandler mouseHandler = new MouseHandler();

	/**
	 * initialize must run first, because showIcons inserts cells into the graph and the layout
	 * that initialize installs.
	 */
	public DesktopIconPanel(Vector powerfunIDs) {
		initialize();// 初始化参数
		showIcons(powerfunIDs);
	}

	/**
	 * Calling the two getters loads the lists on first use, so this check may query the server.
	 */
	public boolean isEmpty() {
		return getShortcutVOs().isEmpty() && getMenuItemVOs().isEmpty();
	}

	private JGraph desktopIconPane = null;
	private DefaultGraphModel model = null;

	/**
	 * Built lazily with handles hidden, single selection, and moving, resizing and in-place
	 * editing off, so the user can only select and click icons. The custom UI and cell view
	 * factory decide how each DesktopIcon is drawn, and registering with the tooltip manager lets
	 * cells show tooltips.
	 */
	private JGraph getDesktopIconPane() {
		if (desktopIconPane == null) {
			desktopIconPane = new JGraph();
			desktopIconPane.setUI(new DesktopIconPaneUI(desktopIconPane));
			desktopIconPane.setHandleSize(0);
			desktopIconPane.setModel(getModel());
			desktopIconPane.getSelectionModel().setSelectionMode(
					DefaultGraphSelectionModel.SINGLE_GRAPH_SELECTION);
			desktopIconPane.setMoveable(false);
			desktopIconPane.setSizeable(false);
			desktopIconPane.setEditable(false);
			desktopIconPane.setBackground(Color.white);
			// 设置桌面图标的单元格视图工厂
			desktopIconPane.getGraphLayoutCache().setFactory(
					new DesktopIconCellViewFactory());
			ToolTipManager.sharedInstance().registerComponent(desktopIconPane);
		}
		return desktopIconPane;
	}

	private DefaultGraphModel getModel() {
		if (model == null)
			model = new DefaultGraphModel();
		return model;
	}

	private void initialize() {
		// 从客户端配置中获取桌面图标的排序方式
		ClientSetup setup = ClientSetupCache.getCurrentClientSetup();
		// The stored value decides the initial sort; SORT_BY_TEXT is the fallback when the setup
		// holds none.
		sortMode = (String) setup.getValue(
				DesktopIconPanel.class.getName() + "sortmode", SORT_BY_TEXT);
		// Left alignment with a 6 pixel horizontal and 3 pixel vertical gap; layoutContainer and
		// moveComponents read these gaps back through getHgap and getVgap.
		DesktopIconPanelLayout layout = new DesktopIconPanelLayout(
				FlowLayout.LEFT, 6, 3);
		getDesktopIconPane().setLayout(layout);

		setViewportView(getDesktopIconPane());

		getDesktopIconPane().addMouseListener(mouseHandler);
		getDesktopIconPane().addMouseMotionListener(mouseHandler);
	}

	/**
	 * Posts a synthetic press and release at (0,0) to the event queue instead of laying out
	 * directly, so the refresh runs after pending events. The press reaches
	 * MouseHandler.mousePressed, which reloads the views (or refreshes the cell found at that
	 * point), lays out and repaints.
	 */
	private void updateIconPanelUI() {
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
				new MouseEvent(getDesktopIconPane(), MouseEvent.MOUSE_PRESSED,
						System.currentTimeMillis(), 0, 0, 0, 1, false));
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
				new MouseEvent(getDesktopIconPane(), MouseEvent.MOUSE_RELEASED,
						System.currentTimeMillis(), 0, 0, 0, 1, false));
	}

	/**
	 * 根据权限刷新桌面图标
	 */
	public void showIcons(Vector powerFuncIDs) {
		// Exceptions are printed only, so a failed load leaves whatever icons were inserted before
		// the failure.
		try {
			// Nothing is shown or cleared unless the applet reports a user session.
			if (Desktop.getApplet().isUser()) {
				
				// All root cells are removed first, so calling this again with a new permission
				// list rebuilds the desktop rather than adding duplicates.
				getDesktopIconPane().getGraphLayoutCache().remove(getDesktopIconPane().getRoots());

				// show shortcut
				DesktopIcon shortcutIcon = null;
				CustomMenuShortcutVO shortcut = null;
				int count = getShortcutVOs().size();
				for (int i = 0; i < count; i++) {
					shortcut = getShortcutVOs().get(i);
					// Shortcuts appear only when their function id is in the permission vector,
					// matched with Vector.contains and therefore equals; the stored shortcut VO
					// stays in the list even when hidden.
					if (powerFuncIDs.contains(shortcut.getFuncId())) {
						// 是否有访问相应功能的权限，如果没有权限则不显示
						shortcutIcon = createDesktopShortcutIcon(shortcut);
						// 创建桌面图标，并插入到当前桌面中
						getDesktopIconPane().getGraphLayoutCache().insert(shortcutIcon);
					}
				}
				// show menu items
				DesktopIcon itemIcon = null;
				CustomMenuItemVO itemVO = null;
				count = getMenuItemVOs().size();
				for (int i = 0; i < count; i++) {
					itemVO = getMenuItemVOs().get(i);
					// Menu items carry no function id and are inserted without a permission check.
					itemIcon = createDesktopMenuItemIcon(itemVO);
					getDesktopIconPane().getGraphLayoutCache().insert(itemIcon);
				}
				getDesktopIconPane().doLayout();
				getDesktopIconPane().repaint();
				// doLayout sorts and positions the new cells; the synthetic mouse events then
				// trigger a second reload and layout after pending events.
				updateIconPanelUI();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取默认图标
	 */
	private static CustomMenuIconVO getDefaultIconVO() {
		// The static cache is set only on success, so after a failed query the next call asks the
		// service again.
		if (defaultIconVO == null) {
			try {
				defaultIconVO = SFServiceFacility.getCustomMenuQueryService()
						.getDefaultIconVO();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return defaultIconVO;
	}

	/**
	 * 根据快捷方式创建相应的桌面图标
	 */
	private DesktopIcon createDesktopShortcutIcon(CustomMenuShortcutVO shortcut) {
		// 创建新的桌面图标
		DesktopIcon desktopIcon = new DesktopIcon(shortcut, true);
		// 设置桌面图标的显示方式
		desktopIcon.setShowAllText(isDisplayAllText());
		desktopIcon.setLargeIcon(isLargeIcon());
		// The saved setting is applied first and then overridden by the large-icon radio item once
		// the popup menu has created it, so new icons match what the menu currently shows.
		if (m_rbLargeIcon != null) {
			desktopIcon.setLargeIcon(m_rbLargeIcon.isSelected());
		}
		return desktopIcon;
	}

	/**
	 * Same display rules as createDesktopShortcutIcon, but the icon is backed by a custom menu
	 * item VO.
	 */
	private DesktopIcon createDesktopMenuItemIcon(CustomMenuItemVO itemVO) {
		// 创建新的桌面图标
		DesktopIcon desktopIcon = new DesktopIcon(itemVO, false);
		// 设置桌面图标的显示方式
		desktopIcon.setShowAllText(isDisplayAllText());
		desktopIcon.setLargeIcon(isLargeIcon());
		if (m_rbLargeIcon != null) {
			desktopIcon.setLargeIcon(m_rbLargeIcon.isSelected());
		}
		return desktopIcon;
	}

	/**
	 * 创建新的快捷键
	 */
	public void createNewShortcut(CMenuItem item) {
		// Only leaf menu nodes carry a function to open, so folders are refused with a warning.
		if (!item.isLeaf()) {
			MessageDialog.showWarningDlg(this, NCLangRes.getInstance()
					.getStrByID("smcomm", "UPP1005-000070")/* 警告 */, NCLangRes
					.getInstance()
					.getStrByID("smcomm", "UPP1005-000129")/* 对不起，不是叶子节点 */
			);
			return;
		}

		FuncRegisterVO frVO = (FuncRegisterVO) item.getUserObject();
		// A function may have at most one desktop shortcut; the check uses the menu node's own
		// flag.
		if (item.hasShortCut()) {
			MessageDialog.showHintDlg(this, NCLangRes.getInstance().getStrByID(
					"smcomm", "UPP1005-000130")/* 提示 */,
					NCLangRes.getInstance()
							.getStrByID("smcomm", "UPP1005-000131")/*
																	 * 此项功能包含的快捷键已经添加到桌面上
																	 */);
			return;
		}
		// The input defaults to the function's display text built from its code and name; the user
		// may edit it.
		String iconText = (String) MessageDialog.showInputDlg(this,
				NCLangRes.getInstance()
						.getStrByID("smcomm", "UPP1005-000132")/* 输入 */,
				NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000133")/*
																				 * 请输入桌面图标文字
																				 */,
				FuncRegTree.getFunTransStr(frVO.getFunCode(), frVO.getFunName()));
		// Null means the dialog was cancelled; an empty string is not rejected and becomes the
		// icon text.
		if (iconText == null) {
			return;
		}
		CustomMenuShortcutVO shortcut = new CustomMenuShortcutVO();
		shortcut.setUserId(ClientEnvironment.getInstance().getUser()
				.getPrimaryKey());
		shortcut.setFuncId(frVO.getPrimaryKey());
		shortcut.setIconText(iconText);
		// The server insert comes first and supplies the id; the VO is added to the list and the
		// graph only after it succeeds, so a BusinessException leaves local state unchanged.
		try {
			// 将快捷键插入数据库
			String shortcutId = SFServiceFacility.getCustomMenuService()
					.insertShortcut(shortcut);
			shortcut.setCCustomMenuShortcutID(shortcutId);
			// 根据快捷键值对象创建桌面图标
			DesktopIcon newIcon = createDesktopShortcutIcon(shortcut);
			// 将新创建的快捷键放入到shortcutVOS中
			getShortcutVOs().add(shortcut);
			// 将新创建的桌面图标插入到当前桌面上
			getDesktopIconPane().getGraphLayoutCache().insert(newIcon);
		} catch (BusinessException e) {
			e.printStackTrace();
			MessageDialog.showErrorDlg(
					this,
					NCLangRes.getInstance().getStrByID("sysframev5",
							"UPPsysframev5-000062")/* 异常 */, e.getMessage());
		}
	}

	/**
	 * Builds, validates and saves a custom menu item of the given type through the handler
	 * registered for that type code. Nothing happens when no handler exists or the handler returns
	 * null, which is how a cancelled creation is signalled.
	 */
	public void createNewMenuItem(String itemTypeCode) {
		// 获取对应的创建菜单项的Handler
		ICreateCustomMenuItem menuItem = CustomMenuItemFactory.getInstance()
				.getCreateCustomMenuItem(itemTypeCode);
		if (menuItem != null) {
			CustomMenuItemVO itemVO = menuItem
					.createNewCustomMenuItemVO(ClientAssistant.getApplet());
			if (itemVO != null) {
				try {
					// Validation runs before the type code and user id are set, and an exception
					// from validate or insertButton skips both the list and the graph, with its
					// message shown under the warning title.
					menuItem.validate(itemVO);
					itemVO.setTypecode(itemTypeCode);
					itemVO.setUserid(Desktop.getCE().getUser().getPrimaryKey());
					// 将自定义菜单项保存到数据库中
					String itemid = SFServiceFacility.getCustomMenuService()
							.insertButton(itemVO);
					itemVO.setItemid(itemid);
					// 根据菜单项值对象创建桌面图标
					DesktopIcon newIcon = createDesktopMenuItemIcon(itemVO);
					// 将新创建的菜单项放入到menuItemVOs中
					getMenuItemVOs().add(itemVO);
					// 将新创建的桌面图标插入到当前桌面上
					getDesktopIconPane().getGraphLayoutCache()
							.insert(newIcon);
				} catch (Exception e) {
					MessageDialog
							.showErrorDlg(
									this,
									NCLangRes.getInstance().getStrByID(
											"smcomm", "UPP1005-000070"),
									e.getMessage());
				}
			}
		}
	}

	/**
	 * 获得所有快捷键数据
	 */
	private ArrayList<CustomMenuShortcutVO> getShortcutVOs() {
		// Loaded once per panel; later changes go through createNewShortcut and DelshortcutAction,
		// not a reload.
		if (alShortcut == null) {
			try {
				// The list is created before the fetch, so if the fetch throws an empty list stays
				// cached and is not retried.
				alShortcut = new ArrayList<CustomMenuShortcutVO>();
				// 优先从loginSessBean中获取, 没有时再查询数据库
				CustomMenuShortcutVO[] shortcuts = (CustomMenuShortcutVO[]) Desktop
						.getApplet().getLoginSessBean().get("shortcutVO");
				// The session bean holds data fetched at login; the server is asked only when it
				// has no "shortcutVO" entry.
				if (shortcuts == null) {
					CustomMenuShortcutVO conditionVO = new CustomMenuShortcutVO();
					conditionVO.setUserId(Desktop.getCE().getUser()
							.getPrimaryKey());
					shortcuts = SFServiceFacility
							.getCustomMenuQueryService().queryShortcutsByVO(
									conditionVO, new Boolean(true));
				}
				// A null result from both sources leaves the list empty rather than null.
				if (shortcuts != null) {
					alShortcut.addAll(Arrays.asList(shortcuts));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return alShortcut;
	}

	/**
	 * 获得所有用户自定义菜单项数据
	 */
	private ArrayList<CustomMenuItemVO> getMenuItemVOs() {
		// Same loading rules as getShortcutVOs, with the session key "menuitemVO" and a button
		// query by user id.
		if (alMenuItem == null) {
			try {
				alMenuItem = new ArrayList<CustomMenuItemVO>();
				CustomMenuItemVO[] items = (CustomMenuItemVO[]) Desktop
						.getApplet().getLoginSessBean().get("menuitemVO");
				if (items == null) {
					CustomMenuItemVO condVo = new CustomMenuItemVO();
					condVo.setUserid(Desktop.getCE().getUser().getPrimaryKey());
					items = SFServiceFacility
							.getCustomMenuQueryService().queryButtonsByVO(
									condVo, Boolean.TRUE);
				}
				if (items != null) {
					alMenuItem.addAll(Arrays.asList(items));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return alMenuItem;
	}

	/**
	 * Created once and reused, so the library dialog keeps its state between openings.
	 */
	private IconLibManageDialog getIconLibManageDialog() {
		if (m_iconLibManageDialog == null) {
			m_iconLibManageDialog = new IconLibManageDialog(this);
		}
		return m_iconLibManageDialog;
	}

	/**
	 * Builds every shared popup item once; mouseClicked then empties the menu and re-adds the
	 * items it needs for each right click. The whole build is wrapped in a Throwable catch that
	 * only prints, so the menu object is still returned.
	 */
	private UIPopupMenu getPanelPopupMenu() {
		if (m_panelPopupMenu == null) {
			try {
				m_panelPopupMenu = new UIPopupMenu();
				m_manageIconLib = new UIMenuItem();
				m_manageIconLib.setAction(new ManageIconLibAction());
				m_manageIconLib.setText(NCLangRes.getInstance().getStrByID(
						"smcomm", "UPP1005-000180"));
				m_addIcon = new UIMenuItem();
				m_addIcon.setAction(new AddIconAction());
				m_addIcon.setText(NCLangRes.getInstance().getStrByID("smcomm",
						"UPP1005-000115"));

				rbSortByText = new UIRadioButtonMenuItem();
				rbSortByText.setAction(new SortIconAction(SORT_BY_TEXT));
				rbSortByText.setText(NCLangRes.getInstance().getStrByID(
						"sysframev5", "DesktopIconPanel-00000000"));
				rbSortByType = new UIRadioButtonMenuItem();
				rbSortByType.setAction(new SortIconAction(SORT_BY_TYPE));
				rbSortByType.setText(NCLangRes.getInstance().getStrByID(
						"sysframev5", "DesktopIconPanel-00000001"));
				// A separate group keeps exactly one sort choice selected; the selection mirrors
				// the sortMode read from the setup.
				ButtonGroup group = new ButtonGroup();
				group.add(rbSortByText);
				group.add(rbSortByType);

				if (SORT_BY_TYPE.equals(sortMode)) {
					rbSortByType.setSelected(true);
				} else {// 默认按图标文字排序
					rbSortByText.setSelected(true);
				}

				// Both size radio items share one action, which reads m_rbLargeIcon's state, so
				// either click gives the same result.
				ChangeIconStyleAction action = new ChangeIconStyleAction();
				m_rbLargeIcon = new UIRadioButtonMenuItem();
				m_rbLargeIcon.setAction(action);
				m_rbLargeIcon.setText(NCLangRes.getInstance().getStrByID(
						"sysframev5", "UPPsysframev5-000029"));// 大图标
				m_rbsmallIcon = new UIRadioButtonMenuItem();
				m_rbsmallIcon.setAction(action);
				m_rbsmallIcon.setText(NCLangRes.getInstance().getStrByID(
						"sysframev5", "UPPsysframev5-000030"));// 小图标

				// Initial selection follows the saved large-icon setting, after which
				// createDesktopShortcutIcon and createDesktopMenuItemIcon prefer this radio item.
				m_butnGroup.add(m_rbLargeIcon);
				m_butnGroup.add(m_rbsmallIcon);
				if (isLargeIcon()) {
					m_rbLargeIcon.setSelected(true);
				} else {
					m_rbsmallIcon.setSelected(true);
				}

				m_cbShowAllText = new UICheckBoxMenuItem();
				m_cbShowAllText.setAction(new ShowAllTextAction());
				m_cbShowAllText.setSelected(isDisplayAllText());
				m_cbShowAllText.setText(NCLangRes.getInstance().getStrByID(
						"sysframev5", "UPPsysframev5-000125"));// 显示全部文字

				m_cbSingleColumn = new UICheckBoxMenuItem();
				m_cbSingleColumn.setAction(new SingleColumnSortAction());
				m_cbSingleColumn.setSelected(isSingleColumn());
				m_cbSingleColumn.setText(NCLangRes.getInstance().getStrByID(
						"sysframev5", "UPPsysframev5-000126"));// 单列排列

				// These two adds are cleared by the first removeAll in mouseClicked; the lasting
				// effect of this block is the fields it fills.
				m_panelPopupMenu.add(m_manageIconLib);
				m_panelPopupMenu.add(m_addIcon);

				// 添加自定义菜单项
				customMenuItems = getCustomMenuItems();

				// Added to the menu only when the right-clicked icon is a custom menu item.
				m_updateCustomMenuItem = new UIMenuItem();
				m_updateCustomMenuItem.setAction(new updateCustomMenuItemAction());
				String text = NCLangRes.getInstance().getString("custommenu", "修改自定义菜单", "custommenu-00002");
				m_updateCustomMenuItem.setText(text);
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}

		return m_panelPopupMenu;
	}

	/**
	 * Saves the large-icon choice, then pushes it to every DesktopIcon root; passing each icon's
	 * own text to valueForCellChanged changes no value but makes the graph rebuild that cell's
	 * view at the new size.
	 */
	private void setIconStyle() {
		setIsLargeIcon(m_rbLargeIcon.isSelected());

		Object[] objs = getDesktopIconPane().getRoots();
		int count = objs == null ? 0 : objs.length;
		DesktopIcon icon = null;
		for (int i = 0; i < count; i++) {
			if (objs[i] instanceof DesktopIcon) {
				icon = (DesktopIcon) objs[i];
				icon.setLargeIcon(isLargeIcon());
				getDesktopIconPane().getGraphLayoutCache().valueForCellChanged(
						icon, icon.getText());
			}
		}
		updateIconPanelUI();
	}

	private UIMenuItem getDeleteMenuItem() {
		if (m_delete == null) {
			m_delete = new UIMenuItem();
			m_delete.setAction(new DelshortcutAction());
			m_delete.setText(NCLangRes.getInstance().getStrByID("smcomm",
					"UPP1005-000154")/* 从桌面上删除该图标 */);
		}
		return m_delete;
	}

	private UIMenuItem getChangeIconMenuItem() {
		if (m_changeIcon == null) {
			m_changeIcon = new UIMenuItem();
			m_changeIcon.setAction(new ChangIconAction());
			m_changeIcon.setText(NCLangRes.getInstance().getStrByID("smcomm",
					"UPP1005-000152")/* 更改图标 */);
		}
		return m_changeIcon;
	}
	/**
	 * One menu item per configuration from the factory, each tied to its type code through
	 * CustomMenuItemAction and labelled from the resource bundle with the configured default name
	 * as fallback. The array order follows the hash set's iteration, not the configuration order.
	 */
	private  UIMenuItem[] getCustomMenuItems() {
		HashSet<UIMenuItem> set = new HashSet<UIMenuItem>();
		// 获取所有配置的菜单项处理器
		CustomMenuItemConfig[] configs = CustomMenuItemFactory.getInstance()
				.getAllMenuItemConfs();
		// A null configuration array gives an empty result, and mouseClicked then shows no custom
		// submenu.
		int count = configs == null ? 0 : configs.length;
		for (int i = 0; i < count; i++) {
			final CustomMenuItemConfig config = configs[i];
			UIMenuItem child = new UIMenuItem();
			child.setAction(new CustomMenuItemAction(config.getTypeCode()));
			String displayName = NCLangRes.getInstance().getString(
					"custommenu", config.getDefDisplayName(), config.getResId()
			);
			child.setText(displayName);
			set.add(child);
		}
		return set.toArray(new UIMenuItem[0]);
	}

	private UIMenuItem getIconRenameMenuItem() {
		if (m_iconRename == null) {
			m_iconRename = new UIMenuItem();
			m_iconRename.setAction(new IconRenameAction());
			m_iconRename.setText(NCLangRes.getInstance().getStrByID("smcomm",
					"UPP1005-000153")/* 图标改名 */);
		}
		return m_iconRename;
	}

	public static void main(String[] args) {
	}

	private class ManageIconLibAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			getIconLibManageDialog().showModal();
		}
	}

	private class AddIconAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			// 创建新图标对话框
			AddIconDialog dlg = new AddIconDialog(DesktopIconPanel.this);
			dlg.showModal();
		}
	}

	/**
	 * Each instance remembers one sort mode; choosing it changes the shared sortMode, relays out
	 * the icons and saves the mode.
	 */
	private class SortIconAction extends AbstractAction {
		
		private String mSortMode = null;
		
		public SortIconAction(String sortMode){
			mSortMode = sortMode;
		}
		
		public void actionPerformed(ActionEvent e) {
			// Locks on the graph so the mode change and the layout that reads it happen together
			// for code that locks the same object.
			synchronized (getDesktopIconPane()) {
				sortMode = mSortMode;
				getDesktopIconPane().doLayout();
				getDesktopIconPane().repaint();
				ClientSetup setup = ClientSetupCache.getCurrentClientSetup();
				setup.put(DesktopIconPanel.class.getName() + "sortmode",
						sortMode);
				ClientSetupCache.storeCurrentClientSetup();
			}
		}
	}
	/**
	 * Public so one instance per type code can be attached to the custom submenu items; a click
	 * creates a new item of that type.
	 */
	public class CustomMenuItemAction extends AbstractAction {
		private String typeCode = null;
		public CustomMenuItemAction(String typeCode) {
			this.typeCode = typeCode;
		}
		public void actionPerformed(ActionEvent e) {
			DesktopIconPanel.this.createNewMenuItem(typeCode);
		}
	}

	/**
	 * Deletes the selected icon's VO on the server with the call for its kind, then drops it from
	 * the local list and removes the cell. Any exception, including a server failure, is only
	 * printed, and because the server call comes first, nothing local is removed in that case.
	 */
	private class DelshortcutAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			try {
				Object o = getDesktopIconPane().getSelectionCell();
				if (o != null && o instanceof DesktopIcon) {
					DesktopIcon icon = (DesktopIcon) o;
					IDesktopIconVO iconVO = icon.getIconVO();
					if(iconVO instanceof CustomMenuShortcutVO){
						SFServiceFacility.getCustomMenuService()
								.deleteShortcut(
										(CustomMenuShortcutVO) iconVO);
						// ArrayList.remove(Object) matches by equals, so it relies on the VO being
						// the instance or an equal of the one the list holds.
						getShortcutVOs().remove(iconVO);
					}else if(iconVO instanceof CustomMenuItemVO){
						SFServiceFacility.getCustomMenuService().deleteButton((CustomMenuItemVO)iconVO);
						getMenuItemVOs().remove(iconVO);
					}
					// The cell is removed even when the VO is neither known type, so such an icon
					// disappears locally without a server call.
					getDesktopIconPane().getGraphLayoutCache().remove(new Object[]{o});
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}

	/**
	 * Renames the selected icon in the VO and on the server, then updates the cell text.
	 */
	private class IconRenameAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			try {
				Object o = getDesktopIconPane().getSelectionCell();
				if (o != null && o instanceof DesktopIcon) {
					DesktopIcon icon = (DesktopIcon) o;
					String oldname = icon.getText();
					String newName = (String) MessageDialog.showInputDlg(
							desktopIconPane, NCLangRes.getInstance()
									.getStrByID("smcomm",
											"UPP1005-000150")/* 重命名图标 */,
							NCLangRes.getInstance().getStrByID("smcomm",
									"UPP1005-000151")/*
														 * 图标的新名称
														 */, oldname, 20);
					// Blank names and names whose trimmed form equals the old text are ignored;
					// otherwise the name is stored as typed, untrimmed.
					if (newName != null && newName.trim().length() > 0
							&& !newName.trim().equals(oldname)) {
						IDesktopIconVO iconVO = icon.getIconVO();
						if(iconVO instanceof CustomMenuShortcutVO){
							CustomMenuShortcutVO shortCut = (CustomMenuShortcutVO) iconVO;
							shortCut.setIconText(newName);
							SFServiceFacility.getCustomMenuService()
									.updateShortcut(shortCut);
						}else if(iconVO instanceof CustomMenuItemVO){
							CustomMenuItemVO itemVO = (CustomMenuItemVO) iconVO;
							itemVO.setItemname(newName);
							SFServiceFacility.getCustomMenuService().updateButton(itemVO);
						}
						// The VO was changed in place, so setting it back mainly makes the icon
						// re-read it before valueForCellChanged redraws with the new name.
						icon.setIconVO(iconVO);
						
						getDesktopIconPane().getGraphLayoutCache()
								.valueForCellChanged(icon, newName);
					}
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}

	/**
	 * Applies the checkbox state to every DesktopIcon root and refreshes each cell's view, then
	 * saves the choice and schedules a relayout, since full text can change icon heights.
	 */
	private class ShowAllTextAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			boolean showAllText = m_cbShowAllText.isSelected();
			Object[] objs = getDesktopIconPane().getRoots();
			int count = objs == null ? 0 : objs.length;
			DesktopIcon icon = null;
			for (int i = 0; i < count; i++) {
				if (objs[i] instanceof DesktopIcon) {
					icon = (DesktopIcon) objs[i];
					icon.setShowAllText(showAllText);
					getDesktopIconPane().getGraphLayoutCache()
							.valueForCellChanged(icon, icon.getText());
				}
			}
			setIsDisplayAllText(showAllText);
			updateIconPanelUI();
		}
	}

	/**
	 * Only saves the flag; layoutContainer reads isSingleColumn on the next layout, which
	 * updateIconPanelUI triggers.
	 */
	private class SingleColumnSortAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			setIsSingleColumn(m_cbSingleColumn.isSelected());
			updateIconPanelUI();
		}
	}

	/**
	 * Shared by both size radio items; any failure while restyling is printed and the menu stays
	 * usable.
	 */
	private class ChangeIconStyleAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			try {
				setIconStyle();
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}
	
	/**
	 * Lets the type's handler edit the selected custom menu item in place, then validates and
	 * saves it.
	 */
	private class updateCustomMenuItemAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			try {
				Object o = getDesktopIconPane().getSelectionCell();
				if (o != null && o instanceof DesktopIcon) {
					DesktopIcon icon = (DesktopIcon) o;
					IDesktopIconVO iconVO = icon.getIconVO();
					if (iconVO instanceof CustomMenuItemVO) {
						CustomMenuItemVO itemVO = (CustomMenuItemVO) iconVO;
						String itemType = itemVO.getTypecode();
						// 获取菜单项的Handler
						ICreateCustomMenuItem menuItem = CustomMenuItemFactory.getInstance().getCreateCustomMenuItem(itemType);
						if (menuItem != null) {
							// false from the handler means nothing changed, so no validation or
							// save takes place. A refused or unsaved change is taken back.
							String[] old = { itemVO.getCommand(), itemVO.getItemname(), itemVO.getItemhint() };
							// The handler receives the live VO, which is why the three fields were
							// copied first.
							boolean isUpdate = menuItem.updateCustomMenuItemVO(ClientAssistant.getApplet(), itemVO);
							if (isUpdate) {
								try {
									menuItem.validate(itemVO);
									SFServiceFacility.getCustomMenuService().updateButton(itemVO);
									icon.setIconVO(itemVO);
									getDesktopIconPane().getGraphLayoutCache().valueForCellChanged(icon, icon.getText());
								} catch (Exception ex) {
									itemVO.setCommand(old[0]);
									itemVO.setItemname(old[1]);
									itemVO.setItemhint(old[2]);
									MessageDialog.showErrorDlg(ClientAssistant.getApplet(), NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000070")/* 警告 */, ex.getMessage());
								}
							}
						}
					}
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}

	/**
	 * Lets the user pick a library icon for the selected desktop icon and saves its id in the VO
	 * field for that kind.
	 */
	private class ChangIconAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			try {
				Object o = getDesktopIconPane().getSelectionCell();
				if (o != null && o instanceof DesktopIcon) {
					DesktopIcon icon = (DesktopIcon) o;
					try {
						// Opened as a separate dialog each time, not the cached library dialog,
						// with its close button relabelled.
						IconLibManageDialog dlg = new IconLibManageDialog(
								DesktopIconPanel.this, NCLangRes.getInstance()
										.getStrByID("smcomm",
												"UPP1005-000149")/*
																		 * 更改图标
																		 */, 0);
						dlg.getCloseButton().setText(
								NCLangRes.getInstance().getStrByID("smcomm",
										"UC000-0004044"));
						dlg.setTitle(NCLangRes.getInstance().getStrByID(
								"smcomm", "UPP1005-000149")/* 更改图标 */);
						dlg.showModal();
						// Without OK the icon is left untouched; the VO and server are updated
						// only for a confirmed choice.
						if (dlg.isOK()) {
							CustomMenuIconVO iconImg = dlg.getSelectedIcon();
							String iconid = iconImg.getCIconID();
							IDesktopIconVO iconVO = icon.getIconVO();
							if(iconVO instanceof CustomMenuShortcutVO){
								CustomMenuShortcutVO shortcut = (CustomMenuShortcutVO)iconVO;
								shortcut.setIconId(iconid);
								SFServiceFacility.getCustomMenuService().updateShortcut(shortcut);
							}else if(iconVO instanceof CustomMenuItemVO){
								CustomMenuItemVO itemVO = (CustomMenuItemVO)iconVO;
								itemVO.setIconpath(iconid);
								SFServiceFacility.getCustomMenuService().updateButton(itemVO);
							}
							icon.setIconVO(iconVO);
							getDesktopIconPane().getGraphLayoutCache()
									.valueForCellChanged(icon, icon.getText());
						}
						// Destroyed on both OK and cancel, but skipped if anything above throws,
						// since the Throwable catch bypasses it.
						dlg.destroy();
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}

	/*
	 * 事件处理类
	 */
	private class MouseHandler extends MouseInputAdapter {
		/**
		 * Each press refreshes the pressed cell's view, or reloads every view when the press is on
		 * empty space, then relays out and repaints. updateIconPanelUI relies on this through its
		 * synthetic press.
		 */
		public void mousePressed(MouseEvent e) {
			Point p = e.getPoint();
			// 刷新选定的图标
			Object o = getDesktopIconPane().getSelectionCellAt(p);
			if (o != null && o instanceof DesktopIcon) {
				DesktopIcon selIcon = (DesktopIcon) o;
				getDesktopIconPane().getGraphLayoutCache()
						.valueForCellChanged(selIcon, selIcon.getText());
			} else {
				// reload rebuilds all cell views from the model, which also picks up bounds that
				// moveComponents wrote into the attributes.
				getDesktopIconPane().getGraphLayoutCache().reload();
			}
			getDesktopIconPane().doLayout();
			getDesktopIconPane().repaint();
		}

		/**
		 * A right click builds a popup menu for the point; a left double click on an icon runs it.
		 * Single left clicks only select, through the graph's own handling.
		 */
		public void mouseClicked(MouseEvent e) {
			Point p = e.getPoint();
			Object selObj = getDesktopIconPane().getSelectionCellAt(p);
			DesktopIcon icon = null;
			if (SwingUtilities.isRightMouseButton(e)) {
				// No menu is offered while the applet reports it is busy.
				if (Desktop.getApplet().isBusy()) {
					return;
				}
				// The first call here also builds the shared items, so the fields added below are
				// non-null afterwards unless that build failed.
				getPanelPopupMenu().removeAll();
				if (selObj != null && selObj instanceof DesktopIcon) {
					// 删除
					getPanelPopupMenu().add(getDeleteMenuItem());
					// 更改图标
					getPanelPopupMenu().add(getChangeIconMenuItem());
					// 更改图标名称
					getPanelPopupMenu().add(getIconRenameMenuItem());
					// 分隔符
					getPanelPopupMenu().addSeparator();
					// 取得选中的图标
					icon = (DesktopIcon) selObj;
				}

				// 图标库管理
				getPanelPopupMenu().add(m_manageIconLib);
				// 添加图标
				getPanelPopupMenu().add(m_addIcon);
				// 分隔符
				getPanelPopupMenu().addSeparator();
				// 大图标
				getPanelPopupMenu().add(m_rbLargeIcon);
				// 小图标
				getPanelPopupMenu().add(m_rbsmallIcon);
				// 分隔符
				getPanelPopupMenu().addSeparator();
				// 显示全部文字
				getPanelPopupMenu().add(m_cbShowAllText);
				// 单列排列
				getPanelPopupMenu().add(m_cbSingleColumn);
				// 分隔符
				getPanelPopupMenu().addSeparator();
				// 按桌面图标的字符排序
				getPanelPopupMenu().add(rbSortByText);
				// 按桌面图标类型排序
				getPanelPopupMenu().add(rbSortByType);
				// 自定义菜单
				if (customMenuItems != null && customMenuItems.length > 0) {
					getPanelPopupMenu().addSeparator();
					String text = NCLangRes.getInstance().getString("custommenu", "自定义菜单", "custommenu-00001");
					UIMenu customMenu = new UIMenu(text);
					for(int i = 0 ; i < customMenuItems.length; i++) {
						customMenu.add(customMenuItems[i]);
					}
					getPanelPopupMenu().add(customMenu);
				}
				
				// Only custom menu items have a handler that can edit them, so the update entry is
				// hidden for shortcuts.
				if(icon!=null && (icon.getIconVO() instanceof CustomMenuItemVO)){
					getPanelPopupMenu().add(m_updateCustomMenuItem);
				}
				// 在当前点击位置显示弹出菜单
				getPanelPopupMenu().show((Component) e.getSource(),
						e.getPoint().x, e.getPoint().y);

			} else if (selObj != null && selObj instanceof DesktopIcon
					&& e.getClickCount() == 2) {
				// 双击打开对应功能节点或执行自定义菜单项
				DesktopIcon desktopIcon = (DesktopIcon) selObj;
				IDesktopIconVO iconVO = desktopIcon.getIconVO();
				// A shortcut opens its function node by id; a custom item is run by the handler
				// for its type code, and nothing happens when no handler exists.
				if(iconVO instanceof CustomMenuShortcutVO){
					CustomMenuShortcutVO shortcut = (CustomMenuShortcutVO) iconVO;
					// 打开快捷方式对应的功能节点
					SFClientUtil.openFunNodebyFunId(getDesktopIconPane(), shortcut
							.getFuncId());
				}else if(iconVO instanceof CustomMenuItemVO){
					CustomMenuItemVO itemVO = (CustomMenuItemVO)iconVO;
					IDoneCustomMenuItem menuItem = CustomMenuItemFactory.getInstance().getDoneCustomMenuItem(itemVO.getTypecode());
					if (menuItem != null)
						menuItem.doAction(itemVO);
				}
			}
		}
	}

	/**
	 * A FlowLayout that places graph cell views rather than child components: layoutContainer
	 * sorts the views, groups them into rows and writes bounds into each cell's attributes. Being
	 * an inner class, it reads the panel's sort mode and single-column flag.
	 */
	private class DesktopIconPanelLayout extends FlowLayout {
		public DesktopIconPanelLayout(int align, int hgap, int vgap) {
			super(align, hgap, vgap);
		}

		/*
		 * 调整一行内各图标的位置. 无参数校验
		 */
		private void moveComponents(Container target, CellView[] cells,
				double x, double y, double width, double height,
				double rowStart, double rowEnd, boolean ltr) {
			// Places the views with indexes from rowStart up to rowEnd on one row at height y; x
			// starts at the left edge and width is the spare room on the row.
			synchronized (target.getTreeLock()) {
				// The panel installs LEFT, so with left-to-right orientation no offset is added;
				// the other cases shift the row by part or all of the spare width.
				switch (getAlignment()) {
				case LEFT:
					x += ltr ? 0 : width;
					break;
				case CENTER:
					x += width / 2;
					break;
				case RIGHT:
					x += ltr ? width : 0;
					break;
				case LEADING:
					break;
				case TRAILING:
					x += width;
					break;
				}

				// rowStart is kept as a double by the caller and cast back to an index here.
				for (int i = (int) rowStart; i < rowEnd; i++) {
					CellView m = cells[i];
					Dimension d = getDimension(m);
					if (d != null) {
						Rectangle2D rect = new Rectangle2D.Double();

						double w = d.getWidth();
						double h = d.getHeight();
						double rx, ry;
						// For right-to-left, x is mirrored from the target's width: for a 300
						// pixel target, x of 12 and a width of 80, the icon's left edge is 208.
						if (ltr) {
							rx = x;
							ry = y;
						} else {
							rx = target.getWidth() - x - d.getWidth();
							ry = y;
						}
						rect.setRect(rx, ry, w, h);

						// Bounds go into the cell's attribute map, not onto a component, so they
						// take effect only when the views are reloaded, as layoutContainer does
						// afterwards.
						GraphConstants.setBounds(m.getAttributes(), rect);
						x += d.getWidth() + getHgap();
					}
				}
			}
		}

		/**
		 * Any value other than SORT_BY_TYPE sorts by text.
		 */
		private void sortIcons(CellView[] cvs) {
			if (sortMode.equals(SORT_BY_TYPE))
				sortByType(cvs);
			else
				sortByText(cvs);
		}

		/*
		 * 获取按类型排序时使用的比较字符串
		 */
		private String getCompareString(IDesktopIconVO iconVO) {
			// Shortcuts get four leading spaces, so they sort ahead of items whose type code
			// starts with a character above a space; items group by type code, then by text.
			if(iconVO instanceof CustomMenuShortcutVO){
				return "    " + iconVO.getIconText();
			}else if(iconVO instanceof CustomMenuItemVO){
				CustomMenuItemVO vo = (CustomMenuItemVO)iconVO;
				return vo.getTypecode() + vo.getIconText();
			}
			return iconVO.getIconText();
		}

		/**
		 * Sorts the array in place, which decides the order in which layoutContainer fills rows.
		 */
		private void sortByType(CellView[] cvs) {
			Arrays.sort(cvs, new Comparator<CellView>() {
				public int compare(CellView cv1, CellView cv2) {
					if (cv1 != null && cv2 != null) {
						Object o1 = cv1.getCell();
						Object o2 = cv2.getCell();
						if (o1 instanceof DesktopIcon
								&& o2 instanceof DesktopIcon) {
							DesktopIcon icon1 = (DesktopIcon) o1;
							DesktopIcon icon2 = (DesktopIcon) o2;
							String text1 = getCompareString(icon1.getIconVO());
							String text2 = getCompareString(icon2.getIconVO());
							if(text2 == null) text2 = "";
							try {
								// Text is encoded with the platform default charset and decoded as
								// ISO-8859-1, so each byte becomes one char from 0 to 255 and
								// compareTo orders by the raw encoded bytes. Pairs that are not
								// both DesktopIcons compare as equal.
								String t1 = new String(text1.getBytes(),
										"ISO-8859-1");
								String t2 = new String(text2.getBytes(),
										"ISO-8859-1");
								return t1.compareTo(t2);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
					return 0;
				}
			});
		}

		/*
		 * 按图标文字排序
		 */
		private void sortByText(CellView[] cvs) {
			// Orders by the displayed text, with null treated as an empty string and the same
			// byte-wise comparison as sortByType.
			Arrays.sort(cvs, new Comparator<CellView>() {
				public int compare(CellView cv1, CellView cv2) {
					if (cv1 != null && cv2 != null) {
						Object o1 = cv1.getCell();
						Object o2 = cv2.getCell();
						if (o1 instanceof DesktopIcon
								&& o2 instanceof DesktopIcon) {
							DesktopIcon icon1 = (DesktopIcon) o1;
							DesktopIcon icon2 = (DesktopIcon) o2;
							String text1 = icon1.getText();
							String text2 = icon2.getText();
							if (text1 == null)
								text1 = "";
							if (text2 == null)
								text2 = "";
							try {
								String t1 = new String(text1.getBytes(),
										"ISO-8859-1");
								String t2 = new String(text2.getBytes(),
										"ISO-8859-1");
								return t1.compareTo(t2);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
					return 0;
				}
			});
		}

		/*
		 * 排序并逐行排列所有桌面图标
		 */
		public void layoutContainer(Container target) {
			// Holds the AWT tree lock, as FlowLayout does, while sorting and positioning the
			// views.
			synchronized (target.getTreeLock()) {
				Insets insets = target.getInsets();
				int hgap = getHgap(); //水平间距
				int vgap = getVgap(); //垂直间距
				// getSize resolves to the enclosing DesktopIconPanel, since FlowLayout has no such
				// method, so rows wrap at the scroll pane's width rather than the graph's.
				int maxwidth = getSize().width;
				double x = 0,
				y = insets.top + vgap;
				double rowh = 0,
				start = 0;
				CellView[] viewCells = getDesktopIconPane()
						.getGraphLayoutCache().getCellViews();
				// Sorting the array returned by the layout cache sets the order rows are filled
				// in.
				sortIcons(viewCells);

				boolean ltr = target.getComponentOrientation().isLeftToRight();
				int nmembers = viewCells == null ? 0 : viewCells.length;
				for (int i = 0; i < nmembers; i++) {
					CellView m = viewCells[i];
					Dimension d = getDimension(m);
					if (d != null) {
						// Read as (x not zero and icon too wide for the row) or single column.
						// With a 200 pixel width, 80 pixel icons and a gap of 6: the first gives x
						// 80, the second fits since 80 + 80 is 160, giving x 166, and the third
						// fails at 246, so the first two are placed and a new row starts. In
						// single-column mode every icon closes the previous row, even the first,
						// whose empty row still adds one vgap.
						if ((x != 0) && !((x + d.getWidth()) <= maxwidth)
								|| isSingleColumn()) {
							// The finished row runs from start up to but not including i; the new
							// row begins with the current icon.
							moveComponents(target, viewCells, insets.left
									+ hgap, y, maxwidth - x, rowh, start, i,
									ltr);
							x = d.getWidth();
							y += vgap + rowh;
							rowh = d.getHeight();
							start = i;
						} else {
							if (x > 0) {
								x += hgap;
							}
							x += d.getWidth();
							rowh = Math.max(rowh, (int) d.getHeight());
						}
					}
				}
				// Places the last open row, which the loop never closes itself.
				moveComponents(target, viewCells, insets.left + hgap, y,
						maxwidth - x, rowh, start, nmembers, ltr);
				// Reloading makes the views pick up the bounds just written into the cell
				// attributes.
				getDesktopIconPane().getGraphLayoutCache().reload();
				y += rowh;
				// The graph's preferred height grows to cover all rows, so the scroll pane can
				// scroll vertically.
				Dimension newD = new Dimension(maxwidth, (int) y);
				getDesktopIconPane().setPreferredSize(newD);
			}
		}

		/**
		 * Icon size comes from the "desktop.icon.showsize" cell attribute; cells without it return
		 * null and get no bounds from this layout.
		 */
		private Dimension getDimension(CellView cell) {
			if (cell.getCell() instanceof GraphCell) {
				return (Dimension) ((GraphCell) cell.getCell())
						.getAttributes().get("desktop.icon.showsize");
			}
			return null;
		}

		/**
		 * Works out a size from the current views in their present order without sorting or moving
		 * them; the width is taken from the target minus its insets and two gaps.
		 */
		public Dimension preferredLayoutSize(Container target) {
			int w = 0, h = 0;
			synchronized (target.getTreeLock()) {
				Insets insets = target.getInsets();
				int hgap = getHgap();
				int vgap = getVgap();
				int maxwidth = target.getWidth()
						- (insets.left + insets.right + hgap * 2);

				CellView[] viewCells = getDesktopIconPane()
						.getGraphLayoutCache().getCellViews();
				int nmembers = viewCells == null ? 0 : viewCells.length;
				int x = 0, y = insets.top + vgap;
				int rowh = 0;

				for (int i = 0; i < nmembers; i++) {
					CellView m = viewCells[i];
					Dimension d = getDimension(m);
					if (d != null) {
						// Here the gap is counted in the fit test, unlike in layoutContainer, and
						// rows grow by the tallest icon plus vgap.
						if ((x == 0) || ((x + d.getWidth() + hgap) <= maxwidth)) {
							if (x > 0) {
								x += hgap;
							}
							x += d.getWidth();
							rowh = Math.max(rowh, (int) (d.getHeight() + vgap));
						} else {
							h += rowh;
							w = Math.max((int) (x + d.getWidth() + hgap), w);
							x = (int) d.getWidth();
							y += vgap + rowh;
							rowh = (int) d.getHeight();
						}
					}
				}
				// The open last row and the vertical insets are added after the loop.
				h += rowh + insets.top + insets.bottom;
			} // synchronized

			return new Dimension(w, h);
		}

	}

	/**
	 * Read lazily from the client setup and cached; true is the default when nothing is stored.
	 */
	public Boolean isDisplayAllText() {
		if (isDisplayAllText == null) {
			ClientSetup setup = ClientSetupCache.getCurrentClientSetup();
			isDisplayAllText = setup.getBoolean(DesktopIconPanel.class
					.getName()
					+ "displayalltext", Boolean.TRUE);
		}
		return isDisplayAllText;
	}

	/**
	 * Updates the cache and stores the whole client setup at once; callers refresh the icons
	 * themselves.
	 */
	public void setIsDisplayAllText(Boolean isDisplayAllText) {
		this.isDisplayAllText = isDisplayAllText;
		ClientSetup setup = ClientSetupCache.getCurrentClientSetup();
		setup.putBoolean(DesktopIconPanel.class.getName() + "displayalltext",
				isDisplayAllText);
		ClientSetupCache.storeCurrentClientSetup();
	}

	/**
	 * Defaults to true, so without a stored value the icons are laid out one per row.
	 */
	public Boolean isSingleColumn() {
		if (isSingleColumn == null) {
			ClientSetup setup = ClientSetupCache.getCurrentClientSetup();
			isSingleColumn = setup.getBoolean(DesktopIconPanel.class.getName()
					+ "singlecolumn", Boolean.TRUE);
		}
		return isSingleColumn;
	}

	/**
	 * Saved right away; the layout picks up the new value only on its next run.
	 */
	public void setIsSingleColumn(Boolean isSingleColumn) {
		this.isSingleColumn = isSingleColumn;
		ClientSetup setup = ClientSetupCache.getCurrentClientSetup();
		setup.putBoolean(DesktopIconPanel.class.getName() + "singlecolumn",
				isSingleColumn);
		ClientSetupCache.storeCurrentClientSetup();
	}

	/**
	 * Null means the value has not yet been read from the client setup; the getters fill them on
	 * first use.
	 */
	private Boolean isSingleColumn = null;
	private Boolean isDisplayAllText = null;
	private Boolean isLargeIcon = null;

	/**
	 * Defaults to true when the setup has no stored value.
	 */
	public Boolean isLargeIcon() {
		if (isLargeIcon == null) {
			ClientSetup setup = ClientSetupCache.getCurrentClientSetup();
			isLargeIcon = setup.getBoolean(DesktopIconPanel.class.getName()
					+ "isLargeIcon", Boolean.TRUE);
		}
		return isLargeIcon;
	}

	/**
	 * Cached and stored like the other display settings; setIconStyle calls it with the large
	 * radio item's state.
	 */
	public void setIsLargeIcon(Boolean isLargeIcon) {
		this.isLargeIcon = isLargeIcon;
		ClientSetup setup = ClientSetupCache.getCurrentClientSetup();
		setup.putBoolean(DesktopIconPanel.class.getName() + "isLargeIcon",
				isLargeIcon);
		ClientSetupCache.storeCurrentClientSetup();
	}
}

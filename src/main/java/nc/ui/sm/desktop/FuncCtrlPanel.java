/*
 * Fills a DrawerBox of stacked tabs with the function menu: for users, an icon tab at index 0;
 * then one scrollable CMenuTree tab per product; then, for users and account administrators, flow
 * and message tabs whose classes are loaded by reflection. The menu root and the scroll panes are
 * cached in fields. refreshPower drops the root, removes the old tabs, clears the pane cache and
 * rebuilds. initialize must create the drawer box before showFuncMenuTree runs, because that
 * method uses the drawerBox field directly.
 */
package nc.ui.sm.desktop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;

import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.DrawerBox;
import nc.ui.pub.beans.UIScrollPane;
import nc.ui.sm.cmenu.CMenuItem;
import nc.ui.sm.cmenu.CMenuTree;
import nc.ui.sm.cmenu.Desktop;
import nc.ui.sm.desktopicon.DesktopIconPanel;
import nc.ui.sm.funcreg.FuncRegTree;
import nc.ui.sm.login.ClientAssistant;
import nc.vo.sm.funcreg.FuncRegisterVO;

/**
 * 功能树控制面板
 */
public class FuncCtrlPanel extends JPanel {

	private static final long serialVersionUID = 3649296386536642728L;

	private DrawerBox drawerBox = null;

	private DesktopIconPanel iconPanel = null;

	private CMenuItem funcPowerTreeRoot = null;

	private JScrollPane[] productTreeSPs = null;

	private JPanel msgManagePanel = null;

	private JComponent flowPanel = null;

	/**
	 * 构造
	 */
	public FuncCtrlPanel() {
		super();
		initialize();
	}

	/**
	 * 初始化
	 */
	private void initialize() {
		this.setLayout(new BorderLayout());
		this.add(getDrawerBox(), BorderLayout.CENTER);
		Color borderColor = new Color(0x86a2c2);
		this.setBorder(BorderFactory.createLineBorder(borderColor));

		showFuncMenuTree();
	}

	/**
	 * 刷新权限
	 */
	public void refreshPower() {
		// The root is cleared first so the rebuild below reloads the menu instead of reusing the
		// cached root; the icon panel is then refreshed from the same new root.
		funcPowerTreeRoot = null;
		refreshFuncPowerTrees();
		if (Desktop.getApplet().isUser()) {
			refreshIconPanel();
		}
	}

	/**
	 * 获得抽屉面板
	 * 
	 * @return DrawerBox
	 */
	public DrawerBox getDrawerBox() {
		if (drawerBox == null) {
			drawerBox = new DrawerBox();
			drawerBox.getFont();
			drawerBox.setTabHeight(23);

			drawerBox.setEnableScroll(true);
			drawerBox.setEnableMaxTab(true);

			if (Desktop.getApplet().isUser()) {
				ImageIcon icon = ClientAssistant
						.loadImageIcon("images/maindesktop/bar_mywork.png");
				// The same localized string serves as tab title and tooltip; index 0 keeps this
				// tab ahead of the product trees appended later.
				drawerBox.insertTab(NCLangRes.getInstance().getStrByID(
						"sysframev5", "UPPsysframev5-000023"), icon,
						getIconPanel(), NCLangRes.getInstance().getStrByID(
								"sysframev5", "UPPsysframev5-000023"), 0);
			}
		}

		return drawerBox;
	}

	/**
	 * 获得功能面板
	 * 
	 * @return DesktopIconPanel
	 */
	private DesktopIconPanel getIconPanel() {
		if (iconPanel == null) {
			// Built from the leaf function IDs, which loads the menu root on first use.
			iconPanel = new DesktopIconPanel(getFuncIDs());
			iconPanel.setName("IconPanel");
			iconPanel.setBorder(BorderFactory.createEmptyBorder());
		}
		return iconPanel;
	}

	/**
	 * 获得系统菜单中所有节点
	 * 
	 * @return CMenuItem
	 */
	public CMenuItem getFuncPowerTreeRoot() {
		if (funcPowerTreeRoot == null) {
			try {
				// On failure the root stays null and the next call tries again, so callers must
				// handle a null result.
				funcPowerTreeRoot = CmenuTreeSupport.getTreeNode();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return funcPowerTreeRoot;
	}

	/**
	 * getProductsTree
	 * 
	 * @return CMenuTree[]
	 */
	private synchronized CMenuTree[] getProductsTree() {
		ArrayList<CMenuTree> alTrees = new ArrayList<CMenuTree>();
		CMenuItem root = getFuncPowerTreeRoot();
		// No trees when the menu failed to load.
		if (root == null)
			return new CMenuTree[0];
		// A system administrator gets a single unnamed tree over the whole menu. Everyone else
		// gets one tree per CMenuItem child of the root, so other node types are skipped.
		if (Desktop.getApplet().isSystemAdm()) {
			CMenuTree tree = new CMenuTree(null, root);
			tree.setName("");
			alTrees.add(tree);
		}else {
			int count =root.getChildCount();
			DefaultMutableTreeNode child;
			for(int i=0;i<count;i++){
				child = (DefaultMutableTreeNode)root.getChildAt(i);
				if(child instanceof CMenuItem){
					CMenuItem item =(CMenuItem) child;
					//产品名称
					FuncRegisterVO frVO = item.getFuncRegisterVO();
					String code = frVO.getFunCode();
					ImageIcon icon = getIconByFuncode(code);
					String disPlayName = FuncRegTree.getFunTransStr(frVO.getFunCode(), frVO.getFunName());
					CMenuTree tree = new CMenuTree(getIconPanel(), item);
					tree.setName(disPlayName);
					tree.putClientProperty("icon", icon);
					alTrees.add(tree);
				}
			}
		}
		
    return alTrees.toArray(new CMenuTree[0]);
	}
	
	private ImageIcon getIconByFuncode(String funCode){
		ImageIcon icon = null;
		try{
			// For a function code such as 2002, this tries images/maindesktop/bar_2002.png; a null
			// result or any exception falls back to bar_default.png.
			icon = ClientAssistant.loadImageIcon("images/maindesktop/bar_"+funCode+".png");
		}catch(Exception e){}
		
		if(icon==null){
			icon = ClientAssistant.loadImageIcon("images/maindesktop/bar_default.png");
		}
		
		return icon;
	}
	
	private JScrollPane[] getProductTreeSP() {
		// Built once from the current root; refreshFuncPowerTrees clears the cache to force a
		// rebuild.
		if (productTreeSPs == null) {
			CMenuTree[] trees = getProductsTree();
			int count = trees == null ? 0 : trees.length;
			productTreeSPs = new UIScrollPane[count];
			for (int i = 0; i < count; i++) {
				productTreeSPs[i] = new UIScrollPane(trees[i]);
				productTreeSPs[i].setName(trees[i].getName());
				productTreeSPs[i].setBorder(BorderFactory.createEmptyBorder());
				// The tree's icon is copied onto its pane because showFuncMenuTree only sees the
				// panes.
				productTreeSPs[i].putClientProperty("icon", trees[i]
						.getClientProperty("icon"));
			}
		}
		return productTreeSPs;
	}

	/**
	 * 刷新。
	 */
	protected void refreshFuncPowerTrees() {
		// 先隐藏
		hideFuncMenuTree();
		// This must be cleared only after hiding. hideFuncMenuTree removes whatever panes the
		// cache holds, so clearing it first would make it build fresh panes and remove those,
		// leaving the displayed ones in place.
		productTreeSPs = null;
		// 加入树
		showFuncMenuTree();

	}

	/**
	 * 显示功能树
	 */
	private void showFuncMenuTree() {
		JScrollPane[] sps = getProductTreeSP();
		int count = sps == null ? 0 : sps.length;
		for (int i = 0; i < count; i++) {
			String name = sps[i].getName();
			ImageIcon icon = (ImageIcon) sps[i].getClientProperty("icon");
			// Appended at the current tab count, so product tabs follow the root's child order
			// after any icon tab.
			drawerBox.insertTab(name, icon, sps[i], name, drawerBox
					.getTabCount());
		}

		// These two tabs are added after the product trees, so they sit at the end of the drawer.
		if (Desktop.getApplet().isUser()
				|| Desktop.getApplet().isAccountAdm()) {
			// 添加“流程消息”抽屉面板
			ImageIcon flowIcon = ClientAssistant
					.loadImageIcon("images/maindesktop/bar_flowcenter.png");
			ImageIcon msgIcon = ClientAssistant
					.loadImageIcon("images/maindesktop/bar_msgmanage.png");
			// A tab whose panel failed to load is left out.
			if (getFlowPanel() != null)
			drawerBox
					.insertTab(NCLangRes.getInstance().getStrByID(
							"sysframev5", "UPPsysframev5-000024"), flowIcon,
							getFlowPanel(), NCLangRes.getInstance()
									.getStrByID("sysframev5",
											"UPPsysframev5-000024"),
							drawerBox.getTabCount());
			if (getMsgManagePanel() != null)
			drawerBox
					.insertTab(NCLangRes.getInstance().getStrByID(
							"sysframev5", "UPPsysframev5-000025"), msgIcon,
							getMsgManagePanel(), NCLangRes.getInstance()
									.getStrByID("sysframev5",
											"UPPsysframev5-000025"),
							drawerBox.getTabCount());
		}
	}

	/**
	 * 隐藏功能树
	 */
	private void hideFuncMenuTree() {
		JScrollPane[] sps = getProductTreeSP();
		int count = sps == null ? 0 : sps.length;
		for (int i = 0; i < count; i++) {
			drawerBox.remove(sps[i]);
		}

		// 删除“流程消息”抽屉面板
		if (Desktop.getApplet().isUser()
				|| Desktop.getApplet().isAccountAdm()) {
			// Uses the same role test as showFuncMenuTree, so these are the tabs that method adds
			// for the same roles.
			drawerBox.remove(getFlowPanel());
			drawerBox.remove(getMsgManagePanel());
		}
	}

	/**
	 * 刷新功能面板
	 */
	protected void refreshIconPanel() {
		// The icon panel is refreshed only for users.
		if (Desktop.getApplet().isUser()) {
			getIconPanel().showIcons(getFuncIDs());
		}
	}

	/**
	 * 获得功能树叶子节点中功能的id
	 * 
	 * @return Vector
	 */
	public Vector getFuncIDs() {
		Vector<String> m_vFuncID = new Vector<String>();
		try {
			DefaultMutableTreeNode root = getFuncPowerTreeRoot();

			// Walks the whole menu depth-first and keeps only leaves, and of those only functions
			// whose property is 0 or 5; a leaf with property 2, for example, is skipped. A null
			// root makes the loop throw, and the catch then returns the empty vector.
			for (Enumeration enume = root.depthFirstEnumeration(); enume
					.hasMoreElements();) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) enume
						.nextElement();

				if (!node.isLeaf()) {
					continue;
				}

				// 取功能注册信息
				FuncRegisterVO vo = (FuncRegisterVO) node.getUserObject();

				if (vo != null && vo.getFunProperty() != null) {
					// 只取功能属性为0或5的功能
					int iFunProperty = vo.getFunProperty();
					if (iFunProperty == 0 || iFunProperty == 5) {
						m_vFuncID.addElement(vo.getPrimaryKey());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return m_vFuncID;
	}

	/**
	 * 获得流程面板
	 * 
	 * @return JComponent
	 */
	private JComponent getFlowPanel() {
		if (flowPanel == null) {
			String className = "nc.ui.sm.flowdesktop.FlowTreeScrollPanel";
			try {
				// The class is looked up by name and created with its no-argument constructor. Any
				// failure leaves the field null, so the next call retries and showFuncMenuTree
				// leaves the tab out.
				Class<?> cl = Class.forName(className);
				flowPanel = (JComponent) cl.newInstance();
				flowPanel
						.setBorder(BorderFactory.createEmptyBorder());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return flowPanel;
	}

	/**
	 * 获得消息面板
	 * 
	 * @return JPanel
	 */
	private JPanel getMsgManagePanel() {
		if (msgManagePanel == null) {
			String className = "nc.ui.pub.msg.MsgManageTree";
			try {
				// Uses the same reflective loading as the flow panel, with the same retry on
				// failure.
				Class<?> cl = Class.forName(className);
				msgManagePanel = (JPanel) cl.newInstance();
				msgManagePanel.setBorder(BorderFactory.createEmptyBorder());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return msgManagePanel;
	}
}

/*
 * Builds the function tree for the desktop's left side and picks its source from the client
 * environment's user type. System administrators get nodes made from the config parser's
 * system-admin lists. Account administrators get nodes either from queryAccountFunc, falling back
 * to the config file, or from their own nodes by user id. Other users get the nodes granted for
 * the accounting year and month of the login date. Every tree hangs under a root whose display
 * code is empty; for users and DB-loaded account administrators with no functions, that root holds
 * one "no function right" child under code "00".
 */
package nc.ui.sm.desktop;

import java.util.ArrayList;
import java.util.List;

import nc.bd.accperiod.AccountCalendar;
import nc.bd.accperiod.InvalidAccperiodExcetion;
import nc.bs.logging.Logger;
import nc.bs.uap.sf.facility.SFServiceFacility;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.ClientEnvironment;
import nc.ui.pub.beans.MessageDialog;
import nc.ui.sf.functree.FuncTreeCreator;
import nc.ui.sm.cmenu.CMenuItem;
import nc.ui.sm.cmenu.Desktop;
import nc.ui.sm.login.ClientAssistant;
import nc.ui.sm.login.NCAppletStub;
import nc.ui.sm.power.FuncRegister;
import nc.vo.bd.period.AccperiodVO;
import nc.vo.bd.period2.AccperiodmonthVO;
import nc.vo.pub.lang.UFDate;
import nc.vo.sm.funcreg.FuncRegisterVO;
import nc.vo.sm.login.ConfigParser;

/**
 * 生成左边的树形菜单信息
 */
public class CmenuTreeSupport {
	/**
	 * 获得所有产品的根功能节点
	 * 
	 * @return
	 */
	public static CMenuItem[] getAllProductTreeRoot() {
		// A failure while building the tree is printed and shown, and the result is then an
		// empty array.
		CMenuItem root = null;
		// getTreeNode's synthetic root is dropped here, and only its direct children, the product
		// roots, are returned.
		try {
			root = getTreeNode();
		} catch (Exception e) {
			e.printStackTrace();
			MessageDialog.showErrorDlg(ClientAssistant.getApplet(), "error", e.getMessage());
		}
		ArrayList alRoot = new ArrayList();
		if (root != null) {
			// For example, a root with three children yields an array of three items in child
			// order.
			int count = root.getChildCount();
			for (int i = 0; i < count; i++)
				alRoot.add(i, root.getChildAt(i));
		}
		return (CMenuItem[]) alRoot.toArray(new CMenuItem[0]);
	}

	/**
	 * 返回带根节点的功能树，根节点本身是一个dispCode为空的节点。
	 * 
	 * @return a CMenuItem tree with root node.
	 * @throws Exception
	 */
	public static CMenuItem getTreeNode() throws Exception {
		// get user function codes
		int userType = ClientEnvironment.getInstance().getUserType();
		// 如果是系统管理员
		if (userType == 1) {
			// User type 1 takes the system-administrator tree, 2 takes the account-administrator
			// branch below, and every other value is treated as an ordinary user.
			return getTreeNodeForSysAdm();
		} else if (userType == 2) {
			// 如果是账套管理员
			// When the account administrator type of the login session is 0, the tree is built
			// from queryAccountFunc, with a fallback to the config file. Any other number loads
			// this administrator's own nodes by USER_ID.
			if (Desktop.getApplet().getLoginSessBean().getAccAdmType() == 0) {
				return getTreeNodeForAccAdm();
			} else {
				// The user id comes from the applet stub's USER_ID parameter, not from the client
				// environment.
				String accountAdm = NCAppletStub.getInstance()
						.getParameter("USER_ID");
				return getTreeNodeForAccAdmFromDB(accountAdm);
			}
		} else {
			// 对于用户，判断其拥有的功能节点
			String userId = NCAppletStub.getInstance()
					.getParameter("USER_ID");
			return getTreeNodeForUser(userId);
		}
	}

	/**
	 * Builds the same placeholder tree that getTreeNodeForAccAdmFromDB builds inline when it finds
	 * no nodes.
	 */
	private static CMenuItem getNullPowerTree() {
		FuncRegisterVO frVO = new FuncRegisterVO();
		frVO.setDispCode("");
		CMenuItem root = new CMenuItem(frVO);
		frVO = new FuncRegisterVO();
		frVO.setDispCode("00");
		frVO.setFunName(NCLangRes.getInstance().getStrByID("smcomm",
				"UPP1005-000137")// 您没有任何功能权限
		);
		CMenuItem node = new CMenuItem(frVO);
		root.add(node);
		return root;
	}

	/**
	 * 根据用户的主键取得其功能节点
	 * 
	 * @param userId
	 * @return
	 */
	public static CMenuItem getTreeNodeForUser(String userId) {
		ClientEnvironment ce = ClientEnvironment.getInstance();
		UFDate date = ce.getDate();
		FuncRegisterVO[] vos = null;
		try {
			// getBaseAccount runs twice, once for the year at index 0 and once for the month at
			// index 1. A period error or a failed query shows a dialog and leaves vos null, which
			// leads to the placeholder tree.
			vos = FuncRegister.queryFuncNodeWithDate(getBaseAccount(date).get(0), getBaseAccount(date)
					.get(1), userId);
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
			MessageDialog.showErrorDlg(ClientAssistant.getApplet(), "error", e.getMessage());
		}
		if (vos == null || vos.length == 0) {
			return getNullPowerTree();
		} else {
			return getTreeNodeFromUserPower(vos);
		}
	}
	
	
	/**
	 * 得到基本会计期间，用户日期下的
	 * @param date
	 * @return 会计年度 ，月份
	 */
	private static List<String> getBaseAccount(UFDate date){
		ArrayList<String> accList = new ArrayList<String>();
		// Each call sets the calendar obtained from getInstance to the given date before reading
		// the year and month VOs.
		AccountCalendar calendar = AccountCalendar.getInstance();
		try {
			calendar.setDate(date);
			AccperiodVO yearVo = calendar.getYearVO();
			AccperiodmonthVO monthVo = calendar.getMonthVO();
			accList.add(yearVo.getPeriodyear());
			accList.add(monthVo.getMonth());
			return accList;
		} catch (InvalidAccperiodExcetion e) {
			// The checked period exception becomes unchecked so no throws clause is needed;
			// getTreeNodeForUser catches it.
			throw new RuntimeException("未能取到会计期间");
		}
	}
	

	/**
	 * 根据账套管理员取得的功能节点，此方法是从数据库中取得的。
	 * 
	 * @param userId
	 * @return
	 */
	public static CMenuItem getTreeNodeForAccAdmFromDB(String userId) {
		// Unlike the user path, this query takes only the user id and no accounting period.
		FuncRegisterVO[] vos = FuncRegister.queryFuncNode(userId);
		if (vos == null || vos.length == 0) {
			FuncRegisterVO frVO = new FuncRegisterVO();
			frVO.setDispCode("");
			CMenuItem root = new CMenuItem(frVO);
			frVO = new FuncRegisterVO();
			frVO.setDispCode("00");
			frVO.setFunName(NCLangRes.getInstance().getStrByID("smcomm",
					"UPP1005-000137"));// 您没有任何功能权限
			CMenuItem node = new CMenuItem(frVO);
			root.add(node);
			return root;
		} else {
			return getTreeNodeFromUserPower(vos);
		}
	}

	/**
	 * 得到当前账套管理员的功能节点。
	 * 
	 * 构造的方式： 首先从数据库中获得FuncRegisterVO，然后创建左边的树形菜单。 如果从数据库获取失败，则改从配置文件中生成。
	 * 
	 * 
	 * @return
	 * @throws Exception
	 */
	public static CMenuItem getTreeNodeForAccAdm() throws Exception {
		// Any exception from the query or the tree build, or no functions from the query (which
		// swallows its errors), switches to the account-admin codes configured in the config file.
		try {
			// 试着从数据库中获得
			FuncRegisterVO[] funcs = FuncRegister.queryAccountFunc();
			if (funcs.length == 0)
				throw new Exception("no account functions");
			// Nodes returned from the database are arranged by display code, the same way as for
			// ordinary users.
			return getTreeNodeFromUserPower(funcs);
		} catch (Exception e) {
			e.printStackTrace();
			// 不能通过数据库获取，我们通过配置文件来获得。
			System.out.println("树节点创建错误，改从配置文件中生成。");
			// The fallback reads the account-admin function codes from the config service, not
			// from the session bean.
			ConfigParser parser = SFServiceFacility.getConfigService()
					.getConfigParser();
			String[] funcCodes = parser.getAccountAdmFuncNodes();
			FuncRegisterVO rootVO = new FuncRegisterVO();
			rootVO.setDispCode("");
			CMenuItem rootNode = new CMenuItem(rootVO);
			if (funcCodes == null) {
				return rootNode;
			}
			// vos has one slot per configured code. A code that does not resolve leaves its slot
			// null; for example, codes A, B, C with B unresolved give [voA, null, voC].
			FuncRegisterVO[] vos = new FuncRegisterVO[funcCodes.length];
			for (int i = 0; i < funcCodes.length; i++) {
				FuncRegisterVO[] funcs = null;
				try {
					funcs = SFServiceFacility.getFuncRegisterQueryService()
							.queryByFunCode(funcCodes[i]);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Either zero matches or more than one match is reported as a configuration error
				// for that code.
				if (funcs != null && funcs.length == 1) {
					vos[i] = funcs[0];
				} else {
					System.out.println("帐套管理员的功能节点配置错误:" + funcCodes[i]);
					continue;
				}
			}
			// 根据已有的VO创建除了根目录外的功能树。
			FuncTreeCreator.getInstance().createFuncTreeAllToRoot(rootNode,
					vos);
			return rootNode;
		}
	}

	/**
	 * 得到当前系统管理员的功能节点。
	 * 
	 * 构造的方式： 首先从配置解析器中获得指定的字符串数组，然后创建FuncRegisterVO[]数组。
	 * 
	 * 
	 * @return
	 * @throws Exception
	 */
	private static CMenuItem getTreeNodeForSysAdm() throws Exception {
		// The parser stored in the login session bean is preferred, and the config service
		// supplies one when the session holds none.
		ConfigParser parser = (ConfigParser) Desktop.getApplet()
				.getLoginSessBean().get("CONFIGPARSER");
		if (parser == null) {
			parser = SFServiceFacility.getConfigService().getConfigParser();
		}
		String[] funcCodes = parser.getSystemAdmFuncNodes();
		String[] funcClasses = parser.getSystemAdmFuncClasses();
		String[] funcNames = parser.getSystemAdmFuncNames();

		FuncRegisterVO rootVO = new FuncRegisterVO();
		rootVO.setDispCode("");
		CMenuItem rootNode = new CMenuItem(rootVO);
		if (funcCodes == null) {
			return rootNode;
		}
		// The code, class and name arrays are read in parallel by index, so the class and name
		// lists must be at least as long as the code list. Each code serves as both the function
		// code and the display code.
		FuncRegisterVO[] vos = new FuncRegisterVO[funcCodes.length];
		for (int i = 0; i < funcCodes.length; i++) {
			vos[i] = new FuncRegisterVO();
			vos[i].setClassName(funcClasses[i]);
			vos[i].setFunCode(funcCodes[i]);
			vos[i].setDispCode(funcCodes[i]);
			vos[i].setFunName(funcNames[i]);
		}
		// 根据已有的VO创建除了根目录外的功能树。
		FuncTreeCreator.getInstance().createFuncTreeAllToRoot(rootNode, vos);
		return rootNode;
	}

	/**
	 * 根据用户的FuncRegisterVO数组按dispCode创建功能树，返回其根节点。
	 * 
	 * @param vos
	 */
	protected static CMenuItem getTreeNodeFromUserPower(FuncRegisterVO[] vos) {
		FuncRegisterVO rootVO = new FuncRegisterVO();
		rootVO.setDispCode("");
		CMenuItem root = new CMenuItem(rootVO);
		// The permission-based paths attach nodes with createFuncTreeByDispCode, while the
		// config-based paths use createFuncTreeAllToRoot.
		FuncTreeCreator.getInstance().createFuncTreeByDispCode(root, vos);
		return root;
	}

}

/*
 * Stand-in for the server's business-flow tree service (IBusiFlowDesktopService): keeps the tree
 * of folders and flows (sm_busi_navigation) and the flows (sm_busiflow).
 */
package nc.impl.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nc.bs.sm.login2.LoginPowerUtil;
import nc.itf.uap.sf.IBusiFlowDesktopService;
import nc.vo.pub.BusinessException;
import nc.vo.pub.bizflow.parser.UfBFDLParser;
import nc.vo.sm.flowdesktop.BusiFlowVO;
import nc.vo.sm.flowdesktop.BusiNavigationVO;

public class BusiFlowDesktopServiceImpl implements IBusiFlowDesktopService {

	/** A flow node takes its name and chart from its flow. */
	private static final String SELECT = "SELECT n.pk_navigation, n.pk_parent, COALESCE(f.name, n.name) AS name, n.type,"
			+ " n.iscustom, n.pk_busiworkflow, f.wfchart FROM sm_busi_navigation n"
			+ " LEFT JOIN sm_busiflow f ON f.pk_busiworkflow = n.pk_busiworkflow";

	/**
	 * A login sees every folder and each flow that has a step it may use (a function of its menu,
	 * as the client's menu is built for its login type) or no function step at all; the system
	 * administrator sees every flow. Which steps are greyed is the client's concern.
	 */
	public BusiNavigationVO[] queryNavigationVOsByLogin(HashMap login) throws BusinessException {
		List<String> funcs = loginFuncs(login);
		List<BusiNavigationVO> seen = new ArrayList<BusiNavigationVO>();
		for (BusiNavigationVO vo : navigations(SELECT + " ORDER BY n.type, COALESCE(f.name, n.name)"))
			if (funcs == null || vo.getType() == 1 || maySee(vo.getWfchart(), funcs))
				seen.add(vo);
		return seen.toArray(new BusiNavigationVO[0]);
	}

	/** The functions of the login's menu; null for the system administrator. */
	private static List<String> loginFuncs(HashMap login) throws BusinessException {
		String type = (String) login.get("logintype");
		if ("SYSTEM".equals(type))
			return null;
		String user = (String) login.get("userid");
		String corp = (String) login.get("corpid");
		FuncPowerImpl power = new FuncPowerImpl();
		String[] menu;
		if ("ACCOUNT".equals(type))
			menu = "0".equals(login.get("admintype")) ? power.queryLoginFunc_Account(true, null) : power.queryLoginFunc_Group(user, corp, null);
		else
			menu = power.queryLoginFunc_Corp((String) login.get("accountyear"), (String) login.get("accountmonth"), user, corp,
					(String) login.get("glorgbook"), null);
		List<String> funcs = new ArrayList<String>();
		for (String row : LoginPowerUtil.convertPower2Array(menu[1]))
			funcs.add(row.split(",")[0]);
		return funcs;
	}

	/** Whether a step of the chart is one of the functions, or it has no function step. */
	private static boolean maySee(String wfchart, List<String> funcs) {
		List funIds = new ArrayList();
		try {
			if (wfchart != null && wfchart.length() > 0)
				funIds = new UfBFDLParser().parseXMLString(wfchart).getFunIds();
		} catch (Exception e) {
			// a chart that cannot be read has no steps to show
		}
		for (Object funId : funIds)
			if (funcs.contains(funId))
				return true;
		return funIds.isEmpty();
	}

	public BusiNavigationVO insertDir(String pk_parent, String name) throws BusinessException {
		String pk = Store.newKey();
		Store.update("INSERT INTO sm_busi_navigation (pk_navigation, pk_parent, name, type, iscustom) VALUES (?, ?, ?, 1, '1')", pk,
				pk_parent, name);
		return navigation(pk);
	}

	public void renameDir(String pk_navigation, String name) throws BusinessException {
		Store.update("UPDATE sm_busi_navigation SET name = ? WHERE pk_navigation = ? AND type = 1", name, pk_navigation);
	}

	public BusiNavigationVO insertFlow(String pk_parent, BusiFlowVO flow) throws BusinessException {
		String pk_flow = Store.newKey();
		Store.update("INSERT INTO sm_busiflow (pk_busiworkflow, name, wfchart) VALUES (?, ?, ?)", pk_flow, flow.getName(),
				flow.getWfchartString());
		String pk = Store.newKey();
		Store.update("INSERT INTO sm_busi_navigation (pk_navigation, pk_parent, type, iscustom, pk_busiworkflow)"
				+ " VALUES (?, ?, 2, '1', ?)", pk, pk_parent, pk_flow);
		return navigation(pk);
	}

	public void updateFlow(BusiFlowVO flow) throws BusinessException {
		Store.update("UPDATE sm_busiflow SET name = ?, wfchart = ? WHERE pk_busiworkflow = ?", flow.getName(),
				flow.getWfchartString(), flow.getPrimaryKey());
	}

	public void deleteNavigation(String pk_navigation) throws BusinessException {
		List<String> children = Store.query("SELECT pk_navigation FROM sm_busi_navigation WHERE pk_parent = ?",
				rs -> rs.getString(1), pk_navigation);
		for (String child : children)
			deleteNavigation(child);
		Store.update("DELETE FROM sm_busiflow WHERE pk_busiworkflow = (SELECT pk_busiworkflow FROM sm_busi_navigation"
				+ " WHERE pk_navigation = ?)", pk_navigation);
		Store.update("DELETE FROM sm_busi_navigation WHERE pk_navigation = ?", pk_navigation);
	}

	private static BusiNavigationVO navigation(String pk) throws BusinessException {
		return navigations(SELECT + " WHERE n.pk_navigation = ?", pk).get(0);
	}

	private static List<BusiNavigationVO> navigations(String sql, Object... params) throws BusinessException {
		return Store.query(sql, rs -> {
			BusiNavigationVO vo = new BusiNavigationVO();
			vo.setPrimaryKey(rs.getString("pk_navigation"));
			vo.setPk_parent(rs.getString("pk_parent"));
			vo.setName(rs.getString("name"));
			vo.setType(rs.getInt("type"));
			vo.setIscustom(rs.getString("iscustom"));
			vo.setPk_busiworkflow(rs.getString("pk_busiworkflow"));
			vo.setWfchart(rs.getString("wfchart"));
			return vo;
		}, params);
	}
}

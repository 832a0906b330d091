/*
 * Stand-in for the server's business-flow tree service (IBusiFlowDesktopService): keeps the tree
 * of folders and flows (sm_busi_navigation) and the flows (sm_busiflow).
 */
package nc.impl.stub;

import java.util.HashMap;
import java.util.List;

import nc.itf.uap.sf.IBusiFlowDesktopService;
import nc.vo.pub.BusinessException;
import nc.vo.sm.flowdesktop.BusiFlowVO;
import nc.vo.sm.flowdesktop.BusiNavigationVO;

public class BusiFlowDesktopServiceImpl implements IBusiFlowDesktopService {

	/** A flow node takes its name and chart from its flow. */
	private static final String SELECT = "SELECT n.pk_navigation, n.pk_parent, COALESCE(f.name, n.name) AS name, n.type,"
			+ " n.iscustom, n.pk_busiworkflow, f.wfchart FROM sm_busi_navigation n"
			+ " LEFT JOIN sm_busiflow f ON f.pk_busiworkflow = n.pk_busiworkflow";

	/**
	 * Every login sees the whole tree; which of a flow's steps the user may use is the client's
	 * concern.
	 */
	public BusiNavigationVO[] queryNavigationVOsByLogin(HashMap login) throws BusinessException {
		return navigations(SELECT + " ORDER BY n.type, COALESCE(f.name, n.name)").toArray(new BusiNavigationVO[0]);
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

/*
 * Stand-in for the server's flow-chart icon queries (IFlowChartIconQueryService): reads
 * sm_flowchart_icon.
 */
package nc.impl.stub;

import nc.itf.uap.sf.IFlowChartIconQueryService;
import nc.vo.pub.BusinessException;
import nc.vo.sm.flowcharticon.FlowchartIconVO;

public class FlowChartIconQueryServiceImpl implements IFlowChartIconQueryService {

	public FlowchartIconVO[] queryFlowChartIconsByPKs(String[] pks) throws BusinessException {
		return icons("SELECT * FROM sm_flowchart_icon WHERE pk_flowchart_icon = ANY(?)", (Object) pks);
	}

	public FlowchartIconVO[] queryFlowChartIconsByProduct(String productID) throws BusinessException {
		return icons("SELECT * FROM sm_flowchart_icon WHERE productid IS NULL OR productid = ? ORDER BY pk_flowchart_icon",
				productID);
	}

	private static FlowchartIconVO[] icons(String sql, Object... params) throws BusinessException {
		return Store.query(sql, rs -> {
			FlowchartIconVO vo = new FlowchartIconVO();
			vo.setPk_flowchart_icon(rs.getString("pk_flowchart_icon"));
			vo.setIconBytes(rs.getBytes("iconbytes"));
			return vo;
		}, params).toArray(new FlowchartIconVO[0]);
	}
}

/*
 * Stand-in for the server's business-flow queries (IBusiFlowDesktopQueryService): reads
 * sm_busiflow.
 */
package nc.impl.stub;

import nc.itf.uap.sf.IBusiFlowDesktopQueryService;
import nc.vo.pub.BusinessException;
import nc.vo.sm.flowdesktop.BusiFlowVO;

public class BusiFlowDesktopQueryServiceImpl implements IBusiFlowDesktopQueryService {

	public BusiFlowVO findFlowVOByPK(String pk_busiworkflow) throws BusinessException {
		return Store.queryOne("SELECT * FROM sm_busiflow WHERE pk_busiworkflow = ?", rs -> {
			BusiFlowVO vo = new BusiFlowVO();
			vo.setPrimaryKey(rs.getString("pk_busiworkflow"));
			vo.setName(rs.getString("name"));
			vo.setWfchartString(rs.getString("wfchart"));
			return vo;
		}, pk_busiworkflow);
	}
}

package nc.itf.uap.sf;

import nc.vo.pub.BusinessException;
import nc.vo.sm.flowdesktop.BusiFlowVO;

/**
 * Queries of business flows.
 */
public interface IBusiFlowDesktopQueryService {

	/** The flow with that key; null if there is none. */
	BusiFlowVO findFlowVOByPK(String pk_busiworkflow) throws BusinessException;
}

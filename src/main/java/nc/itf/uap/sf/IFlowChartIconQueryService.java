package nc.itf.uap.sf;

import nc.vo.pub.BusinessException;
import nc.vo.sm.flowcharticon.FlowchartIconVO;

/**
 * Queries of the icons of flow-chart steps.
 */
public interface IFlowChartIconQueryService {

	/** The icons with those keys; keys without an icon are left out. */
	FlowchartIconVO[] queryFlowChartIconsByPKs(String[] pks) throws BusinessException;

	/** The icons of the product and those every product shares. */
	FlowchartIconVO[] queryFlowChartIconsByProduct(String productID) throws BusinessException;
}

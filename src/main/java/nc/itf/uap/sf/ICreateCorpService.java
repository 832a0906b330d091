package nc.itf.uap.sf;

import nc.vo.pub.BusinessException;

/**
 * Records a corp's module periods.
 */
public interface ICreateCorpService {

	/** Sets the module's last settled period. */
	void updateSettledPeriod(String pkCorp, String funcCode, String settledYear, String settledMonth)
			throws BusinessException;
}

package nc.itf.uap.sf;

import nc.vo.pub.BusinessException;

/**
 * The modules a corp has enabled, and their periods.
 */
public interface ICreateCorpQueryService {

	/** Whether the corp has enabled the module. */
	boolean isEnabled(String pkCorp, String funcCode) throws BusinessException;

	/** {year, month} the module was enabled from, or null. */
	String[] queryEnabledPeriod(String pkCorp, String prodID) throws BusinessException;

	/** {year, month} of the module's last settled period, or null. */
	String[] querySettledPeriod(String pkCorp, String prodID) throws BusinessException;
}

/*
 * Stand-in for the server's changes to the modules corps enabled: rows of sm_createcorp.
 */
package nc.impl.stub;

import nc.itf.uap.sf.ICreateCorpService;
import nc.vo.pub.BusinessException;

public class CreateCorpServiceImpl implements ICreateCorpService {

	public void updateSettledPeriod(String pkCorp, String funcCode, String settledYear, String settledMonth) throws BusinessException {
		if (Store.update("UPDATE sm_createcorp SET settled_year = ?, settled_month = ? WHERE pk_corp = ? AND funccode = ?", settledYear,
				settledMonth, pkCorp, funcCode) == 0)
			throw new BusinessException("module " + funcCode + " is not enabled in corp " + pkCorp);
	}
}

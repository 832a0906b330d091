/*
 * Stand-in for the server's record of the modules corps enabled: the rows of sm_createcorp.
 */
package nc.impl.stub;

import nc.itf.uap.sf.ICreateCorpQueryService;
import nc.vo.pub.BusinessException;

public class CreateCorpQueryServiceImpl implements ICreateCorpQueryService {

	public boolean isEnabled(String pkCorp, String funcCode) throws BusinessException {
		return queryEnabledPeriod(pkCorp, funcCode) != null;
	}

	public String[] queryEnabledPeriod(String pkCorp, String prodID) throws BusinessException {
		return period("enabled", pkCorp, prodID);
	}

	public String[] querySettledPeriod(String pkCorp, String prodID) throws BusinessException {
		return period("settled", pkCorp, prodID);
	}

	private static String[] period(String which, String pkCorp, String funcCode) throws BusinessException {
		String[] period = Store.queryOne("SELECT " + which + "_year, " + which + "_month FROM sm_createcorp WHERE pk_corp = ? AND funccode = ?",
				rs -> new String[] { rs.getString(1), rs.getString(2) }, pkCorp, funcCode);
		return period == null || period[0] == null ? null : period;
	}
}

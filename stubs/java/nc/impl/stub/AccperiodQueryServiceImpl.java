/*
 * Stand-in for the server's accounting periods: the months of bd_accperiodmonth.
 */
package nc.impl.stub;

import nc.itf.uap.sf.IAccperiodQueryService;
import nc.vo.bd.period2.AccperiodmonthVO;
import nc.vo.pub.BusinessException;

public class AccperiodQueryServiceImpl implements IAccperiodQueryService {

	public AccperiodmonthVO queryMonthByDate(String date) throws BusinessException {
		return Store.queryOne("SELECT periodyear, periodmonth FROM bd_accperiodmonth WHERE CAST(? AS DATE) BETWEEN begindate AND enddate", rs -> {
			AccperiodmonthVO vo = new AccperiodmonthVO();
			vo.setPeriodyear(rs.getString(1));
			vo.setMonth(rs.getString(2));
			return vo;
		}, date);
	}
}

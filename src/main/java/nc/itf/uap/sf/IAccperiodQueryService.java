package nc.itf.uap.sf;

import nc.vo.bd.period2.AccperiodmonthVO;
import nc.vo.pub.BusinessException;

/**
 * Reads the accounting periods.
 */
public interface IAccperiodQueryService {

	/** The accounting month holding the day (yyyy-MM-dd), or null. */
	AccperiodmonthVO queryMonthByDate(String date) throws BusinessException;
}

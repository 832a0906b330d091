package nc.bd.accperiod;

import nc.bs.framework.common.NCLocator;
import nc.itf.uap.sf.IAccperiodQueryService;
import nc.vo.bd.period.AccperiodVO;
import nc.vo.bd.period2.AccperiodmonthVO;
import nc.vo.pub.lang.UFDate;

/**
 * The accounting year and month a day falls in, read from the server's accounting periods.
 */
public class AccountCalendar {

	private AccperiodVO yearVO = null;

	private AccperiodmonthVO monthVO = null;

	/** A new calendar, set to no day yet. */
	public static AccountCalendar getInstance() {
		return new AccountCalendar();
	}

	/**
	 * Sets the calendar to the period holding the day.
	 *
	 * @throws InvalidAccperiodExcetion when no period holds it, or the periods cannot be read
	 */
	public void setDate(UFDate date) throws InvalidAccperiodExcetion {
		if (date == null)
			throw new InvalidAccperiodExcetion("no date");
		AccperiodmonthVO month = null;
		try {
			month = NCLocator.getInstance().lookup(IAccperiodQueryService.class).queryMonthByDate(date.toString());
		} catch (Exception e) {
			throw new InvalidAccperiodExcetion(e.getMessage());
		}
		if (month == null)
			throw new InvalidAccperiodExcetion("no accounting period holds " + date);
		monthVO = month;
		yearVO = new AccperiodVO();
		yearVO.setPeriodyear(month.getPeriodyear());
	}

	public AccperiodVO getYearVO() {
		return yearVO;
	}

	public AccperiodmonthVO getMonthVO() {
		return monthVO;
	}
}

package nc.vo.bd.period2;

import nc.vo.pub.ValueObject;

/**
 * An accounting month of an accounting year; the month is "01" to "12".
 */
public class AccperiodmonthVO extends ValueObject {

	private String periodyear = null;

	private String month = null;

	public String getPeriodyear() {
		return periodyear;
	}

	public void setPeriodyear(String periodyear) {
		this.periodyear = periodyear;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}
}

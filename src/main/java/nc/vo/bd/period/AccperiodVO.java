/*
 * Holds one accounting year's year text, alongside whatever ValueObject provides.
 */
package nc.vo.bd.period;

import nc.vo.pub.ValueObject;

/**
 * An accounting year.
 */
public class AccperiodVO extends ValueObject {

	private String periodyear = null;

	public String getPeriodyear() {
		return periodyear;
	}

	public void setPeriodyear(String periodyear) {
		this.periodyear = periodyear;
	}
}

package nc.bd.accperiod;

import nc.vo.pub.BusinessException;

/**
 * No accounting period holds the date.
 */
public class InvalidAccperiodExcetion extends BusinessException {

	public InvalidAccperiodExcetion(String msg) {
		super(msg);
	}
}

package nc.itf.uap.sf;

import nc.vo.pub.BusinessException;

/**
 * What the desktop's quick-code commands people, version, work and log show.
 */
public interface IQuickCommandService {
	/**
	 * A user of the data source: {code, name, corp, user type, department, job, mobile, email,
	 * office phone, sessions open now, out since (empty when in)}; null for an unknown user.
	 */
	String[] queryPeople(String dataSource, String userCode) throws BusinessException;

	/**
	 * The installed products whose code starts with productCode (every one when null), by code:
	 * rows of {code, name, version, installed on}.
	 */
	String[][] queryVersion(String productCode) throws BusinessException;

	/**
	 * The messages waiting for a user of the data source, newest first: rows of {title, sender,
	 * sent on}; null for an unknown user.
	 */
	String[][] queryWork(String dataSource, String userCode) throws BusinessException;

	/**
	 * The server's log lines of the user, newest first: rows of {time, text}.
	 */
	String[][] queryLog(String userId) throws BusinessException;
}

package nc.itf.uap.sf;

import nc.vo.pub.BusinessException;
import nc.vo.sm.config.Account;
import nc.vo.sm.login.ConfigParser;

/**
 * The server's configuration.
 */
public interface IConfigService {

	/** The system and account administrators' configured functions. */
	ConfigParser getConfigParser() throws BusinessException;

	/** The accounts one may log in to, by code. */
	Account[] getAccounts() throws BusinessException;
}

package nc.itf.uap.sf;

import nc.vo.pub.BusinessException;
import nc.vo.pub.mail.AccountVO;

/**
 * Queries of users' mail accounts.
 */
public interface IMailQueryService {

	/** The user's accounts, by user name. */
	AccountVO[] queryAllAccountVOs(String user) throws BusinessException;
}

package nc.itf.uap.sf;

import nc.vo.pub.BusinessException;
import nc.vo.pub.mail.AccountVO;
import nc.vo.pub.mail.MailVO;

/**
 * Queries of users' mail accounts and mails.
 */
public interface IMailQueryService {

	/** The user's accounts, by user PK. */
	AccountVO[] queryAllAccountVOs(String user) throws BusinessException;

	/** The user's mails of every folder, by user PK; each mail's status tells its folder. */
	MailVO[] queryAllMailVOs(String user) throws BusinessException;
}

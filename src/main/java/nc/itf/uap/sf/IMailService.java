package nc.itf.uap.sf;

import nc.vo.pub.BusinessException;
import nc.vo.pub.mail.AccountVO;

/**
 * Keeps users' mail accounts.
 */
public interface IMailService {

	/** Stores a new account; returns its new key. */
	String insertAccount(AccountVO account) throws BusinessException;

	/** Stores every field of the account with the account's key. */
	void updateAccount(AccountVO account) throws BusinessException;

	/** updateAccount for each account. */
	void updateAccountArray(AccountVO[] accounts) throws BusinessException;

	void deleteAccount(AccountVO account) throws BusinessException;
}

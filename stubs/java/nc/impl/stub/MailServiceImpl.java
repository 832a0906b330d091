/*
 * Stand-in for the server's mail-account service (IMailService): keeps pub_mailaccount.
 */
package nc.impl.stub;

import nc.itf.uap.sf.IMailService;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.mail.AccountVO;

public class MailServiceImpl implements IMailService {

	public String insertAccount(AccountVO account) throws BusinessException {
		String pk = Store.newKey();
		Store.update("INSERT INTO pub_mailaccount (pk_mailaccount, cuserid, accountname, mailaddress, smtpserver, pop3server,"
				+ " username, password, isdefault) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", pk, account.getUserid(),
				account.getAccountname(), account.getMailaddress(), account.getSmtpserver(), account.getPop3server(),
				account.getUsername(), account.getPassword(), isdefault(account));
		return pk;
	}

	public void updateAccount(AccountVO account) throws BusinessException {
		Store.update("UPDATE pub_mailaccount SET cuserid = ?, accountname = ?, mailaddress = ?, smtpserver = ?, pop3server = ?,"
				+ " username = ?, password = ?, isdefault = ? WHERE pk_mailaccount = ?", account.getUserid(),
				account.getAccountname(), account.getMailaddress(), account.getSmtpserver(), account.getPop3server(),
				account.getUsername(), account.getPassword(), isdefault(account), account.getPrimaryKey());
	}

	public void updateAccountArray(AccountVO[] accounts) throws BusinessException {
		for (int i = 0; i < accounts.length; i++)
			updateAccount(accounts[i]);
	}

	public void deleteAccount(AccountVO account) throws BusinessException {
		Store.update("DELETE FROM pub_mailaccount WHERE pk_mailaccount = ?", account.getPrimaryKey());
	}

	private static String isdefault(AccountVO account) {
		return UFBoolean.TRUE.equals(account.getIsdefault()) ? "Y" : "N";
	}
}

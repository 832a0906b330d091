/*
 * Stand-in for the server's mail-account and mail queries (IMailQueryService): reads pub_mailaccount
 * and pub_mail.
 */
package nc.impl.stub;

import java.sql.ResultSet;
import java.sql.SQLException;

import nc.itf.uap.sf.IMailQueryService;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.mail.AccountVO;
import nc.vo.pub.mail.MailVO;

public class MailQueryServiceImpl implements IMailQueryService {

	public AccountVO[] queryAllAccountVOs(String user) throws BusinessException {
		return Store.query("SELECT * FROM pub_mailaccount WHERE cuserid = ? ORDER BY username",
				MailQueryServiceImpl::account, user).toArray(new AccountVO[0]);
	}

	public MailVO[] queryAllMailVOs(String user) throws BusinessException {
		return Store.query("SELECT * FROM pub_mail WHERE cuserid = ? ORDER BY sendtime, pk_mail",
				MailQueryServiceImpl::mail, user).toArray(new MailVO[0]);
	}

	private static AccountVO account(ResultSet rs) throws SQLException {
		AccountVO vo = new AccountVO();
		vo.setPrimaryKey(rs.getString("pk_mailaccount"));
		vo.setUserid(rs.getString("cuserid"));
		vo.setAccountname(rs.getString("accountname"));
		vo.setMailaddress(rs.getString("mailaddress"));
		vo.setSmtpserver(rs.getString("smtpserver"));
		vo.setPop3server(rs.getString("pop3server"));
		vo.setUsername(rs.getString("username"));
		vo.setPassword(rs.getString("password"));
		vo.setIsdefault(new UFBoolean(rs.getString("isdefault")));
		return vo;
	}

	private static MailVO mail(ResultSet rs) throws SQLException {
		MailVO vo = new MailVO();
		vo.setPrimaryKey(rs.getString("pk_mail"));
		vo.setStatus(Integer.valueOf(rs.getInt("status")));
		vo.setSender(rs.getString("sender"));
		vo.setReceiver(rs.getString("receiver"));
		vo.setCc(rs.getString("cc"));
		vo.setSubject(rs.getString("subject"));
		vo.setSendtime(rs.getString("sendtime"));
		vo.setReceivetime(rs.getString("receivetime"));
		return vo;
	}
}

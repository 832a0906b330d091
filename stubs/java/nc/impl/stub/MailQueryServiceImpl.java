/*
 * Stand-in for the server's mail-account queries (IMailQueryService): reads pub_mailaccount.
 */
package nc.impl.stub;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import nc.itf.uap.sf.IMailQueryService;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.mail.AccountVO;

public class MailQueryServiceImpl implements IMailQueryService {

	public AccountVO[] queryAllAccountVOs(String user) throws BusinessException {
		List<AccountVO> list = Store.query("SELECT * FROM pub_mailaccount WHERE cuserid = ? ORDER BY username",
				MailQueryServiceImpl::account, user);
		return list.toArray(new AccountVO[0]);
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
}

package nc.vo.pub.mail;

import nc.vo.pub.ValueObject;
import nc.vo.pub.lang.UFBoolean;

/**
 * A user's mail account: its name, mail address, servers, the login at the mail server and whether
 * it is the user's default account. userid is the user the account belongs to.
 */
public class AccountVO extends ValueObject {

	private String userid = null;
	private String accountname = null;
	private String mailaddress = null;
	private String smtpserver = null;
	private String pop3server = null;
	private String username = null;
	private String password = null;
	private UFBoolean isdefault = null;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getAccountname() {
		return accountname;
	}

	public void setAccountname(String accountname) {
		this.accountname = accountname;
	}

	public String getMailaddress() {
		return mailaddress;
	}

	public void setMailaddress(String mailaddress) {
		this.mailaddress = mailaddress;
	}

	public String getSmtpserver() {
		return smtpserver;
	}

	public void setSmtpserver(String smtpserver) {
		this.smtpserver = smtpserver;
	}

	public String getPop3server() {
		return pop3server;
	}

	public void setPop3server(String pop3server) {
		this.pop3server = pop3server;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public UFBoolean getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(UFBoolean isdefault) {
		this.isdefault = isdefault;
	}
}

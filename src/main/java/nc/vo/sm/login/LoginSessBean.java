package nc.vo.sm.login;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A login session: what the client sends to log in (account, user code, password, corp,
 * language) and what the login service fills in (user id, name and type, session id, account
 * administrator type). Other values travel by name: "validateaccount" (HashMap of Account to
 * UserVO, the accounts a single-sign-on user may enter), "CONFIGPARSER", "shortcutVO",
 * "menuitemVO".
 */
public class LoginSessBean implements Serializable {

	private String accountId = null;

	private String dataSourceName = null;

	private String pk_corp = null;

	private String userCode = null;

	private String userName = null;

	private String userId = null;

	private String password = null;

	private String language = null;

	private String sid = null;

	/** 1 system administrator, 2 account administrator, 4 user */
	private int userType = 0;

	/** For an account administrator: 0 is the real (security) account administrator. */
	private int accAdmType = -1;

	private boolean login = false;

	private HashMap<String, Object> values = new HashMap<String, Object>();

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	/** The login corp (spelled so by its callers). */
	public String getPk_crop() {
		return pk_corp;
	}

	public void setPk_corp(String pk_corp) {
		this.pk_corp = pk_corp;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	/** The session id the server gave this login. */
	public String getSID() {
		return sid;
	}

	public void setSID(String sid) {
		this.sid = sid;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getAccAdmType() {
		return accAdmType;
	}

	public void setAccAdmType(int accAdmType) {
		this.accAdmType = accAdmType;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public Object get(String key) {
		return values.get(key);
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}
}

/*
 * Keeps the login session's state in one process-wide instance that is created when the class
 * loads. Login code fills it through the setters, and the rest of the client reads it through the
 * getters. Nothing is checked or synchronized, so each field stays null or 0 until it is set.
 * getServerTime is the only call that reaches the server, through an NCLocator service lookup.
 */
package nc.ui.pub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.bs.pub.IClusterFinder;
import nc.vo.bd.CorpVO;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDateTime;
import nc.vo.sm.UserVO;
import nc.vo.sm.config.Account;

/**
 * What the client knows of its login: user, user type, corp, account, dates, language, the
 * accounting period, other values by name, and the function nodes now open.
 */
public class ClientEnvironment {

	/**
	 * Created eagerly, so getInstance never returns null.
	 */
	private static ClientEnvironment instance = new ClientEnvironment();

	private UserVO user = null;

	/** 1 system administrator, 2 account administrator, 4 user, 5 group user */
	private int userType = 0;

	private CorpVO corporation = null;

	private Account configAccount = null;

	private UFDate date = null;

	private UFDate businessDate = null;

	private String language = null;

	private String accountYear = null;

	private String accountMonth = null;

	/**
	 * Free-form values by name; putValue replaces an earlier value stored under the same name, and
	 * HashMap also accepts a null name.
	 */
	private HashMap<String, Object> values = new HashMap<String, Object>();

	/**
	 * FuncNodeStarter adds each opened window here and searches the list by module code, so it can
	 * show a node that is already open instead of opening it again.
	 */
	private List openModules = new ArrayList();

	private Hashtable templateHashtable = new Hashtable();

	private ClientEnvironment() {
	}

	public static ClientEnvironment getInstance() {
		return instance;
	}

	/**
	 * The server's clock; null when the server cannot be asked.
	 */
	public static UFDateTime getServerTime() {
		try {
			// Looks up IClusterFinder on every call and wraps the result in a UFDateTime. Any
			// failure, including one in the lookup, is logged and turned into null, so callers
			// must handle null.
			return new UFDateTime(NCLocator.getInstance().lookup(IClusterFinder.class).getServerTime());
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
			return null;
		}
	}

	public void handleException(Throwable e) {
		// Only logs the exception; it is neither rethrown nor shown to the user.
		Logger.error(e.getMessage(), e);
	}

	public UserVO getUser() {
		return user;
	}

	public void setUser(UserVO user) {
		this.user = user;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public CorpVO getCorporation() {
		return corporation;
	}

	public void setCorporation(CorpVO corporation) {
		this.corporation = corporation;
	}

	/**
	 * Whether the login corp is the group corp "0001".
	 */
	public boolean isGroup() {
		// The constant is compared first, so a corp with a null key gives false rather than an
		// exception.
		return corporation != null && "0001".equals(corporation.getPk_corp());
	}

	public Account getConfigAccount() {
		return configAccount;
	}

	public void setConfigAccount(Account configAccount) {
		this.configAccount = configAccount;
	}

	public UFDate getDate() {
		return date;
	}

	public void setDate(UFDate date) {
		this.date = date;
	}

	public UFDate getBusinessDate() {
		return businessDate;
	}

	public void setBusinessDate(UFDate businessDate) {
		this.businessDate = businessDate;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getAccountYear() {
		return accountYear;
	}

	public void setAccountYear(String accountYear) {
		this.accountYear = accountYear;
	}

	public String getAccountMonth() {
		return accountMonth;
	}

	public void setAccountMonth(String accountMonth) {
		this.accountMonth = accountMonth;
	}

	public Object getValue(String name) {
		return values.get(name);
	}

	public void putValue(String name, Object value) {
		values.put(name, value);
	}

	/**
	 * The windows of the open function nodes.
	 */
	public List getOpenModules() {
		// Returns the live list, so callers add and remove windows on it directly.
		return openModules;
	}

	public Hashtable getTemplateHashtable() {
		return templateHashtable;
	}
}

/*
 * A singleton drives login and what follows it. login picks the servlet URL, fills in a missing
 * language, applies the saved stream option and calls the server's login service. showDesktop then
 * runs fillEnvironment and replaces the applet's content with a new Desktop. fillEnvironment
 * copies the session into the shared ClientEnvironment, the applet stub's parameters and a system
 * property, which is where later code reads the logged-in user, company, account and dates.
 */
package nc.ui.sm.login;

import java.awt.BorderLayout;
import java.awt.Container;
import java.net.URL;
import java.util.Locale;

import nc.bd.accperiod.AccountCalendar;
import nc.bs.framework.common.NCLocator;
import nc.bs.framework.comn.NetStreamConstants;
import nc.bs.logging.Logger;
import nc.bs.uap.sf.facility.SFServiceFacility;
import nc.itf.uap.bd.corp.ICorpQry;
import nc.ui.pub.ClientEnvironment;
import nc.ui.sm.cmenu.Desktop;
import nc.vo.bd.CorpVO;
import nc.vo.logging.Debug;
import nc.vo.pub.lang.UFDate;
import nc.vo.sm.UserVO;
import nc.vo.sm.config.Account;
import nc.vo.sm.login.LoginSessBean;

/**
 * 登录控制：向服务器登录，登录成功后建立客户端环境并显示桌面。
 */
public class LoginUIControl {

	private static LoginUIControl instance = new LoginUIControl();

	private LoginUIControl() {
	}

	public static LoginUIControl getInstance() {
		return instance;
	}

	/**
	 * @param url 登录Servlet的地址，为null时取Applet参数给出的默认地址
	 * @return {Integer 结果码, LoginSessBean}，结果码的含义见LoginResult
	 */
	public Object[] login(LoginSessBean lsb, URL url) throws Exception {
		if (url == null)
			url = new URL(ClientAssistant.getSysURLContextString() + "service/LoginServlet");
		Debug.debug("login " + lsb.getUserCode() + " at " + url);
		// 没有选语种的登录（登录界面、单点登录）用客户端的语种
		if (lsb.getLanguage() == null)
			lsb.setLanguage(Locale.getDefault().toString());
		// 远程流按保存的登录选项压缩、加密
		boolean zip = LoginInfoCookie.getInstance().isZipRemoteStream();
		// These are static settings, so the choice applies to every remote stream from here on;
		// compression and encryption are switched together by the one option.
		NetStreamConstants.STREAM_NEED_COMPRESS = zip;
		NetStreamConstants.STREAM_NEED_ENCRYPTED = zip;
		return SFServiceFacility.getLogin2Service().login(lsb);
	}

	/**
	 * 按登录结果填写客户端环境和Applet参数，然后在外层Applet中显示桌面。
	 */
	public void showDesktop(LoginSessBean lsb) {
		// Runs first, so the environment and stub parameters are in place before the Desktop is
		// constructed, initialised and started.
		fillEnvironment(lsb);
		Desktop desktop = new Desktop(lsb);
		desktop.setStub(NCAppletStub.getInstance());
		Container container = ClientAssistant.getApplet().getContentPane();
		// Removes the login UI from the applet before the desktop is added in the centre.
		container.removeAll();
		container.setLayout(new BorderLayout());
		container.add(desktop, BorderLayout.CENTER);
		desktop.init();
		desktop.start();
		container.validate();
	}

	/**
	 * 按登录结果填写客户端环境和Applet参数（单独运行一个模块时不显示桌面）。
	 */
	public void fillEnvironment(LoginSessBean lsb) {
		ClientEnvironment ce = ClientEnvironment.getInstance();
		UserVO user = new UserVO();
		user.setPrimaryKey(lsb.getUserId());
		user.setUserCode(lsb.getUserCode());
		user.setUserName(lsb.getUserName());
		user.setUserPassword(lsb.getPassword());
		ce.setUser(user);
		ce.setUserType(lsb.getUserType());
		ce.setCorporation(getCorp(lsb.getPk_crop()));
		ce.setConfigAccount(getAccount(lsb.getAccountId()));
		// The login date and the business date are both set to today by the client's clock.
		UFDate today = new UFDate(System.currentTimeMillis());
		ce.setDate(today);
		ce.setBusinessDate(today);
		ce.setLanguage(lsb.getLanguage());
		// Cleared first, so a missing accounting period leaves them null instead of keeping the
		// values from an earlier login.
		ce.setAccountYear(null);
		ce.setAccountMonth(null);
		try {
			AccountCalendar calendar = AccountCalendar.getInstance();
			calendar.setDate(today);
			ce.setAccountYear(calendar.getYearVO().getPeriodyear());
			ce.setAccountMonth(calendar.getMonthVO().getMonth());
		} catch (Exception e) {
			// A failure here is logged at debug level only and does not stop the login.
			Logger.debug("no accounting period: " + e.getMessage());
		}
		// 登录时不选主账簿，清掉上一次登录的
		ce.putValue("pk_glorgbook", null);

		NCAppletStub stub = NCAppletStub.getInstance();
		stub.setParameter("DS_NAME", lsb.getDataSourceName());
		stub.setParameter("SID", lsb.getSID());
		stub.setParameter("USER_ID", lsb.getUserId());
		stub.setParameter("LOGIN_TYPE", getLoginType(lsb.getUserType()));
		stub.setParameter("ACC_ADM_TYPE", String.valueOf(lsb.getAccAdmType()));
		System.setProperty("UserDataSource", lsb.getDataSourceName());
	}

	/**
	 * 1 系统管理员，2 账套管理员，其他为用户。
	 */
	private String getLoginType(int userType) {
		if (userType == 1)
			return "SYSTEM";
		if (userType == 2)
			return "ACCOUNT";
		return "USER";
	}

	private CorpVO getCorp(String pkCorp) {
		if (pkCorp == null || pkCorp.trim().length() == 0)
			return null;
		try {
			// Lookup failures are logged and give a null company, as a blank key does.
			return NCLocator.getInstance().lookup(ICorpQry.class).findCorpVOByPK(pkCorp);
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
			return null;
		}
	}

	private Account getAccount(String accountCode) {
		try {
			Account[] accounts = SFServiceFacility.getConfigService().getAccounts();
			// A linear search by account code; the result is null when no account matches, the
			// list is null or the query fails.
			for (int i = 0; accounts != null && i < accounts.length; i++) {
				if (accounts[i].getAccountCode().equals(accountCode))
					return accounts[i];
			}
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
		return null;
	}
}

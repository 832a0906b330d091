package nc.test;

import java.io.File;
import java.nio.file.Files;

import nc.bs.framework.common.NCLocator;
import nc.itf.uap.bd.corp.ICorpQry;
import nc.ui.pub.ClientEnvironment;
import nc.ui.sm.cmenu.Desktop;
import nc.ui.sm.login.LoginUIControl;
import nc.ui.sm.login.MWFrameworkEmbed;
import nc.ui.sm.login.NCAppletStub;
import nc.vo.sm.UserVO;
import nc.vo.sm.config.Account;
import nc.vo.sm.login.LoginSessBean;

/**
 * Points the client at a fresh local folder and the stand-in server, and fills the client
 * environment as a login of a seed user of account 01 would.
 */
public class Seed {

	public static final String USER1 = "00000000000000000003";

	public static final String USER2 = "00000000000000000004";

	public static void client() throws Exception {
		if (System.getProperty("nc.client.home") == null) {
			File home = Files.createTempDirectory("ncclient").toFile();
			System.setProperty("nc.client.home", home.getPath());
		}
		NCAppletStub stub = NCAppletStub.getInstance();
		stub.setParameter("SCHEME", "http");
		stub.setParameter("SERVER_IP", "127.0.0.1");
		stub.setParameter("SERVER_PORT", "8080");
		stub.setParameter("CONTEXT_PATH", "");
		MWFrameworkEmbed.loadInvokeProxy();
	}

	/**
	 * Logs a seed user (password = user code) in through LoginUIControl and shows his desktop, as
	 * the login panel does.
	 */
	public static Desktop desktop(String user, String account, String corp) throws Exception {
		LoginSessBean lsb = new LoginSessBean();
		lsb.setUserCode(user);
		lsb.setPassword(user);
		lsb.setAccountId(account);
		lsb.setPk_corp(corp);
		return Gui.onEdt(() -> {
			Object[] result = LoginUIControl.getInstance().login(lsb, null);
			if (!Integer.valueOf(0).equals(result[0]))
				throw new AssertionError("login " + user + ": " + result[0]);
			LoginUIControl.getInstance().showDesktop((LoginSessBean) result[1]);
			return Desktop.getApplet();
		});
	}

	public static void login(String userPk, String code, String pkCorp) throws Exception {
		client();
		ClientEnvironment ce = ClientEnvironment.getInstance();
		UserVO user = new UserVO();
		user.setPrimaryKey(userPk);
		user.setUserCode(code);
		user.setCorpId(pkCorp);
		ce.setUser(user);
		ce.setUserType(4);
		ce.setConfigAccount(new Account("01", "Demo", "nc_demo"));
		ce.setCorporation(NCLocator.getInstance().lookup(ICorpQry.class).findCorpVOByPK(pkCorp));
	}
}

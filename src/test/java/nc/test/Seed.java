package nc.test;

import java.io.File;
import java.nio.file.Files;

import nc.bs.framework.common.NCLocator;
import nc.itf.uap.bd.corp.ICorpQry;
import nc.ui.pub.ClientEnvironment;
import nc.ui.sm.login.MWFrameworkEmbed;
import nc.ui.sm.login.NCAppletStub;
import nc.vo.sm.UserVO;
import nc.vo.sm.config.Account;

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

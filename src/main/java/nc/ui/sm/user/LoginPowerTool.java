/*
 * Reads and writes a login-power cache as one properties file per account and user under the
 * client code base, holding a version and the power data. Callers share a single instance. A
 * failed read, including a missing file, is logged and returns a new LoginPower with no fields set
 * here. A failed write is only logged.
 */
package nc.ui.sm.user;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import nc.bs.logging.Logger;
import nc.ui.sm.login.ClientAssistant;

public class LoginPowerTool {

	private static final String CACHEDIR = ClientAssistant.getNCCodeBase()
	+ "/loginpower/";
	private static final String VERSION = "version";
	private static final String POWERDATA = "powerdata";
	
	private static LoginPowerTool instance = new LoginPowerTool();
	
	private LoginPowerTool() {
		
	}
	
	public static LoginPowerTool getInstance() {
		return instance;
	}
	
	public LoginPower getLoginPower(String userid, String accountcode) {
		LoginPower lpower = new LoginPower();
		InputStream input = null;
		try {
			// Account code and user id are joined with no separator. For example, account "A1" and
			// user "u9" give loginpower/A1u9.properties.
			input = new FileInputStream(CACHEDIR + accountcode + userid + ".properties");
			Properties prop = new Properties();
			prop.load(input);
			lpower.setVersion(prop.getProperty(VERSION));
			lpower.setPowerdata(prop.getProperty(POWERDATA));
		} catch (Exception e) {
			Logger.error("读取登陆缓存数据出错，从后台直接查询权限数据");
		} finally {
			if(input != null) {
				try {
					input.close();
				} catch (IOException e) {
					Logger.error(e.getMessage(), e);
				}
			}
		}
		return lpower;
	}

	public void writeLoginPower(String userid, String accountcode, LoginPower lpower) {
		Properties prop = new Properties();
		prop.setProperty(VERSION, lpower.getVersion());
		prop.setProperty(POWERDATA, lpower.getPowerdata());
		FileOutputStream output = null;
		try {
			File file = new File(CACHEDIR + accountcode + userid + ".properties");
			File pFile = file.getParentFile();
			// Creates the loginpower directory on the first write; without it the FileOutputStream
			// could not be opened.
			if(!pFile.exists()) {
				pFile.mkdirs();
			}
			output = new FileOutputStream(file);
			prop.store(output, "write power cache");
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		} finally {
			if(output != null) {
				try {
					output.close();
				} catch (IOException e) {
					Logger.error(e.getMessage(), e);
				}
			}
		}
	}
}

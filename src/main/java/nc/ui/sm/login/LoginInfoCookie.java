/*
 * A singleton keeps the login options in logininfo.properties in the client's local folder. Each
 * read reloads the file and each write rewrites the whole file, so nothing is cached between
 * calls.
 */
package nc.ui.sm.login;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import nc.bs.logging.Logger;

/**
 * 登录选项，保存在客户端本地目录的logininfo.properties中。
 */
public class LoginInfoCookie {

	private static LoginInfoCookie instance = new LoginInfoCookie();

	private LoginInfoCookie() {
	}

	public static LoginInfoCookie getInstance() {
		return instance;
	}

	/**
	 * 远程流是否压缩、加密。
	 */
	public boolean isZipRemoteStream() {
		// A missing file, a missing key or any value other than exactly "true" reads as false.
		return "true".equals(load().getProperty("zipRemoteStream"));
	}

	public void setZipRemoteStream(boolean zip) {
		Properties props = load();
		props.setProperty("zipRemoteStream", String.valueOf(zip));
		try (OutputStream out = new FileOutputStream(getFile())) {
			props.store(out, null);
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Returns empty properties when the file is missing or cannot be read; read errors are only
	 * logged.
	 */
	private Properties load() {
		Properties props = new Properties();
		File f = getFile();
		if (f.exists()) {
			try (InputStream in = new FileInputStream(f)) {
				props.load(in);
			} catch (Exception e) {
				Logger.error(e.getMessage(), e);
			}
		}
		return props;
	}

	private File getFile() {
		return new File(ClientAssistant.getNCCodeBase(), "logininfo.properties");
	}
}

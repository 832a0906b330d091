package nc.ui.sm.user;

/**
 * A user's menu rights as the client caches them: the server's version and the power data.
 */
public class LoginPower {

	private String version = null;

	private String powerdata = null;

	public LoginPower() {
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getPowerdata() {
		return powerdata;
	}

	public void setPowerdata(String powerdata) {
		this.powerdata = powerdata;
	}
}

package nc.vo.sm.cmenu;

import nc.vo.pub.ValueObject;

/**
 * An icon of the desktop icon library. Its id is the icon's classpath image path.
 */
public class CustomMenuIconVO extends ValueObject {

	private String cIconID = null;

	public String getCIconID() {
		return cIconID;
	}

	public void setCIconID(String cIconID) {
		this.cIconID = cIconID;
	}
}

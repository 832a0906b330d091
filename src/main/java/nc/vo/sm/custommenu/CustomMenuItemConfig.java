package nc.vo.sm.custommenu;

import java.io.Serializable;

/**
 * A configured type of custom desktop item: its type code and the name shown for it (resId in the
 * language module custommenu, defDisplayName when that has no text).
 */
public class CustomMenuItemConfig implements Serializable {

	private String typeCode = null;
	private String defDisplayName = null;
	private String resId = null;

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getDefDisplayName() {
		return defDisplayName;
	}

	public void setDefDisplayName(String defDisplayName) {
		this.defDisplayName = defDisplayName;
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}
}

package nc.vo.sm.cmenu;

import nc.vo.pub.ValueObject;

/**
 * A desktop shortcut of a user to a function node. Its icon id is a classpath image path.
 */
public class CustomMenuShortcutVO extends ValueObject implements IDesktopIconVO {

	private String cCustomMenuShortcutID = null;
	private String userId = null;
	private String funcId = null;
	private String iconText = null;
	private String iconId = null;

	public String getCCustomMenuShortcutID() {
		return cCustomMenuShortcutID;
	}

	public void setCCustomMenuShortcutID(String cCustomMenuShortcutID) {
		this.cCustomMenuShortcutID = cCustomMenuShortcutID;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFuncId() {
		return funcId;
	}

	public void setFuncId(String funcId) {
		this.funcId = funcId;
	}

	public String getIconText() {
		return iconText;
	}

	public void setIconText(String iconText) {
		this.iconText = iconText;
	}

	public String getIconId() {
		return iconId;
	}

	public void setIconId(String iconId) {
		this.iconId = iconId;
	}

	/**
	 * A shortcut's hint is its text.
	 */
	public String getIconHint() {
		return iconText;
	}
}

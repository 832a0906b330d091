package nc.vo.sm.cmenu;

import nc.vo.pub.ValueObject;

/**
 * A user's custom desktop item; its type code picks the handler that creates and runs it (a web
 * link keeps its URL in command). The icon is the classpath image at iconpath.
 */
public class CustomMenuItemVO extends ValueObject implements IDesktopIconVO {

	private String itemid = null;
	private String userid = null;
	private String typecode = null;
	private String itemname = null;
	private String itemhint = null;
	private String iconpath = null;
	private String command = null;

	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getTypecode() {
		return typecode;
	}

	public void setTypecode(String typecode) {
		this.typecode = typecode;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public String getItemhint() {
		return itemhint;
	}

	public void setItemhint(String itemhint) {
		this.itemhint = itemhint;
	}

	public String getIconpath() {
		return iconpath;
	}

	public void setIconpath(String iconpath) {
		this.iconpath = iconpath;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getIconText() {
		return itemname;
	}

	public String getIconHint() {
		return itemhint;
	}

	public String getIconId() {
		return iconpath;
	}
}

package nc.ui.pub.usergroup;

import java.io.Serializable;

import nc.vo.uap.pf.OrganizeUnit;

/**
 * A user's own group of message receivers: its key, code, name, owner and member users. Two
 * groups are equal when their keys are.
 */
public class UserTroopVO implements Serializable, Cloneable {

	private String pk_group = null;

	private String group_code = null;

	private String group_name = null;

	private String owner = null;

	private OrganizeUnit[] groupMembers = null;

	public UserTroopVO() {
	}

	public String getPk_group() {
		return pk_group;
	}

	public void setPk_group(String pk_group) {
		this.pk_group = pk_group;
	}

	public String getGroup_code() {
		return group_code;
	}

	public void setGroup_code(String group_code) {
		this.group_code = group_code;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	/** The key of the user owning the group. */
	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public OrganizeUnit[] getGroupMembers() {
		return groupMembers;
	}

	public void setGroupMembers(OrganizeUnit[] groupMembers) {
		this.groupMembers = groupMembers;
	}

	/** A copy with its own member array, so editing the copy leaves this group as it is. */
	public Object clone() {
		try {
			UserTroopVO vo = (UserTroopVO) super.clone();
			if (groupMembers != null)
				vo.groupMembers = groupMembers.clone();
			return vo;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	public boolean equals(Object o) {
		return o == this || o instanceof UserTroopVO && pk_group != null && pk_group.equals(((UserTroopVO) o).pk_group);
	}

	public int hashCode() {
		return pk_group == null ? 0 : pk_group.hashCode();
	}

	public String toString() {
		return group_name;
	}
}

package nc.vo.uap.pf;

import java.io.Serializable;

import nc.vo.sm.UserVO;
import nc.vo.uap.rbac.RoleVO;

/**
 * One entry of the user chooser: the online-users branch (type 0), a user (type 1) or a role
 * (type 2), with its sub units once they were queried.
 */
public class OrganizeUnit implements Serializable {

	private int orgUnitType = 1;

	private String pk = null;

	private String code = null;

	private String name = null;

	private String pkCorp = null;

	private boolean queryed = false;

	private OrganizeUnit[] subUnits = null;

	public OrganizeUnit() {
	}

	/** Users as type-1 units; null for null. */
	public static OrganizeUnit[] fromUserVOs(UserVO[] users) {
		if (users == null)
			return null;
		OrganizeUnit[] units = new OrganizeUnit[users.length];
		for (int i = 0; i < users.length; i++) {
			units[i] = new OrganizeUnit();
			units[i].pk = users[i].getPrimaryKey();
			units[i].code = users[i].getUserCode();
			units[i].name = users[i].getUserName();
			units[i].pkCorp = users[i].getCorpId();
		}
		return units;
	}

	/** Roles as type-2 units; null for null. */
	public static OrganizeUnit[] fromRoleVOs(RoleVO[] roles) {
		if (roles == null)
			return null;
		OrganizeUnit[] units = new OrganizeUnit[roles.length];
		for (int i = 0; i < roles.length; i++) {
			units[i] = new OrganizeUnit();
			units[i].orgUnitType = 2;
			units[i].pk = roles[i].getPrimaryKey();
			units[i].code = roles[i].getRoleCode();
			units[i].name = roles[i].getRoleName();
			units[i].pkCorp = roles[i].getPkCorp();
		}
		return units;
	}

	/** 0 the online users, 1 a user, 2 a role. */
	public int getOrgUnitType() {
		return orgUnitType;
	}

	public void setOrgUnitType(int orgUnitType) {
		this.orgUnitType = orgUnitType;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPkCorp() {
		return pkCorp;
	}

	/** Whether the sub units were queried. */
	public boolean isQueryed() {
		return queryed;
	}

	public void setQueryed(boolean queryed) {
		this.queryed = queryed;
	}

	public OrganizeUnit[] getSubUnits() {
		return subUnits;
	}

	public void setSubUnits(OrganizeUnit[] subUnits) {
		this.subUnits = subUnits;
	}

	public String toString() {
		return ((code == null ? "" : code) + " " + (name == null ? "" : name)).trim();
	}
}

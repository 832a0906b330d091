package nc.vo.uap.rbac;

import nc.vo.pub.ValueObject;

/**
 * A role: a row of sm_role. The primary key is pk_role.
 */
public class RoleVO extends ValueObject {

	private String roleCode = null;

	private String roleName = null;

	private String pkCorp = null;

	public String getRoleCode() {
		return roleCode;
	}

	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	/** The corp the role belongs to. */
	public String getPkCorp() {
		return pkCorp;
	}

	public void setPkCorp(String pkCorp) {
		this.pkCorp = pkCorp;
	}
}

/*
 * Plain parameter bean for a user tree: the tree type, a company key, candidate and selected
 * OrganizeUnit arrays, and display flags, each exposed through a getter and setter.
 */
package nc.vo.uap.pf;

/**
 * 用户树参数
 * 
 */

public class RoleUserParaVO {
	/**
	 * Tree type values; treeType starts as ALL_USER, and setTreeType stores any int without
	 * checking it.
	 */
	public static final int ALL_USER = 0;

	public static final int ROLE_USER = 2;

	private int treeType = ALL_USER;

	private String corppk = "0001";

	/**
	 * Setters store the given arrays by reference without copying, so later changes the caller
	 * makes to them show through.
	 */
	private OrganizeUnit[] roleuservos = null;

	/**
	 * Written by setSelectedRoleUservos and read back by getSelectedUservos.
	 */
	private OrganizeUnit[] selectedRoleuservos = null;

	/**
	 * Showing all companies, showing the company and selecting roles all default to allowed;
	 * showing online users defaults to off.
	 */
	private boolean canShowAllCorp = true;

	private boolean canShowCorp = true;

	private boolean canSelectRole = true;

	private boolean isShowOnLineUser = false;

	public boolean canSelectRole() {
		return canSelectRole;
	}

	public void setSelectRole(boolean canSelectRole) {
		this.canSelectRole = canSelectRole;
	}

	public boolean canShowCorp() {
		return canShowCorp;
	}

	public void setShowCorp(boolean canShowCorp) {
		this.canShowCorp = canShowCorp;
	}

	public OrganizeUnit[] getRoleuservos() {
		return roleuservos;
	}

	public void setRoleuservos(OrganizeUnit[] roleuservos) {
		this.roleuservos = roleuservos;
	}

	public OrganizeUnit[] getSelectedUservos() {
		return selectedRoleuservos;
	}

	public void setSelectedRoleUservos(OrganizeUnit[] uservos) {
		this.selectedRoleuservos = uservos;
	}

	public String getCorppk() {
		return corppk;
	}

	public void setCorppk(String corppk) {
		this.corppk = corppk;
	}

	public int getTreeType() {
		return treeType;
	}

	public void setTreeType(int treeType) {
		this.treeType = treeType;
	}

	public boolean canShowAllCorp() {
		return canShowAllCorp;
	}

	public void setShowAllCorp(boolean canShowAllCorp) {
		this.canShowAllCorp = canShowAllCorp;
	}

	public boolean isShowOnLineUser() {
		return isShowOnLineUser;
	}

	public void setShowOnLineUser(boolean isShowOnLineUser) {
		this.isShowOnLineUser = isShowOnLineUser;
	}

}

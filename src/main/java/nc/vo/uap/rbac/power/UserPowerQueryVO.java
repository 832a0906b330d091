/*
 * Holds the four parameters of one data-right query: user, corp, organisation and resource. They
 * are filled through setters before the query is made, and each starts unset.
 */
package nc.vo.uap.rbac.power;

import java.io.Serializable;

/**
 * A question about a user's data right: user, corp, organisation and resource.
 */
public class UserPowerQueryVO implements Serializable {

	private String corpPK = null;

	private String orgPK = null;

	private String userPK = null;

	/**
	 * Zero until setResouceId is called, so an unset resource reads as 0.
	 */
	private int resouceId = 0;

	public String getCorpPK() {
		return corpPK;
	}

	public void setCorpPK(String corpPK) {
		this.corpPK = corpPK;
	}

	public void setOrgPK(String orgPK) {
		this.orgPK = orgPK;
	}

	public String getUserPK() {
		return userPK;
	}

	public void setUserPK(String userPK) {
		this.userPK = userPK;
	}

	public int getResouceId() {
		return resouceId;
	}

	public void setResouceId(int resouceId) {
		this.resouceId = resouceId;
	}
}

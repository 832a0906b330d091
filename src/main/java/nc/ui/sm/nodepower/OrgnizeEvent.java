/*
 * A plain event object carries the selected organization's key, its type and its company key. All
 * three start as null and are set after construction through the setters.
 */
package nc.ui.sm.nodepower;

import java.util.EventObject;

import nc.vo.sm.nodepower.OrgnizeTypeVO;

/**
 * 组织改变事件：选中的组织、它的类型和它所属的公司。
 */
public class OrgnizeEvent extends EventObject {

	private String orgPK = null;

	private OrgnizeTypeVO orgType = null;

	private String corpPK = null;

	public OrgnizeEvent(Object src) {
		super(src);
	}

	public String getOrgPK() {
		return orgPK;
	}

	public void setOrgPK(String orgPK) {
		this.orgPK = orgPK;
	}

	public OrgnizeTypeVO getOrgType() {
		return orgType;
	}

	public void setOrgType(OrgnizeTypeVO orgType) {
		this.orgType = orgType;
	}

	public String getCorpPK() {
		return corpPK;
	}

	public void setCorpPK(String corpPK) {
		this.corpPK = corpPK;
	}
}

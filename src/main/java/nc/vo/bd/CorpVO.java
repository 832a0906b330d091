package nc.vo.bd;

import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.lang.UFBoolean;

/**
 * A corp: a row of bd_corp. The primary key is pk_corp; the attributes showorder and unitcode
 * can be read by name.
 */
public class CorpVO extends CircularlyAccessibleValueObject {

	private String unitcode = null;

	private String unitname = null;

	private String fathercorp = null;

	private UFBoolean isseal = new UFBoolean(false);

	private Integer showorder = null;

	public String getPk_corp() {
		return getPrimaryKey();
	}

	public void setPk_corp(String pk_corp) {
		setPrimaryKey(pk_corp);
	}

	public String getUnitcode() {
		return unitcode;
	}

	public void setUnitcode(String unitcode) {
		this.unitcode = unitcode;
	}

	public String getUnitname() {
		return unitname;
	}

	public void setUnitname(String unitname) {
		this.unitname = unitname;
	}

	/** The parent corp's pk_corp; null for the group. */
	public String getFathercorp() {
		return fathercorp;
	}

	public void setFathercorp(String fathercorp) {
		this.fathercorp = fathercorp;
	}

	/** Sealed corps are no longer in use. */
	public UFBoolean getIsseal() {
		return isseal;
	}

	public void setIsseal(UFBoolean isseal) {
		this.isseal = isseal;
	}

	public Integer getShoworder() {
		return showorder;
	}

	public void setShoworder(Integer showorder) {
		this.showorder = showorder;
	}

	public String toString() {
		return unitcode + " " + unitname;
	}
}

package nc.vo.sm.flowdesktop;

import nc.vo.pub.ValueObject;

/**
 * A node of the business-flow tree: type 1 a folder, type 2 a flow, whose id is pk_busiworkflow and
 * whose chart (the flow's XML) is wfchart. pk_parent is the folder it is in, null at the top.
 * iscustom "0" marks what the system ships, "1" what users made.
 */
public class BusiNavigationVO extends ValueObject {

	private String pk_parent = null;
	private String name = null;
	private Integer type = null;
	private String iscustom = null;
	private String pk_busiworkflow = null;
	private String wfchart = null;

	public String getPk_parent() {
		return pk_parent;
	}

	public void setPk_parent(String pk_parent) {
		this.pk_parent = pk_parent;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getIscustom() {
		return iscustom;
	}

	public void setIscustom(String iscustom) {
		this.iscustom = iscustom;
	}

	public String getPk_busiworkflow() {
		return pk_busiworkflow;
	}

	public void setPk_busiworkflow(String pk_busiworkflow) {
		this.pk_busiworkflow = pk_busiworkflow;
	}

	public String getWfchart() {
		return wfchart;
	}

	public void setWfchart(String wfchart) {
		this.wfchart = wfchart;
	}

	/**
	 * The tree shows a node by its name.
	 */
	public String toString() {
		return name;
	}
}

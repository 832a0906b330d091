/*
 * Plain bean of ten string fields about a person's main job: corp, department and job keys with
 * their names, the person's code, and mobile, email and office phone. Each getter returns what its
 * setter last stored. Nothing is checked, derived or kept in sync between a key and its name.
 */
package nc.vo.bd.psndoc;

import nc.vo.pub.ValueObject;

/**
 * A person's main job: the person, the corp and department they work in, their job and how to
 * reach them.
 */
public class PsnMainJobVO extends ValueObject {

	/**
	 * Every field starts null and stays null until its setter runs. A reader must therefore allow
	 * for any of them being missing.
	 */
	private String pk_corp = null;
	private String unitname = null;
	private String pk_deptdoc = null;
	private String deptname = null;
	private String psncode = null;
	/**
	 * Only the key of the job is stored here; its display text is kept separately in jobname.
	 */
	private String pk_om_job = null;
	private String jobname = null;
	private String mobile = null;
	private String email = null;
	private String officephone = null;

	public String getPk_corp() {
		return pk_corp;
	}

	public void setPk_corp(String pk_corp) {
		this.pk_corp = pk_corp;
	}

	public String getUnitname() {
		return unitname;
	}

	public void setUnitname(String unitname) {
		this.unitname = unitname;
	}

	public String getPk_deptdoc() {
		return pk_deptdoc;
	}

	public void setPk_deptdoc(String pk_deptdoc) {
		this.pk_deptdoc = pk_deptdoc;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}

	public String getPsncode() {
		return psncode;
	}

	public void setPsncode(String psncode) {
		this.psncode = psncode;
	}

	public String getPk_om_job() {
		return pk_om_job;
	}

	public void setPk_om_job(String pk_om_job) {
		this.pk_om_job = pk_om_job;
	}

	public String getJobname() {
		return jobname;
	}

	public void setJobname(String jobname) {
		this.jobname = jobname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getOfficephone() {
		return officephone;
	}

	public void setOfficephone(String officephone) {
		this.officephone = officephone;
	}
}

/*
 * Serializable holder for a flow's header data (version, creation time and description), which the
 * serializer writes as the FlowHeader element.
 */
package nc.vo.pub.bizflow;

import java.io.Serializable;
import java.util.Date;

public class FlowHeader implements Serializable {

	private static final long serialVersionUID = 5409454070914340529L;

	private String version;

	private Date created;

	private String description;

	/**
	 * The no-argument and description constructors default the version to "1.0" and the creation
	 * time to the moment of construction.
	 */
	public FlowHeader() {
		version = "1.0";
		created = new Date();
	}

	public FlowHeader(String desc) {
		version = "1.0";
		created = new Date();
		description = desc;
	}

	/**
	 * Leaves the description null.
	 */
	public FlowHeader(String version, Date created) {
		this.version = version;
		this.created = created;
	}

	public FlowHeader(String version, Date created, String desc) {
		this.version = version;
		this.created = created;
		this.description = desc;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	/**
	 * The serializer reads the description back through getDiscrition.
	 */
	public void setDiscription(String discription) {
		this.description = discription;
	}

	public String getDiscrition() {
		return description;
	}
}

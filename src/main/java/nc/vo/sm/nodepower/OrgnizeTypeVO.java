package nc.vo.sm.nodepower;

import java.io.Serializable;

/**
 * A kind of organisation rights are given in (corp, account book...): its code, its name and the
 * reference node that lists organisations of the kind.
 */
public class OrgnizeTypeVO implements Serializable {

	private String typecode = null;

	private String typename = null;

	private String refnodename = null;

	public OrgnizeTypeVO(String typecode, String typename, String refnodename) {
		this.typecode = typecode;
		this.typename = typename;
		this.refnodename = refnodename;
	}

	public String getTypecode() {
		return typecode;
	}

	public String getRefnodename() {
		return refnodename;
	}

	public String toString() {
		return typename;
	}
}

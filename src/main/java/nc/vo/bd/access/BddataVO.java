package nc.vo.bd.access;

import nc.vo.pub.ValueObject;

/**
 * One record of a kind of base data, by its key, code and name.
 */
public class BddataVO extends ValueObject {

	private String code = null;

	private String name = null;

	public BddataVO(String pk, String code, String name) {
		setPrimaryKey(pk);
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}

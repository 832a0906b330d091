package nc.vo.pub;

import java.io.Serializable;

/**
 * The base of the value objects that travel between client and server.
 */
public abstract class ValueObject implements Serializable {

	private String primaryKey = null;

	public String getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(String primaryKey) {
		this.primaryKey = primaryKey;
	}
}

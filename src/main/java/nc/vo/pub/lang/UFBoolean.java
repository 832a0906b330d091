package nc.vo.pub.lang;

import java.io.Serializable;

/**
 * A boolean that is stored as "Y" or "N".
 */
public final class UFBoolean implements Serializable {

	public static final UFBoolean TRUE = new UFBoolean(true);

	private boolean value = false;

	public UFBoolean(boolean value) {
		this.value = value;
	}

	public UFBoolean(char c) {
		this.value = c == 'Y' || c == 'y';
	}

	/**
	 * "Y", "y", "true" and "1" are true; anything else false.
	 */
	public UFBoolean(String s) {
		this.value = s != null && (s.equalsIgnoreCase("Y") || s.equalsIgnoreCase("true") || s.equals("1"));
	}

	public boolean booleanValue() {
		return value;
	}

	public boolean equals(Object o) {
		return o instanceof UFBoolean && ((UFBoolean) o).value == value;
	}

	public int hashCode() {
		return value ? 1 : 0;
	}

	public String toString() {
		return value ? "Y" : "N";
	}
}

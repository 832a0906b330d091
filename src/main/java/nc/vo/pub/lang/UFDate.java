package nc.vo.pub.lang;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A calendar day, written yyyy-MM-dd.
 */
public final class UFDate implements Serializable {

	private String value = null;

	public UFDate(long millis) {
		value = new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}

	/**
	 * @param s a date that starts with yyyy-MM-dd
	 */
	public UFDate(String s) {
		value = s.trim().substring(0, 10);
	}

	public boolean equals(Object o) {
		return o instanceof UFDate && ((UFDate) o).value.equals(value);
	}

	public int hashCode() {
		return value.hashCode();
	}

	public String toString() {
		return value;
	}
}

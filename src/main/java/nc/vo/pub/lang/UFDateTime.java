package nc.vo.pub.lang;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A moment to the second, written yyyy-MM-dd HH:mm:ss.
 */
public final class UFDateTime implements Serializable {

	private long millis = 0;

	public UFDateTime(long millis) {
		this.millis = millis;
	}

	public String toString() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}
}

package nc.bs.sm.login2;

/**
 * The form a user's menu rights travel and are cached in: rows "funcPK,dispCode,dsName", joined
 * by ';'.
 */
public class LoginPowerUtil {

	private static final String ROW_SEPARATOR = ";";

	/** The rows of the power data; null for null, none for an empty string. */
	public static String[] convertPower2Array(String powerdata) {
		if (powerdata == null)
			return null;
		if (powerdata.length() == 0)
			return new String[0];
		return powerdata.split(ROW_SEPARATOR);
	}

	/** The power data of these rows. */
	public static String convertArray2Power(String[] rows) {
		return String.join(ROW_SEPARATOR, rows);
	}
}

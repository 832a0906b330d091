package nc.vo.jcom.lang;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {

	/**
	 * True for null, "" and text of blanks only.
	 */
	public static boolean isEmptyWithTrim(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Splits at each occurrence of the separator, taken literally; empty pieces are kept.
	 */
	public static String[] split(String s, String separator) {
		if (s == null)
			return null;
		List<String> parts = new ArrayList<String>();
		int from = 0;
		int at;
		while ((at = s.indexOf(separator, from)) >= 0) {
			parts.add(s.substring(from, at));
			from = at + separator.length();
		}
		parts.add(s.substring(from));
		return parts.toArray(new String[parts.size()]);
	}
}

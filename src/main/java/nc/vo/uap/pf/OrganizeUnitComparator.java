package nc.vo.uap.pf;

import java.util.Comparator;

/**
 * Orders units by code, then by name; a missing value comes first.
 */
public class OrganizeUnitComparator implements Comparator<OrganizeUnit> {

	public int compare(OrganizeUnit a, OrganizeUnit b) {
		int c = compare(a.getCode(), b.getCode());
		return c != 0 ? c : compare(a.getName(), b.getName());
	}

	private static int compare(String a, String b) {
		if (a == null)
			return b == null ? 0 : -1;
		return b == null ? 1 : a.compareTo(b);
	}
}

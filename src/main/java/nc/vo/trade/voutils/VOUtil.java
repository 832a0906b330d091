package nc.vo.trade.voutils;

import java.util.Arrays;
import java.util.Comparator;

import nc.vo.pub.CircularlyAccessibleValueObject;

public class VOUtil {

	/**
	 * Sorts in place by the attributes in turn.
	 * 
	 * @param ascending 1 ascending, -1 descending, one for each attribute
	 * @param nullLast whether empty values go after the others
	 */
	public static void sort(CircularlyAccessibleValueObject[] vos, final String[] attributes, final int[] ascending,
			final boolean nullLast) {
		if (vos == null)
			return;
		Arrays.sort(vos, new Comparator<CircularlyAccessibleValueObject>() {
			public int compare(CircularlyAccessibleValueObject a, CircularlyAccessibleValueObject b) {
				for (int i = 0; i < attributes.length; i++) {
					Object va = a.getAttributeValue(attributes[i]);
					Object vb = b.getAttributeValue(attributes[i]);
					int c;
					if (va == null || vb == null)
						c = va == vb ? 0 : (va == null) == nullLast ? 1 : -1;
					else
						c = ascending[i] * ((Comparable) va).compareTo(vb);
					if (c != 0)
						return c;
				}
				return 0;
			}
		});
	}
}

package nc.vo.pub.bizflow;

/**
 * Small helpers of the flow designer.
 */
public class Utilities {

	/**
	 * The class name without its package, e.g. "EditProperties".
	 */
	public static String getUnqualifiedClassName(Class cls) {
		String name = cls.getName();
		return name.substring(name.lastIndexOf('.') + 1);
	}
}

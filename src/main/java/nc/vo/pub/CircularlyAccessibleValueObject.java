package nc.vo.pub;

/**
 * A value object whose attributes can be read by name, through their getters.
 */
public abstract class CircularlyAccessibleValueObject extends ValueObject {

	public Object getAttributeValue(String name) {
		String getter = "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		try {
			return getClass().getMethod(getter).invoke(this);
		} catch (Exception e) {
			throw new IllegalArgumentException("no attribute " + name + " in " + getClass().getName(), e);
		}
	}
}

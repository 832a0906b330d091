package nc.vo.pub.bizflow.serializer;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Element;

/**
 * Adds child elements to a BFDL document.
 */
public class SerializerUtil {

	/**
	 * The form of dates in the document (the flow header's Created); the parser reads them with
	 * the same pattern.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	/**
	 * An empty child element.
	 */
	public static Element addElement(Element parent, String name) {
		Element element = parent.getOwnerDocument().createElement(name);
		parent.appendChild(element);
		return element;
	}

	/**
	 * A child element holding the text; a null text leaves it empty.
	 */
	public static Element addElement(Element parent, String name, String text) {
		Element element = addElement(parent, name);
		if (text != null)
			element.appendChild(parent.getOwnerDocument().createTextNode(text));
		return element;
	}

	/**
	 * A child element holding the value, or the default when the value is null.
	 */
	public static Element addElement(Element parent, String name, String value, String defaultValue) {
		return addElement(parent, name, value != null ? value : defaultValue);
	}

	/**
	 * A child element holding the date in DATE_FORMAT, or the default when the date is null.
	 */
	public static Element addElement(Element parent, String name, Date value, Date defaultValue) {
		Date date = value != null ? value : defaultValue;
		return addElement(parent, name, date == null ? null : new SimpleDateFormat(DATE_FORMAT).format(date));
	}
}

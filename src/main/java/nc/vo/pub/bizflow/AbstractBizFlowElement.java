package nc.vo.pub.bizflow;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the elements of a flow: steps and transitions. The look of an element (shape, colours,
 * font, bounds, ports and so on) is kept as strings in its extended attributes, under the keys of
 * BFDLNames.
 */
public abstract class AbstractBizFlowElement implements Serializable {

	private static final long serialVersionUID = 8862404218361840317L;

	private String id;

	private String name;

	private String description;

	private Map extendedAttributes = new LinkedHashMap();

	/**
	 * The key of the flow-chart icon, and its bytes, which are loaded from the icon service and
	 * not written to the file.
	 */
	private String icon;

	private byte[] iconContent;

	/**
	 * The product whose icons the icon picker offers. Not written to the file.
	 */
	private String productID;

	public AbstractBizFlowElement(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Never null; callers put and remove entries in place.
	 */
	public Map getExtendedAttributes() {
		return extendedAttributes;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public byte[] getIconContent() {
		return iconContent;
	}

	public void setIconContent(byte[] iconContent) {
		this.iconContent = iconContent;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	/**
	 * The graph draws an element's user object by toString, so this is its label.
	 */
	public String toString() {
		return name;
	}
}

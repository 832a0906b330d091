package nc.vo.sm.flowcharticon;

import nc.vo.pub.ValueObject;

/**
 * An icon for the steps of a flow chart: its key and the image bytes.
 */
public class FlowchartIconVO extends ValueObject {

	private String pk_flowchart_icon = null;
	private byte[] iconBytes = null;

	public String getPk_flowchart_icon() {
		return pk_flowchart_icon;
	}

	public void setPk_flowchart_icon(String pk_flowchart_icon) {
		this.pk_flowchart_icon = pk_flowchart_icon;
	}

	public byte[] getIconBytes() {
		return iconBytes;
	}

	public void setIconBytes(byte[] iconBytes) {
		this.iconBytes = iconBytes;
	}
}

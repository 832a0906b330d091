package nc.vo.sm.flowdesktop;

import java.nio.charset.Charset;

import nc.vo.pub.ValueObject;

/**
 * A business flow: its name and its chart, the flow's XML. The chart is kept as bytes in GBK, the
 * encoding the XML declares, so the string and byte forms always convert with that one charset.
 */
public class BusiFlowVO extends ValueObject {

	private static final Charset WFCHART_CHARSET = Charset.forName("GBK");

	private String name = null;
	private byte[] wfchart = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[] getWfchart() {
		return wfchart;
	}

	public void setWfchart(byte[] wfchart) {
		this.wfchart = wfchart;
	}

	/**
	 * The chart as XML text; null when there is no chart.
	 */
	public String getWfchartString() {
		return wfchart == null ? null : new String(wfchart, WFCHART_CHARSET);
	}

	public void setWfchartString(String xml) {
		this.wfchart = xml == null ? null : xml.getBytes(WFCHART_CHARSET);
	}
}

package nc.ui.pub.bizflow.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Serializable;

/**
 * 拖到流程图上的一项: 功能树上的功能(类型 0)或已有流程列表中的流程(类型 1)。
 */
public class NodeItemSelection implements Transferable, Serializable {

	private static final long serialVersionUID = -4523046651203907431L;

	public static DataFlavor nodeItemFlavor = new DataFlavor(NodeItemSelection.class, "NodeItem");

	private int fromType;

	private String funCode;

	private String funName;

	private String funId;

	private String funClass;

	private String flowId;

	private String flowName;

	/**
	 * 一个功能。
	 */
	public NodeItemSelection(String funCode, String funName, String funId, String funClass) {
		this.fromType = 0;
		this.funCode = funCode;
		this.funName = funName;
		this.funId = funId;
		this.funClass = funClass;
	}

	/**
	 * 一个流程, 作为子流程引用。
	 */
	public NodeItemSelection(String flowId, String flowName) {
		this.fromType = 1;
		this.flowId = flowId;
		this.flowName = flowName;
	}

	/**
	 * 0 功能, 1 流程。
	 */
	public int getFromType() {
		return fromType;
	}

	public String getFunCode() {
		return funCode;
	}

	public String getFunName() {
		return funName;
	}

	public String getFunId() {
		return funId;
	}

	public String getFunClass() {
		return funClass;
	}

	public String getFlowId() {
		return flowId;
	}

	public String getFlowName() {
		return flowName;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { nodeItemFlavor };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return nodeItemFlavor.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		return this;
	}
}

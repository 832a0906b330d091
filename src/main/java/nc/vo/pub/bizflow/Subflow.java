package nc.vo.pub.bizflow;

import java.io.Serializable;

/**
 * Marks a step as a subflow: the flow it refers to by id.
 */
public class Subflow implements Serializable {

	private static final long serialVersionUID = 5510294371706538211L;

	private String refFlowId;

	public Subflow() {
	}

	public String getRefFlowId() {
		return refFlowId;
	}

	public void setRefFlowId(String refFlowId) {
		this.refFlowId = refFlowId;
	}
}

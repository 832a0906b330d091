package nc.vo.pub.bizflow;

/**
 * A connection from one step to another, by the steps' ids.
 */
public class Transition extends AbstractBizFlowElement {

	private static final long serialVersionUID = 4189043570135520868L;

	private String from;

	private String to;

	public Transition(String id, String description, String name) {
		super(id, name);
		setDescription(description);
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}
}

package nc.vo.pub.bizflow;

/**
 * A step of a flow. Its kind is the first of route, subflow, text and block that is set; with
 * none of them it is a generic step that opens the function named by FunCode, FunName, FunId and
 * FunClass.
 */
public class FuncStep extends AbstractBizFlowElement {

	private static final long serialVersionUID = -2930487751207356172L;

	private Route route;

	private Subflow subflow;

	private NoopText noopText;

	private Block block;

	private String funCode;

	private String funName;

	private String funId;

	private String funClass;

	/**
	 * The step is not added to the flow here: whoever creates it adds it to the flow's list.
	 */
	public FuncStep(String id, String name, BizFlow flow) {
		super(id, name);
	}

	public Route getRoute() {
		return route;
	}

	public void setRoute(Route route) {
		this.route = route;
	}

	public Subflow getSubflow() {
		return subflow;
	}

	public void setSubflow(Subflow subflow) {
		this.subflow = subflow;
	}

	public NoopText getNoopText() {
		return noopText;
	}

	public void setNoopText(NoopText noopText) {
		this.noopText = noopText;
	}

	public Block getBlock() {
		return block;
	}

	public void setBlock(Block block) {
		this.block = block;
	}

	public String getFunCode() {
		return funCode;
	}

	public void setFunCode(String funCode) {
		this.funCode = funCode;
	}

	public String getFunName() {
		return funName;
	}

	public void setFunName(String funName) {
		this.funName = funName;
	}

	public String getFunId() {
		return funId;
	}

	public void setFunId(String funId) {
		this.funId = funId;
	}

	public String getFunClass() {
		return funClass;
	}

	public void setFunClass(String funClass) {
		this.funClass = funClass;
	}

	/**
	 * A step that opens a function: no route, subflow, text or block.
	 */
	public boolean isGeneric() {
		return route == null && subflow == null && noopText == null && block == null;
	}

	public boolean isSubflow() {
		return subflow != null;
	}

	public boolean isBlock() {
		return block != null;
	}
}

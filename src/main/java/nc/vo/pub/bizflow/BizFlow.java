package nc.vo.pub.bizflow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A business flow: its header, its steps (loose or in step sets) and the transitions between
 * them.
 */
public class BizFlow implements Serializable {

	private static final long serialVersionUID = -6811418011839212742L;

	private String id;

	private String name;

	private FlowHeader flowHeader;

	private List funcStepSets = new ArrayList();

	private List funcSteps = new ArrayList();

	private List transitions = new ArrayList();

	public BizFlow(String id, String name, FlowHeader flowHeader) {
		this.id = id;
		this.name = name;
		this.flowHeader = flowHeader;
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

	public FlowHeader getFlowHeader() {
		return flowHeader;
	}

	public List getFuncStepSets() {
		return funcStepSets;
	}

	public List getFuncSteps() {
		return funcSteps;
	}

	public List getTransitions() {
		return transitions;
	}

	/**
	 * The steps that open a function, in flow order.
	 */
	public ArrayList getGenericFuncSteps() {
		ArrayList steps = new ArrayList();
		Iterator it = funcSteps.iterator();
		while (it.hasNext()) {
			FuncStep step = (FuncStep) it.next();
			if (step.isGeneric())
				steps.add(step);
		}
		return steps;
	}

	/**
	 * The function ids of the generic steps.
	 */
	public ArrayList getFunIds() {
		ArrayList ids = new ArrayList();
		Iterator it = getGenericFuncSteps().iterator();
		while (it.hasNext()) {
			ids.add(((FuncStep) it.next()).getFunId());
		}
		return ids;
	}

	/**
	 * The ids of the flows the subflow steps refer to.
	 */
	public ArrayList getSubflowRefIds() {
		ArrayList ids = new ArrayList();
		Iterator it = funcSteps.iterator();
		while (it.hasNext()) {
			FuncStep step = (FuncStep) it.next();
			if (step.isSubflow())
				ids.add(step.getSubflow().getRefFlowId());
		}
		return ids;
	}
}

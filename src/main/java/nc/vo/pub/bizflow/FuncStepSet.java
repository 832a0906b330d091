/*
 * Groups steps under an id. The step list starts empty and is filled in place through
 * getFuncSteps, as the parser does when it reads a step set.
 */
package nc.vo.pub.bizflow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named group of steps of a flow.
 */
public class FuncStepSet implements Serializable {

	private static final long serialVersionUID = 2318950471180725316L;

	private String id;

	private List funcSteps = new ArrayList();

	public FuncStepSet(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public List getFuncSteps() {
		return funcSteps;
	}
}

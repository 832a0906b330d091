package nc.vo.pub.bizflow;

import java.io.Serializable;

/**
 * Marks a step as a route (a branch point); it carries nothing else.
 */
public class Route implements Serializable {

	private static final long serialVersionUID = -1408776934105342380L;

	public Route() {
	}
}

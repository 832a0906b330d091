package nc.vo.pub.bizflow;

import java.io.Serializable;

/**
 * Marks a step as a text that does nothing; the step's name is the text.
 */
public class NoopText implements Serializable {

	private static final long serialVersionUID = 7263081139905177120L;

	public NoopText() {
	}
}

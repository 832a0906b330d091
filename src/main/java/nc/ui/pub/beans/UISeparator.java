/*
 * A separator that adds nothing of its own to JSeparator.
 */
package nc.ui.pub.beans;

import javax.swing.JSeparator;

public class UISeparator extends JSeparator {

	public UISeparator() {
		super();
	}
}

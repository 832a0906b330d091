/*
 * An event carrying its source and the index of the tab to close, read with getTabIndex.
 */
package nc.ui.pub.beans.event;

import java.util.EventObject;

public class CloseTabEvent extends EventObject {

	private int tabIndex = -1;

	public CloseTabEvent(Object source, int tabIndex) {
		super(source);
		this.tabIndex = tabIndex;
	}

	public int getTabIndex() {
		return tabIndex;
	}
}

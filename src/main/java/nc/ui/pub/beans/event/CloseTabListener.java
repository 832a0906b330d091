/*
 * Receives a CloseTabEvent that names the index of the tab to close.
 */
package nc.ui.pub.beans.event;

import java.util.EventListener;

public interface CloseTabListener extends EventListener {

	void closeTab(CloseTabEvent e);
}

/*
 * Receives the mouse event of a double-click in a tab area.
 */
package nc.ui.pub.beans.event;

import java.awt.event.MouseEvent;
import java.util.EventListener;

public interface ITabAreaMouseListener extends EventListener {

	void tabAreaDoubleClicked(MouseEvent e);
}

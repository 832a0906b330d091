/*
 * Called by UIRefPane with a ValueChangedEvent when a choice notifies its listeners.
 */
package nc.ui.pub.beans;

import java.util.EventListener;

public interface ValueChangedListener extends EventListener {

	void valueChanged(ValueChangedEvent event);
}

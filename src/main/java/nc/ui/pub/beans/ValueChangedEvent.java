/*
 * The event UIRefPane sends its listeners; it carries only its source.
 */
package nc.ui.pub.beans;

import java.util.EventObject;

public class ValueChangedEvent extends EventObject {

	public ValueChangedEvent(Object source) {
		super(source);
	}
}

package nc.ui.pub.beans.event;

import java.util.EventObject;

/**
 * A message shown to the user, kept for the message history.
 */
public class MessageHistoryEvent extends EventObject {

	/** 2 error, 1 warning, anything else a hint. */
	private int eventType = 0;

	private String message = null;

	public MessageHistoryEvent(Object source, int eventType, String message) {
		super(source);
		this.eventType = eventType;
		this.message = message;
	}

	public int getEventType() {
		return eventType;
	}

	public String getMessage() {
		return message;
	}
}

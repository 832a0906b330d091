/*
 * Application-wide keyboard shortcuts: registerKeyAction maps a KeyStroke to an Action. While the
 * map has any entry, an AWTEventListener on the default toolkit receives every key event.
 * processKeyEvent turns each event into a KeyStroke, runs the mapped Action with the event's
 * source, time and modifiers, then consumes the event. MyEvent, when dispatched, pumps the queue
 * field itself: it offers key events to the map first and passes all other events to EventQueue's
 * dispatchEvent.
 */
package nc.image.toolkit;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * 快捷键注册
 */
public class KeyboardRegister {
	/**
	 * 自定义的事件，激活 event queue
	 */
	private class MyEvent extends AWTEvent implements ActiveEvent {

		private static final long serialVersionUID = 4110866225930809676L;

		public MyEvent(Object source, int id) {
			super(source, id);
		}

		/**
		 * Pulls events until queue becomes null, checking again under the class lock. MyEvent
		 * instances are dropped, and consumed key events go no further.
		 */
		public void dispatch() {
			while (queue != null) {
				synchronized (KeyboardRegister.class) {
					if(queue!=null){
						try {
							AWTEvent event = queue.getNextEvent();
							if (event instanceof MyEvent) {
								continue; // ignore
							}
							if (event instanceof KeyEvent) {
								KeyEvent ke = (KeyEvent)event;
								processKeyEvent(ke);
								if(ke.isConsumed()) continue;
							}
							dispatchEventMethod.invoke(queue, event);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						break;
					}
					
				}
			}
		}
	}

	private class MyAWTHandler implements AWTEventListener {
		@Override
		public void eventDispatched(AWTEvent event) {
			if (event instanceof KeyEvent) {
				KeyEvent ke = (KeyEvent) event;
				processKeyEvent(ke);
			}
		}

	}

	private static KeyboardRegister instance = null;

	private EventQueue queue = null;
	private Method dispatchEventMethod = null;

	private Map<KeyStroke, Action> keyActionMap = Collections.synchronizedMap(new HashMap<KeyStroke, Action>());
	private MyAWTHandler awtHandler = new MyAWTHandler();

	public KeyboardRegister() {
		initialize();
	}

	public static KeyboardRegister getInstance() {
		if (instance == null) {
			synchronized (KeyboardRegister.class) {
				if (instance == null) {
					instance = new KeyboardRegister();
				}
			}
		}
		return instance;
	}

	private void initialize() {
		try {
			dispatchEventMethod = EventQueue.class.getDeclaredMethod("dispatchEvent", new Class[] { AWTEvent.class });
			dispatchEventMethod.setAccessible(true);
		} catch (Exception e) {
			// Only the queue pump above uses it, and the pump runs only while queue is set.
		}
	}

	/**
	 * A null action removes the stroke instead, so passing null works as unregistering.
	 */
	public void registerKeyAction(KeyStroke ks, Action action) {
		if (action != null)
			keyActionMap.put(ks, action);
		else if (ks != null) {
			keyActionMap.remove(ks);
		}
		fireMapUpdate();
	}

	public void unregisterKeyAction(KeyStroke ks) {
		if (ks != null)
			keyActionMap.remove(ks);
		fireMapUpdate();
	}

	/**
	 * Removing first means the listener is never added twice. It stays off while the map is empty.
	 */
	private void fireMapUpdate() {
		Toolkit.getDefaultToolkit().removeAWTEventListener(awtHandler);
		if (!keyActionMap.isEmpty()) {
			Toolkit.getDefaultToolkit().addAWTEventListener(awtHandler, AWTEvent.KEY_EVENT_MASK);
		}
	}

	private void processKeyEvent(KeyEvent ke) {
		// onKeyRelease is true only for KEY_RELEASED, so pressed and typed events both look up
		// press strokes. Typed events carry VK_UNDEFINED as their key code.
		KeyStroke ks = KeyStroke.getKeyStroke(ke.getKeyCode(), ke.getModifiers(), ke.getID() == KeyEvent.KEY_RELEASED);
		Action action = keyActionMap.get(ks);
		if (action != null) {
			action.actionPerformed(new ActionEvent(ke.getSource(), -1, "", ke.getWhen(), ke.getModifiers()));
			ke.consume();
		}
	}
}

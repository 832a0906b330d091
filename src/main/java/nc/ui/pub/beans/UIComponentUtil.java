package nc.ui.pub.beans;

import java.awt.Component;
import java.awt.Container;

/**
 * Helps let go of a component tree that is no longer shown.
 */
public class UIComponentUtil {

	/**
	 * Removes every component from the container and, first, from each component below it, so
	 * that nothing in the tree still holds the others.
	 */
	public static void removeAllComponentRefrence(Container container) {
		Component[] comps = container.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof Container)
				removeAllComponentRefrence((Container) comps[i]);
		}
		container.removeAll();
	}
}

package nc.test;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Drives Swing windows from a test: runs code on the event thread, waits for a state, finds
 * components and clicks the buttons of the next window that opens.
 */
public class Gui {

	public static <T> T onEdt(Callable<T> c) throws Exception {
		AtomicReference<T> ref = new AtomicReference<T>();
		AtomicReference<Exception> err = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				ref.set(c.call());
			} catch (Exception e) {
				err.set(e);
			}
		});
		if (err.get() != null)
			throw err.get();
		return ref.get();
	}

	/** Waits up to 10 s for a non-null, non-false answer, asked on the event thread. */
	public static <T> T waitFor(Callable<T> c) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			T t = onEdt(c);
			if (t != null && !Boolean.FALSE.equals(t))
				return t;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(50);
		}
	}

	public static <T extends Component> List<T> findAll(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(findAll((Container) c, type));
		}
		return found;
	}

	public static AbstractButton button(Container root, String text) {
		for (AbstractButton b : findAll(root, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		return null;
	}

	public static Window shownWindow(Class<? extends Window> type, Window not) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing() && w != not)
				return w;
		return null;
	}

	/** In the background: waits for a window of the type to show, then clicks its button. */
	public static void clickLater(Class<? extends Window> type, String buttonText) {
		new Thread(() -> {
			try {
				AbstractButton b = waitFor(() -> {
					Window w = shownWindow(type, null);
					return w == null ? null : button(w, buttonText);
				});
				SwingUtilities.invokeLater(b::doClick);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}
}

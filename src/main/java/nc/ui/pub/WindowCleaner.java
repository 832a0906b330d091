/*
 * Hides and disposes windows in three steps run in a fixed order. The first step handles the
 * windows owned by the given window. The second handles the windows owned by Swing's shared root
 * frame and by the frame that UIDialog keeps in its static sFrame field, read by reflection. The
 * last disposes every open Frame whose class name starts with "nc." and whose class is not one of
 * the listed launcher classes.
 */
package nc.ui.pub;

import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Field;

import javax.swing.JOptionPane;

import nc.servlet.call.NCPreformanceFrame;
import nc.starter.test.AppletViewer;
import nc.starter.test.JStarter;
import nc.ui.pub.beans.UIDialog;

public class WindowCleaner {

	/**
	 * This is cached once found; it stays null, and the lookup is retried, if getRootFrame throws.
	 */
	private static Frame sharedFrame = null;

	/**
	 * Frames of exactly these classes are kept open; the check uses class equality, so subclasses
	 * are still disposed.
	 */
	private static Class<?>[] classes = { JStarter.class, AppletViewer.class, NCPreformanceFrame.class };

	public static void windowCleaner(Window window) {
		clearWindow(window);
		clearSharedFrameWindows();
		clearFrames();
	}

	private static void clearWindow(Window window) {

		Window[] windows = window.getOwnedWindows();
		int count = (windows == null) ? 0 : windows.length;
		for (int i = 0; i < count; i++) {

			Window win = windows[i];
			// Owned windows named "DONTCLOSE" survive. clearFrames does not apply this name check.
			if (!"DONTCLOSE".equals(win.getName())) {
				win.setVisible(false);
				win.dispose();
			}
		}
	}

	private static void clearSharedFrameWindows() {
		Frame frame = getSharedFrame();
		if (frame != null) {
			clearWindow(frame);
		}
		frame = getUIDialogFrame();
		if (frame != null) {
			clearWindow(frame);
		}
	}

	private static Frame getUIDialogFrame() {
		Frame frame = null;
		try {
			// Any failure is printed and null is returned, so clearSharedFrameWindows just skips
			// this frame.
			Field f = UIDialog.class.getDeclaredField("sFrame");
			f.setAccessible(true);
			frame = (Frame) f.get(UIDialog.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return frame;
	}

	private static void clearFrames() {
		Frame[] frames = Frame.getFrames();
		int count = (frames == null) ? 0 : frames.length;

		for (int i = 0; i < count; i++) {
			Frame frame = frames[i];
			if (!shouldClearFrames(frame))
				continue;

			frame.setVisible(false);
			frame.dispose();
		}
	}

	private static boolean shouldClearFrames(Frame frame) {
		// Only frames whose class name starts with "nc." qualify; the loop then stops at the first
		// listed class that matches.
		boolean clear = frame.getClass().getName().startsWith("nc.");

		if (clear) {
			for (int i = 0; i < WindowCleaner.classes.length && clear; i++)
				clear = !frame.getClass().equals(WindowCleaner.classes[i]);
		}
		return clear;
	}

	private static Frame getSharedFrame() {
		if (sharedFrame == null) {
			try {
				// Swing's shared owner frame, through the public getter: JDK 17 refuses reflective
				// access to SwingUtilities.getSharedOwnerFrame.
				sharedFrame = JOptionPane.getRootFrame();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sharedFrame;
	}

}

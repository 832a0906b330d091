/*
 * Builds modal dialogs on an owner window and falls back to one shared hidden Frame when no window
 * is found. Each showing records in result how it ended.
 */
package nc.ui.pub.beans;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * The client's modal dialog. showModal() blocks until closeOK(), closeCancel() or the window's
 * close box ends it and returns the result.
 */
public class UIDialog extends JDialog {

	public static final int ID_OK = 1;

	public static final int ID_CANCEL = 2;

	/** Owner of dialogs whose parent lies in no window; WindowCleaner reads it. */
	private static Frame sFrame = null;

	private Container parent = null;

	private int result = ID_CANCEL;

	public UIDialog() {
		this((Container) null);
	}

	public UIDialog(Container parent) {
		this(parent, null);
	}

	public UIDialog(Container parent, String title) {
		// The Container constructor walks up to the enclosing window for its owner, so a panel
		// inside a frame gets that frame; APPLICATION_MODAL blocks input to the application's
		// other windows.
		super(getOwnerWindow(parent), title, ModalityType.APPLICATION_MODAL);
		this.parent = parent;
		initDialog();
	}

	public UIDialog(Frame owner) {
		this(owner, null);
	}

	public UIDialog(Frame owner, String title) {
		// A null Frame owner is replaced by the shared frame, as in getOwnerWindow.
		super(owner == null ? getSharedFrame() : owner, title, true);
		this.parent = owner;
		initDialog();
	}

	public UIDialog(Dialog owner) {
		super(owner, true);
		this.parent = owner;
		initDialog();
	}

	private static Window getOwnerWindow(Container parent) {
		Window w = null;
		if (parent instanceof Window)
			w = (Window) parent;
		else if (parent != null)
			w = SwingUtilities.getWindowAncestor(parent);
		// A null parent, or one that lies in no window, yields the shared frame.
		return w == null ? getSharedFrame() : w;
	}

	/**
	 * Synchronized so that two threads asking at once still create a single Frame.
	 */
	private static synchronized Frame getSharedFrame() {
		if (sFrame == null)
			sFrame = new Frame();
		return sFrame;
	}

	private void initDialog() {
		// DO_NOTHING_ON_CLOSE leaves the close box to windowClosing, so the result is set to
		// cancel before the dialog hides.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				UIDialog.this.windowClosing(e);
			}
		});
	}

	/**
	 * The close box: the dialog ends as cancelled.
	 */
	public void windowClosing(WindowEvent e) {
		closeCancel();
	}

	public int showModal() {
		// Reset so that a dialog shown again counts as cancelled unless closeOK ends it.
		result = ID_CANCEL;
		// Packs only when no size was set yet, so a size given with setSize is kept.
		if (getWidth() == 0 || getHeight() == 0)
			pack();
		setLocationRelativeTo(parent);
		// For a modal dialog setVisible blocks until close hides it, so result then holds what
		// closeOK, closeCancel or setResult stored.
		setVisible(true);
		return result;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void closeOK() {
		setResult(ID_OK);
		close();
	}

	public void closeCancel() {
		setResult(ID_CANCEL);
		close();
	}

	/**
	 * Hides without disposing, so the dialog can be shown again; destroy releases it.
	 */
	protected void close() {
		setVisible(false);
	}

	public void destroy() {
		setVisible(false);
		dispose();
	}
}

/*
 * A dialog that lists messages in a two-column table, newest first, with the message type drawn as
 * an icon. addErrorInfo puts each new message at the top. The Clear button empties the table. OK,
 * or Enter on OK, closes the dialog. Getters build the widgets lazily. initialize wires them into
 * the content pane, then initTable installs the model and renderer, and addListener hooks up the
 * buttons. Exceptions while building widgets go to handleException, which ignores them.
 */
package nc.ui.pub;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.UIButton;
import nc.ui.pub.beans.UITablePane;
import nc.ui.pub.beans.event.MessageHistoryEvent;
import nc.ui.pub.beans.table.NCTableModel;
import nc.ui.pub.hotkey.HotkeyUtil;

public class ErrorHistroyDlg extends nc.ui.pub.beans.UIDialog implements
		ActionListener {
	private nc.ui.pub.beans.UIButton ivjBtnOK = null;

	private nc.ui.pub.beans.UIPanel ivjPnlButton = null;

	private nc.ui.pub.beans.UITablePane ivjTpHistroy = null;

	private javax.swing.JPanel ivjUIDialogContentPane = null;

	public ErrorHistroyDlg() {
		super();
		initialize();
	}

	public ErrorHistroyDlg(java.awt.Container parent) {
		super(parent);
		initialize();
	}

	public ErrorHistroyDlg(java.awt.Frame owner) {
		super(owner);
		initialize();
	}

	/**
	 * Each row holds the event type as an Integer, then the message. Column 0's renderer turns
	 * that integer into an icon. The shared data vector is changed in place at index 0 and then
	 * passed back through setDataVector.
	 */
	public void addErrorInfo(MessageHistoryEvent msgEvent) {
		Vector rec = new Vector();
		rec.addElement(new Integer(msgEvent.getEventType()));
		rec.addElement(msgEvent.getMessage());
		Vector dataVector = ((nc.ui.pub.beans.table.NCTableModel) getTpHistroy()
				.getTable().getModel()).getDataVector();
		dataVector.insertElementAt(rec, 0);
		((nc.ui.pub.beans.table.NCTableModel) getTpHistroy().getTable()
				.getModel()).setDataVector(dataVector);
	}

	private UIButton getBtnOK() {
		if (ivjBtnOK == null) {
			try {
				ivjBtnOK = new nc.ui.pub.beans.UIButton();
				ivjBtnOK.setName("BtnOK");
				HotkeyUtil.setHotkeyAndText(ivjBtnOK, 'O',NCLangRes.getInstance()
						.getStrByID("COMMON", "UC001-0000044") );
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjBtnOK;
	}

	private nc.ui.pub.beans.UIPanel getPnlButton() {
		if (ivjPnlButton == null) {
			try {
				ivjPnlButton = new nc.ui.pub.beans.UIPanel();
				ivjPnlButton.setName("PnlButton");
				ivjPnlButton.setPreferredSize(new java.awt.Dimension(10, 30));
				// The recursive getPnlButton call is safe because the field is already set, so it
				// returns the new panel rather than building another.
				getPnlButton().add(getBtnClear(), getBtnClear().getName());
				getPnlButton().add(getBtnOK(), getBtnOK().getName());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjPnlButton;
	}

	private UITablePane getTpHistroy() {
		if (ivjTpHistroy == null) {
			try {
				ivjTpHistroy = new nc.ui.pub.beans.UITablePane();
				ivjTpHistroy.setName("TpHistroy");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjTpHistroy;
	}

	private javax.swing.JPanel getUIDialogContentPane() {
		if (ivjUIDialogContentPane == null) {
			try {
				ivjUIDialogContentPane = new javax.swing.JPanel();
				ivjUIDialogContentPane.setName("UIDialogContentPane");
				ivjUIDialogContentPane.setLayout(new java.awt.BorderLayout());
				getUIDialogContentPane().add(getTpHistroy(),
						java.awt.BorderLayout.CENTER);
				getUIDialogContentPane().add(getPnlButton(),
						java.awt.BorderLayout.SOUTH);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjUIDialogContentPane;
	}

	/**
	 * Empty, so a failure while building a widget leaves its field null, and the getter returns
	 * null.
	 */
	private void handleException(java.lang.Throwable exception) {
	}

	private void initialize() {
		try {

			setName("ErrorHistroyDlg");
			setDefaultCloseOperation(nc.ui.pub.beans.UIDialog.DISPOSE_ON_CLOSE);

			setSize(400, 240);
			setTitle(NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000060"));
			setContentPane(getUIDialogContentPane());
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}

		// Runs outside the try above, so exceptions from table setup reach the constructor's
		// caller.
		initTable();

		addListener();
	}

	/**
	 * Auto-resize is off, so the fixed widths of 45 and 344 apply as given. With JTable's default
	 * column auto-creation, setModel rebuilds the columns. That is why the widths and the type
	 * renderer are applied after the model is set.
	 */
	private void initTable() {
		getTpHistroy().getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		Vector vec = new Vector();
		vec.addElement(NCLangRes.getInstance().getStrByID("smcomm",
				"UC000-0003130"));
		vec.addElement(NCLangRes.getInstance().getStrByID("smcomm",
				"UC000-0000436"));

		NCTableModel tableModel = new NCTableModel();
		tableModel.setColumnIdentifiers(vec);
		getTpHistroy().getTable().setModel(tableModel);

		getTpHistroy().getTable().setColumnWidth(new int[] { 45, 344 });
		getTpHistroy().getTable().getColumnModel().getColumn(0)
				.setCellRenderer(m_typeColumnRenderer);

		tableModel.setDataVector(new Vector());
	}

	/**
	 * Standalone launcher. Closing the window exits the JVM, and any failure is printed.
	 */
	public static void main(java.lang.String[] args) {
		try {
			ErrorHistroyDlg aErrorHistroyDlg;
			aErrorHistroyDlg = new ErrorHistroyDlg();
			aErrorHistroyDlg.setModal(true);
			aErrorHistroyDlg
					.addWindowListener(new java.awt.event.WindowAdapter() {
						public void windowClosing(
								java.awt.event.WindowEvent e) {
							System.exit(0);
						}
					});
			aErrorHistroyDlg.show();
			java.awt.Insets insets = aErrorHistroyDlg.getInsets();
			aErrorHistroyDlg.setSize(aErrorHistroyDlg.getWidth() + insets.left
					+ insets.right, aErrorHistroyDlg.getHeight() + insets.top
					+ insets.bottom);
			aErrorHistroyDlg.setVisible(true);
		} catch (Throwable exception) {
			System.err
					.println("nc.ui.pub.beans.UIDialog 的 main() 中发生异常");
			exception.printStackTrace(System.out);
		}
	}

	private nc.ui.pub.beans.UIButton ivjBtnClear = null;

	// Renders the message type column as an icon: 2 = error, 1 = warning, otherwise hint
	DefaultTableCellRenderer m_typeColumnRenderer = new DefaultTableCellRenderer() {

		private ImageIcon m_errorIcon = null;

		// Each icon is loaded once from the classpath. A failed load is printed and leaves the
		// field null, so the next call tries again.
		private ImageIcon getErrorIcon() {
			if (m_errorIcon == null) {

				try {
					m_errorIcon = new ImageIcon(getClass().getResource(
							"/images/v5control/error_mini.gif"));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return m_errorIcon;
		}

		private ImageIcon m_warningIcon = null;

		private ImageIcon getWarningIcon() {
			if (m_warningIcon == null) {

				try {
					m_warningIcon = new ImageIcon(getClass().getResource(
							"/images/v5control/warning_mini.gif"));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return m_warningIcon;
		}

		private ImageIcon m_hintIcon = null;

		private ImageIcon getHintIcon() {
			if (m_hintIcon == null) {

				try {
					m_hintIcon = new ImageIcon(getClass().getResource(
							"/images/v5control/hint_mini.gif"));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return m_hintIcon;
		}

		// Values that are not numbers count as 0 and get the hint icon. The text is cleared so the
		// cell shows only the icon.
		public void setValue(Object value) {
			int cellValue = value instanceof Number ? ((Number) value)
					.intValue() : 0;

			if (cellValue == 2) {
				setIcon(getErrorIcon());
			} else if (cellValue == 1) {
				setIcon(getWarningIcon());
			} else {
				setIcon(getHintIcon());
			}
			setText("");
		}
	};

	private nc.ui.pub.beans.UIButton getBtnClear() {
		if (ivjBtnClear == null) {
			try {
				ivjBtnClear = new nc.ui.pub.beans.UIButton();
				ivjBtnClear.setName("BtnClear");
				HotkeyUtil.setHotkeyAndText(ivjBtnClear, 'C', NCLangRes.getInstance()
						.getStrByID("smcomm", "UPP1005-000061"));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjBtnClear;
	}

	/**
	 * Clear swaps in a fresh empty vector instead of removing rows one by one.
	 */
	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == getBtnOK()) {
			closeOK();
		} else if (e.getSource() == getBtnClear()) {
			((NCTableModel) getTpHistroy().getTable().getModel())
					.setDataVector(new Vector());

			getTpHistroy().getTable().repaint();
		}
	}

	/**
	 * Besides the action listener, Enter pressed while OK has focus also closes the dialog.
	 */
	private void addListener() {
		getBtnClear().addActionListener(this);
		getBtnOK().addActionListener(this);
		getBtnOK().addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					closeOK();
			}
		});
	}

	/**
	 * Focus goes to OK before the modal show, where the Enter listener from addListener applies.
	 */
	public void showDialog() {
		getBtnOK().requestFocus();
		showModal();
	}

}

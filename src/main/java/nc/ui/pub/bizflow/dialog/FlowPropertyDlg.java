/*
 * Modal form for a flow's id, name and description, laid out by hand at fixed pixel positions.
 * initByBizFlow fills the fields and remembers the flow. OK writes the trimmed name to the flow
 * and the description text to its header, and both buttons then dispose the dialog. Without a
 * prior initByBizFlow call, OK writes nothing. The dialog's size is left to the caller.
 */
package nc.ui.pub.bizflow.dialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.UIButton;
import nc.vo.pub.bizflow.BizFlow;

/**
 * 流程属性: 标识(只读)、名称和描述。确定时把名称和描述写回流程及其流程头。
 */
public class FlowPropertyDlg extends JDialog implements ActionListener {

	/**
	 * The flow that OK writes to; it stays null until initByBizFlow is called.
	 */
	private BizFlow _bizFlow = null;

	private JTextField tfId = null;

	private JTextField tfName = null;

	private JTextArea taDescription = null;

	private UIButton btnOK = null;

	private UIButton btnCancel = null;

	public FlowPropertyDlg(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		initialize();
	}

	public FlowPropertyDlg(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		initialize();
	}

	private void initialize() {
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// With a null layout, rows are placed by addRow's absolute bounds, 33 pixels apart at
		// y=15, 48 and 81; the description row is 150 pixels high.
		JPanel panCenter = new JPanel(null);
		addRow(panCenter, "UPPflowdesk-000007", getIdField(), 15, 22);
		addRow(panCenter, "UPPflowdesk-000008", getNameField(), 48, 22);
		JScrollPane spDescription = new JScrollPane(getDescriptionArea());
		addRow(panCenter, "UPPflowdesk-000009", spDescription, 81, 150);

		JPanel panSouth = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 5));
		panSouth.add(getOKButton());
		panSouth.add(getCancelButton());

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panCenter, BorderLayout.CENTER);
		getContentPane().add(panSouth, BorderLayout.SOUTH);
		// Enter in the single-line fields triggers OK.
		getRootPane().setDefaultButton(getOKButton());
	}

	private void addRow(JPanel panel, String labelId, java.awt.Component field, int y, int height) {
		// Labels sit at x=20 and are 90 wide; fields start at x=115, are 330 wide and take the
		// height given for the row.
		JLabel label = new JLabel(NCLangRes.getInstance().getStrByID("flowdesk", labelId));
		label.setBounds(new Rectangle(20, y, 90, 22));
		panel.add(label);
		field.setBounds(new Rectangle(115, y, 330, height));
		panel.add(field);
	}

	/**
	 * Each getter creates its component once, so initialize, initByBizFlow and actionPerformed all
	 * see the same instance. The source check in actionPerformed relies on this.
	 */
	private JTextField getIdField() {
		if (tfId == null) {
			tfId = new JTextField();
			tfId.setEditable(false);
		}
		return tfId;
	}

	private JTextField getNameField() {
		if (tfName == null) {
			tfName = new JTextField();
		}
		return tfName;
	}

	private JTextArea getDescriptionArea() {
		if (taDescription == null) {
			taDescription = new JTextArea();
			// Long lines wrap, and the enclosing scroll pane handles extra height.
			taDescription.setLineWrap(true);
		}
		return taDescription;
	}

	private UIButton getOKButton() {
		if (btnOK == null) {
			btnOK = new UIButton();
			btnOK.setText(NCLangRes.getInstance().getStrByID("COMMON", "UC001-0000044"));
			btnOK.addActionListener(this);
		}
		return btnOK;
	}

	private UIButton getCancelButton() {
		if (btnCancel == null) {
			btnCancel = new UIButton();
			btnCancel.setText(NCLangRes.getInstance().getStrByID("COMMON", "UC001-0000008"));
			btnCancel.addActionListener(this);
		}
		return btnCancel;
	}

	/**
	 * 显示流程的属性; 确定时写回这个流程。
	 */
	public void initByBizFlow(BizFlow bizFlow) {
		_bizFlow = bizFlow;
		getIdField().setText(bizFlow.getId());
		getNameField().setText(bizFlow.getName());
		getDescriptionArea().setText(bizFlow.getFlowHeader().getDiscrition());
	}

	public void actionPerformed(ActionEvent e) {
		// Cancel, or OK with no flow set, only closes the dialog.
		if (e.getSource() == getOKButton() && _bizFlow != null) {
			_bizFlow.setName(getNameField().getText().trim());
			// The description is stored untrimmed, unlike the name.
			_bizFlow.getFlowHeader().setDiscription(getDescriptionArea().getText());
		}
		dispose();
	}
}

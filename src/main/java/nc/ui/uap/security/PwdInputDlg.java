/*
 * Builds a password prompt from a label, a password field and OK and Cancel buttons placed by
 * absolute bounds. Its title and label text come from AuthenticatorClient.getResultMessage. Enter
 * in the field or OK calls closeOK, Cancel calls closeCancel, and the caller reads the typed
 * password afterwards through getPWDBytes.
 */
package nc.ui.uap.security;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import nc.ui.pub.beans.UIDialog;

public class PwdInputDlg extends UIDialog {

	private static final long serialVersionUID = 1L;
	private JPanel contentPanel = null;
	private JLabel lblDesc = null;
	private JPasswordField pwdField = null;
	private JButton btnOK = null;
	private JButton btnCancel = null;

	public PwdInputDlg(Container parent) {
		super(parent);
		initialize();
	}

	private void initialize() {
		this.setTitle(AuthenticatorClient
				.getResultMessage(501));
    // Components reach down to about y=145, which this 190-pixel height has to fit, since the
    // panel has no layout manager.
    this.setSize(new Dimension(405, 190));
		this.setContentPane(getContentPanel());
	}

	private JPanel getContentPanel() {
		// The label has no getter of its own and is created only here, together with the panel.
		if (contentPanel == null) {
			lblDesc = new JLabel();
			lblDesc.setBounds(new Rectangle(16, 15, 319, 31));
			lblDesc.setText(AuthenticatorClient
					.getResultMessage(300));
			contentPanel = new JPanel();
			contentPanel.setLayout(null);
			contentPanel.add(lblDesc, null);
			contentPanel.add(getPwdField(), null);
			contentPanel.add(getBtnOK(), null);
			contentPanel.add(getBtnCancel(), null);
		}
		return contentPanel;
	}

	private JPasswordField getPwdField() {
		if (pwdField == null) {
			pwdField = new JPasswordField();
			pwdField.setBounds(new Rectangle(16, 61, 358, 33));
			// A password field fires its action on Enter, so pressing Enter submits exactly like
			// clicking OK.
			pwdField.addActionListener(new java.awt.event.ActionListener() {

						public void actionPerformed(ActionEvent e) {
							closeOK();
						}

					});
		}
		return pwdField;
	}

	private JButton getBtnOK() {
		if (btnOK == null) {
			btnOK = new JButton();
			btnOK.setBounds(new Rectangle(94, 118, 84, 26));
			btnOK.setText("确定");
			btnOK.addActionListener(new java.awt.event.ActionListener() {

						public void actionPerformed(ActionEvent e) {
							closeOK();
						}
					});
		}
		return btnOK;
	}

	public byte[] getPWDBytes() {
		// The chars go through a String and String.getBytes, which uses the platform default
		// charset, so non-ASCII passwords give machine-dependent bytes; an empty field yields an
		// empty array.
		return new String(getPwdField().getPassword()).getBytes();
	}

	private JButton getBtnCancel() {
		if (btnCancel == null) {
			btnCancel = new JButton();
			btnCancel.setBounds(new Rectangle(229, 117, 76, 28));
			btnCancel.setText("取消");
			btnCancel.addActionListener(new java.awt.event.ActionListener() {

						public void actionPerformed(ActionEvent e) {
							closeCancel();
						}
					});
		}
		return btnCancel;
	}

}

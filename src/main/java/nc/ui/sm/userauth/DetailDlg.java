/*
 * Dialog listing a module's current users, one per row of a scrolling list, with a single button
 * that closes it. The users come in as a Vector given to the constructor, and the list is built
 * from it during initialization.
 */
package nc.ui.sm.userauth;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;

import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.UIButton;
import nc.ui.pub.beans.UIDialog;
import nc.ui.pub.beans.UIPanel;
import nc.ui.pub.beans.UIScrollPane;

/**
 * 模块的当前用户明细: 一行一个用户.
 */
public class DetailDlg extends UIDialog {

	private static final long serialVersionUID = 2520457740315713339L;

	private Vector users = null;

	private JList lstUsers = null;

	private UIButton btnClose = null;

	public DetailDlg(Container parent, String title, Vector users) {
		super(parent, title);
		// A null argument becomes an empty Vector, so the list is built with no rows instead of
		// failing.
		this.users = users == null ? new Vector() : users;
		initialize();
	}

	private void initialize() {
		UIPanel pnlButton = new UIPanel(new FlowLayout(FlowLayout.RIGHT));
		pnlButton.add(getBtnClose());
		JPanel content = new JPanel(new BorderLayout());
		content.add(new UIScrollPane(getLstUsers()), BorderLayout.CENTER);
		content.add(pnlButton, BorderLayout.SOUTH);
		setContentPane(content);
		// Uses a fixed 300 by 300 size rather than pack, so a long list scrolls instead of growing
		// the dialog.
		setSize(300, 300);
	}

	private JList getLstUsers() {
		if (lstUsers == null) {
			// Each row shows the element's toString.
			lstUsers = new JList(users);
		}
		return lstUsers;
	}

	private UIButton getBtnClose() {
		if (btnClose == null) {
			btnClose = new UIButton(NCLangRes.getInstance().getStrByID("smcomm", "UPPuserauth-000008"));
			btnClose.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Closing goes through closeOK, so a caller cannot tell a close from a
					// confirm.
					closeOK();
				}
			});
		}
		return btnClose;
	}
}

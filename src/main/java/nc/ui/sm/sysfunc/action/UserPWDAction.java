/*
 * Changes the logged-in user's password through a modal three-field dialog. The two new-password
 * entries are compared locally first. Then the password service is asked to change it, keyed by
 * the current user's primary key. After a successful change, the new password is copied into the
 * user object and, when a desktop applet exists, into its login session bean. Any failure leaves
 * the dialog open so the user can retry.
 */
package nc.ui.sm.sysfunc.action;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import nc.bs.framework.common.NCLocator;
import nc.itf.uap.sf.IUserPasswordService;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.ClientEnvironment;
import nc.ui.pub.beans.MessageDialog;
import nc.ui.pub.beans.UIButton;
import nc.ui.pub.beans.UIDialog;
import nc.ui.pub.beans.UILabel;
import nc.ui.pub.beans.UIPanel;
import nc.ui.sm.cmenu.Desktop;
import nc.ui.sm.login.ClientAssistant;
import nc.vo.sm.UserVO;

/**
 * Menu action that changes the password of the user logged in.
 */
public class UserPWDAction extends SysfuncAction {

	private static final long serialVersionUID = 3962452236574815766L;

	public UserPWDAction() {
		putValue(Action.NAME, NCLangRes.getInstance().getString("sysframev5", "修改密码", "UPPsysframev5-000534"));
	}

	public void actionPerformed(ActionEvent e) {
		UserPWDDlg dlg = new UserPWDDlg(ClientAssistant.getApplet());
		// The modal result is ignored because the dialog performs the change itself before closing
		// with OK.
		dlg.showModal();
		dlg.destroy();
	}

	/**
	 * 修改密码对话框: 原密码, 新密码, 确认新密码
	 */
	private static class UserPWDDlg extends UIDialog {

		private static final long serialVersionUID = -1563212453315412233L;

		private JPasswordField pfOld = null;

		private JPasswordField pfNew = null;

		private JPasswordField pfConfirm = null;

		private UIButton btnOK = null;

		private UIButton btnCancel = null;

		UserPWDDlg(Container parent) {
			super(parent, NCLangRes.getInstance().getString("sysframev5", "修改密码", "UPPsysframev5-000534"));
			initialize();
		}

		private void initialize() {
			// Three rows of label and field pairs: old password, new password, confirmation.
			UIPanel pnlFields = new UIPanel(new GridLayout(3, 2, 6, 6));
			pnlFields.add(new UILabel(NCLangRes.getInstance().getString("sysframev5", "原密码", "UPPsysframev5-000535")));
			pnlFields.add(getPfOld());
			pnlFields.add(new UILabel(NCLangRes.getInstance().getString("sysframev5", "新密码", "UPPsysframev5-000536")));
			pnlFields.add(getPfNew());
			pnlFields.add(new UILabel(NCLangRes.getInstance().getString("sysframev5", "确认新密码", "UPPsysframev5-000537")));
			pnlFields.add(getPfConfirm());

			UIPanel pnlButton = new UIPanel(new FlowLayout(FlowLayout.RIGHT));
			pnlButton.add(getBtnOK());
			pnlButton.add(getBtnCancel());

			JPanel content = new JPanel(new BorderLayout());
			content.setBorder(BorderFactory.createEmptyBorder(10, 10, 4, 10));
			content.add(pnlFields, BorderLayout.CENTER);
			content.add(pnlButton, BorderLayout.SOUTH);
			setContentPane(content);
			pack();
		}

		private JPasswordField getPfOld() {
			if (pfOld == null) {
				pfOld = new JPasswordField(16);
			}
			return pfOld;
		}

		private JPasswordField getPfNew() {
			if (pfNew == null) {
				pfNew = new JPasswordField(16);
			}
			return pfNew;
		}

		private JPasswordField getPfConfirm() {
			if (pfConfirm == null) {
				pfConfirm = new JPasswordField(16);
			}
			return pfConfirm;
		}

		private UIButton getBtnOK() {
			if (btnOK == null) {
				btnOK = new UIButton(NCLangRes.getInstance().getString("COMMON", "确定", "UC001-0000044"));
				btnOK.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						onOK();
					}
				});
			}
			return btnOK;
		}

		private UIButton getBtnCancel() {
			if (btnCancel == null) {
				btnCancel = new UIButton(NCLangRes.getInstance().getString("COMMON", "取消", "UC001-0000008"));
				btnCancel.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						closeCancel();
					}
				});
			}
			return btnCancel;
		}

		// 两次输入的新密码须一致, 原密码由服务核对; 失败时对话框保持打开
		private void onOK() {
			String title = NCLangRes.getInstance().getString("sysframev5", "修改密码", "UPPsysframev5-000534");
			String oldPwd = new String(getPfOld().getPassword());
			String newPwd = new String(getPfNew().getPassword());
			// The check happens before any server call. "abc" against "abd" shows the mismatch
			// error and returns with nothing sent. Two empty entries count as equal.
			if (!newPwd.equals(new String(getPfConfirm().getPassword()))) {
				MessageDialog.showErrorDlg(this, title,
						NCLangRes.getInstance().getString("sysframev5", "两次输入的新密码不一致", "UPPsysframev5-000538"));
				return;
			}
			UserVO user = ClientEnvironment.getInstance().getUser();
			try {
				// A false return is reported as an incorrect old password, and the dialog stays
				// open.
				boolean ok = NCLocator.getInstance().lookup(IUserPasswordService.class)
						.changePassword(user.getPrimaryKey(), oldPwd, newPwd);
				if (!ok) {
					MessageDialog.showErrorDlg(this, title,
							NCLangRes.getInstance().getString("sysframev5", "原密码不正确", "UPPsysframev5-000539"));
					return;
				}
			} catch (Exception ex) {
				// Any exception, including a failed service lookup, shows its message, and the
				// password stays unchanged everywhere.
				MessageDialog.showErrorDlg(this, title, ex.getMessage());
				return;
			}
			// 会话里的密码随之更新, 快速切换失败时用它重新登录
			user.setUserPassword(newPwd);
			// Without a desktop applet only the user object is updated.
			if (Desktop.getApplet() != null)
				Desktop.getApplet().getLoginSessBean().setPassword(newPwd);
			MessageDialog.showHintDlg(this, title,
					NCLangRes.getInstance().getString("sysframev5", "密码已修改", "UPPsysframev5-000540"));
			// Closes only after the success hint has been shown.
			closeOK();
		}
	}
}

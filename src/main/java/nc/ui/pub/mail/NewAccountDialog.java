/*
 * Dialog that adds or edits one mail account of a user. The two constructors share initialize,
 * which builds a two-column form of labels and lazily created fields plus OK and Cancel buttons.
 * The edit constructor then copies the account's values into those same field instances.
 * actionPerformed is the only path out: Cancel closes, while OK copies every field back into an
 * AccountVO and hands it to the mail service's insert or update call.
 */
package nc.ui.pub.mail;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import nc.bs.logging.Logger;
import nc.bs.uap.sf.facility.SFServiceFacility;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.MessageDialog;
import nc.ui.pub.beans.UIButton;
import nc.ui.pub.beans.UIDialog;
import nc.ui.pub.beans.UILabel;
import nc.ui.pub.beans.UIPanel;
import nc.ui.pub.beans.UITextField;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.mail.AccountVO;

/**
 * Dialog for one mail account: its name, mail address, SMTP and POP3 servers, and the user name and
 * password at the mail server. Built with a user it adds a new account of that user; built with an
 * account it edits that account. OK stores the account through the mail service.
 */
public class NewAccountDialog extends UIDialog implements ActionListener {
	private UITextField tfAccountName = null;
	private UITextField tfMailAddress = null;
	private UITextField tfSmtpServer = null;
	private UITextField tfPop3Server = null;
	private UITextField tfUserName = null;
	private JPasswordField pfPassword = null;
	private UIButton btnOK = null;
	private UIButton btnCancel = null;
	// 新增时为 null
	private AccountVO account = null;
	/**
	 * Owner key written into the account on OK; taken from the caller when adding, from the
	 * account itself when editing.
	 */
	private String currentUser = null;
/**
 * 新增帐户。
 * @param parent java.awt.Container
 * @param title java.lang.String
 * @param user 帐户所属用户
 */
public NewAccountDialog(Container parent, String title, String user) {
	// initialize must run before any field is filled, since it creates the field instances the
	// constructors and actionPerformed read.
	super(parent, title);
	currentUser = user;
	initialize();
}
/**
 * 修改帐户的属性。
 * @param parent java.awt.Container
 * @param title java.lang.String
 * @param vo 要修改的帐户
 */
public NewAccountDialog(Container parent, String title, AccountVO vo) {
	super(parent, title);
	account = vo;
	// Editing keeps the account's own user, so OK never moves it to another owner.
	currentUser = vo.getUserid();
	initialize();
	getTfAccountName().setText(vo.getAccountname());
	getTfMailAddress().setText(vo.getMailaddress());
	getTfSmtpServer().setText(vo.getSmtpserver());
	getTfPop3Server().setText(vo.getPop3server());
	getTfUserName().setText(vo.getUsername());
	getPfPassword().setText(vo.getPassword());
}
private void initialize() {
	setName("NewAccountDialog");
	// Zero rows with two columns lets the grid grow to any number of rows, so each label pairs
	// with the field added right after it.
	UIPanel pnlFields = new UIPanel(new GridLayout(0, 2, 8, 6));
	pnlFields.add(new UILabel(text("帐户名称", "UPPsmcomm-000084")));
	pnlFields.add(getTfAccountName());
	pnlFields.add(new UILabel(text("电子邮件地址", "UPPsmcomm-000085")));
	pnlFields.add(getTfMailAddress());
	pnlFields.add(new UILabel(text("发送邮件服务器(SMTP)", "UPPsmcomm-000086")));
	pnlFields.add(getTfSmtpServer());
	pnlFields.add(new UILabel(text("接收邮件服务器(POP3)", "UPPsmcomm-000087")));
	pnlFields.add(getTfPop3Server());
	pnlFields.add(new UILabel(text("用户名", "UPPsmcomm-000088")));
	pnlFields.add(getTfUserName());
	pnlFields.add(new UILabel(text("密码", "UPPsmcomm-000089")));
	pnlFields.add(getPfPassword());

	UIPanel pnlButton = new UIPanel(new FlowLayout(FlowLayout.RIGHT));
	pnlButton.add(getBtnOK());
	pnlButton.add(getBtnCancel());

	JPanel content = new JPanel(new BorderLayout());
	content.setBorder(BorderFactory.createEmptyBorder(10, 10, 4, 10));
	content.add(pnlFields, BorderLayout.CENTER);
	content.add(pnlButton, BorderLayout.SOUTH);
	setContentPane(content);
	// Sizes the dialog to the preferred size of the fields at their 20-column width.
	pack();
}
private UITextField getTfAccountName() {
	if (tfAccountName == null) {
		tfAccountName = new UITextField(20);
		// Caps typed text at 100 characters; the mail address allows 200.
		tfAccountName.setMaxLength(100);
	}
	return tfAccountName;
}
private UITextField getTfMailAddress() {
	if (tfMailAddress == null) {
		tfMailAddress = new UITextField(20);
		tfMailAddress.setMaxLength(200);
	}
	return tfMailAddress;
}
private UITextField getTfSmtpServer() {
	if (tfSmtpServer == null) {
		tfSmtpServer = new UITextField(20);
		tfSmtpServer.setMaxLength(100);
	}
	return tfSmtpServer;
}
private UITextField getTfPop3Server() {
	if (tfPop3Server == null) {
		tfPop3Server = new UITextField(20);
		tfPop3Server.setMaxLength(100);
	}
	return tfPop3Server;
}
private UITextField getTfUserName() {
	if (tfUserName == null) {
		tfUserName = new UITextField(20);
		tfUserName.setMaxLength(100);
	}
	return tfUserName;
}
private JPasswordField getPfPassword() {
	if (pfPassword == null) {
		// Unlike the text fields, the password field sets no length limit.
		pfPassword = new JPasswordField(20);
	}
	return pfPassword;
}
private UIButton getBtnOK() {
	if (btnOK == null) {
		btnOK = new UIButton(NCLangRes.getInstance().getString("COMMON", "确定", "UC001-0000044"));
		btnOK.addActionListener(this);
	}
	return btnOK;
}
private UIButton getBtnCancel() {
	if (btnCancel == null) {
		btnCancel = new UIButton(NCLangRes.getInstance().getString("COMMON", "取消", "UC001-0000008"));
		btnCancel.addActionListener(this);
	}
	return btnCancel;
}
/**
 * Looks the id up in the smcomm resources and falls back to the given Chinese text.
 */
private String text(String defaultText, String id) {
	return NCLangRes.getInstance().getString("smcomm", defaultText, id);
}
/**
 * OK 保存帐户: 新帐户插入 (不是默认帐户), 已有帐户更新; 失败时提示并留在对话框中。
 */
public void actionPerformed(ActionEvent e) {
	// Every other source is the OK button, so anything not Cancel saves.
	if (e.getSource() == getBtnCancel()) {
		closeCancel();
		return;
	}
	// When editing, the passed account object itself is changed, so the caller sees the new values
	// even if the service later fails.
	AccountVO vo = account == null ? new AccountVO() : account;
	vo.setUserid(currentUser);
	vo.setAccountname(getTfAccountName().getText());
	vo.setMailaddress(getTfMailAddress().getText());
	vo.setSmtpserver(getTfSmtpServer().getText());
	vo.setPop3server(getTfPop3Server().getText());
	vo.setUsername(getTfUserName().getText());
	// getPassword returns a char array, turned into a String for the VO.
	vo.setPassword(new String(getPfPassword().getPassword()));
	try {
		if (account == null) {
			// A newly added account is never made the default one.
			vo.setIsdefault(new UFBoolean('N'));
			SFServiceFacility.getMailService().insertAccount(vo);
		} else {
			SFServiceFacility.getMailService().updateAccount(vo);
		}
		// The dialog closes with OK only after the service call returned without an exception.
		closeOK();
	} catch (Exception ex) {
		// On failure the error is logged and shown, and the dialog stays open with the entered
		// values.
		Logger.error(ex.getMessage(), ex);
		MessageDialog.showErrorDlg(this, getTitle(), ex.getMessage());
	}
}
}

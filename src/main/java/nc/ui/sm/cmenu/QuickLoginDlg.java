/*
 * Collects another user code, password and company for the current account and builds a
 * LoginSessBean from them. The company combo is refilled from the server whenever the user or
 * password field loses focus, and again on OK if it is still empty. For a system account, one with
 * a blank data source, the combo stays empty and disabled. Account id, data source and language
 * are copied from the prototype session. The dialog does no login itself; the caller reads
 * getLoginSessBean after an OK result.
 */
package nc.ui.sm.cmenu;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPasswordField;

import nc.bs.logging.Logger;
import nc.bs.uap.sf.facility.SFServiceFacility;
import nc.ui.pub.beans.UIButton;
import nc.ui.pub.beans.UIComboBox;
import nc.ui.pub.beans.UIDialog;
import nc.ui.pub.beans.UILabel;
import nc.ui.pub.beans.UIPanel;
import nc.ui.pub.beans.UITextField;
import nc.vo.bd.CorpVO;
import nc.vo.sm.login.LoginSessBean;

/**
 * 快速切换用户：在当前账套中输入另一个用户、密码和公司。
 */
public class QuickLoginDlg extends UIDialog implements ActionListener {

	/**
	 * The current session; it is only read, never changed.
	 */
	private LoginSessBean protoLSB = null;

	private UITextField userCodeField = null;

	private JPasswordField passwordField = null;

	private UIComboBox corpCombo = null;

	private UIButton okButton = null;

	private UIButton cancelButton = null;

	/**
	 * @param proto 当前登录，新登录沿用它的账套和语种
	 */
	public QuickLoginDlg(Container parent, String title, LoginSessBean proto) {
		super(parent, title);
		this.protoLSB = proto;
		initUI();
	}

	private void initUI() {
		UIPanel form = new UIPanel(new GridBagLayout());
		// Captions are paired by index with the fields on the next line, so both arrays must keep
		// the same length and order.
		String[] names = { "账套", "用户", "密码", "公司" };
		// The account is shown as a fixed label because the new login always stays in the
		// prototype's account.
		Component[] fields = { new UILabel(protoLSB.getAccountId()), getUserCodeField(), getPasswordField(), getCorpCombo() };
		GridBagConstraints c = new GridBagConstraints();
		// One constraints object is reused; GridBagLayout copies it on each add, so changing gridx
		// and gridy afterwards leaves placed fields where they are.
		c.insets = new Insets(4, 4, 4, 4);
		c.fill = GridBagConstraints.HORIZONTAL;
		for (int i = 0; i < names.length; i++) {
			c.gridy = i;
			c.gridx = 0;
			form.add(new UILabel(names[i]), c);
			c.gridx = 1;
			form.add(fields[i], c);
		}
		UIPanel buttons = new UIPanel();
		buttons.add(getOkButton());
		buttons.add(getCancelButton());
		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);

		FocusAdapter corpRefresher = new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				refreshCorps();
			}
		};
		// Both fields share one listener, so leaving either of them triggers a server query with
		// the current user code and password.
		getUserCodeField().addFocusListener(corpRefresher);
		getPasswordField().addFocusListener(corpRefresher);
		// Enabled only for a business account, because refreshCorps never fills the combo
		// otherwise.
		getCorpCombo().setEnabled(isBusiAccount());
	}

	public UITextField getUserCodeField() {
		if (userCodeField == null) {
			userCodeField = new UITextField(16);
			userCodeField.setName("userCode");
		}
		return userCodeField;
	}

	public JPasswordField getPasswordField() {
		if (passwordField == null) {
			passwordField = new JPasswordField(16);
			passwordField.setName("password");
		}
		return passwordField;
	}

	public UIComboBox getCorpCombo() {
		if (corpCombo == null) {
			corpCombo = new UIComboBox();
			corpCombo.setName("corp");
		}
		return corpCombo;
	}

	public UIButton getOkButton() {
		if (okButton == null) {
			okButton = new UIButton("确定");
			okButton.addActionListener(this);
		}
		return okButton;
	}

	public UIButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new UIButton("取消");
			cancelButton.addActionListener(this);
		}
		return cancelButton;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == getOkButton()) {
			// 焦点没有离开用户、密码框时公司还没有取
			if (isBusiAccount() && getCorpCombo().getItemCount() == 0)
				refreshCorps();
			// OK closes even when no company is chosen; getLoginSessBean then sets an empty
			// pk_corp.
			closeOK();
		} else if (e.getSource() == getCancelButton()) {
			closeCancel();
		}
	}

	/**
	 * 系统账套（数据源为空）不选公司。
	 */
	private boolean isBusiAccount() {
		String ds = protoLSB.getDataSourceName();
		// Null, "" and all-space names all count as a system account.
		return ds != null && ds.trim().length() > 0;
	}

	private void refreshCorps() {
		// Cleared first so a list fetched for a different user never remains, even when the query
		// below is skipped or fails.
		getCorpCombo().removeAllItems();
		String userCode = getUserCodeField().getText().trim();
		// A blank user code skips the server call and leaves the combo empty.
		if (!isBusiAccount() || userCode.length() == 0)
			return;
		try {
			// The password's char array is turned into a String for the service; a failure is only
			// logged and leaves the combo empty.
			getCorpCombo().addItems(SFServiceFacility.getLogin3Service().getValidateCorp(protoLSB.getDataSourceName(),
					userCode, new String(getPasswordField().getPassword())));
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
	}

	/**
	 * 新登录：当前账套、语种，输入的用户、密码和公司。
	 */
	public LoginSessBean getLoginSessBean() {
		LoginSessBean lsb = new LoginSessBean();
		lsb.setAccountId(protoLSB.getAccountId());
		lsb.setDataSourceName(protoLSB.getDataSourceName());
		lsb.setLanguage(protoLSB.getLanguage());
		lsb.setUserCode(getUserCodeField().getText().trim());
		lsb.setPassword(new String(getPasswordField().getPassword()));
		// The combo items are CorpVO objects from getValidateCorp; with nothing selected the
		// result is null.
		CorpVO corp = (CorpVO) getCorpCombo().getSelectedItem();
		lsb.setPk_corp(corp == null ? "" : corp.getPk_corp());
		return lsb;
	}
}

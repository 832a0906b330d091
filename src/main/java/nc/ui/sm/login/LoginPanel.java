/*
 * A login form lays out labels and fields in a two-column grid, with the login and options buttons
 * below. The company list depends on the account, user and password, so it is reloaded when the
 * account changes or when the user or password field loses focus. It is reloaded once more at
 * login if it is still empty. Login builds a LoginSessBean and sends it through LoginUIControl. On
 * result code 0 the returned session goes to loggedIn; other codes and exceptions show an error
 * dialog.
 */
package nc.ui.sm.login;

import java.awt.Component;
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
import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.MessageDialog;
import nc.ui.pub.beans.UIButton;
import nc.ui.pub.beans.UIComboBox;
import nc.ui.pub.beans.UILabel;
import nc.ui.pub.beans.UIPanel;
import nc.ui.pub.beans.UITextField;
import nc.vo.bd.CorpVO;
import nc.vo.sm.config.Account;
import nc.vo.sm.login.LoginSessBean;

/**
 * 登录界面：用户、密码、账套、公司（输入用户和密码后取可登录的公司），登录按钮和登录选项按钮。
 */
public class LoginPanel extends UIPanel implements ActionListener {

	private UITextField userCodeField = null;

	private JPasswordField passwordField = null;

	private UIComboBox accountCombo = null;

	private UIComboBox corpCombo = null;

	private UIButton loginButton = null;

	private UIButton optionButton = null;

	private LoginOptionPopupMenu optionPopupMenu = null;

	/**
	 * @throws Exception 取不到账套时，UILoader把异常显示在界面上
	 */
	public LoginPanel() throws Exception {
		super();
		initUI();
	}

	private void initUI() throws Exception {
		setLayout(new GridBagLayout());
		// Accounts come from the server's config service; an exception here propagates out of the
		// constructor.
		getAccountCombo().addItems(SFServiceFacility.getConfigService().getAccounts());
		// Choosing another account then reloads the companies through actionPerformed.
		getAccountCombo().addActionListener(this);

		String[] names = { "用户", "密码", "账套", "公司" };
		Component[] fields = { getUserCodeField(), getPasswordField(), getAccountCombo(), getCorpCombo() };
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(4, 4, 4, 4);
		c.fill = GridBagConstraints.HORIZONTAL;
		// Row i puts names[i] in column 0 and fields[i] in column 1, so the two arrays must keep
		// the same length and order.
		for (int i = 0; i < names.length; i++) {
			c.gridy = i;
			c.gridx = 0;
			add(new UILabel(names[i]), c);
			c.gridx = 1;
			add(fields[i], c);
		}
		UIPanel buttons = new UIPanel();
		buttons.add(getLoginButton());
		buttons.add(getOptionButton());
		c.gridy = names.length;
		c.gridx = 0;
		c.gridwidth = 2;
		add(buttons, c);

		// One shared listener: leaving either the user or the password field fetches the companies
		// again, since the query takes both.
		FocusAdapter corpRefresher = new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				refreshCorps();
			}
		};
		getUserCodeField().addFocusListener(corpRefresher);
		getPasswordField().addFocusListener(corpRefresher);
		// Fills the company list for the first selected account; while the user field is empty
		// this only clears the list and sets whether it is enabled.
		refreshCorps();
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

	public UIComboBox getAccountCombo() {
		if (accountCombo == null) {
			accountCombo = new UIComboBox();
			accountCombo.setName("account");
		}
		return accountCombo;
	}

	public UIComboBox getCorpCombo() {
		if (corpCombo == null) {
			corpCombo = new UIComboBox();
			corpCombo.setName("corp");
		}
		return corpCombo;
	}

	public UIButton getLoginButton() {
		if (loginButton == null) {
			loginButton = new UIButton("登录");
			loginButton.addActionListener(this);
		}
		return loginButton;
	}

	public UIButton getOptionButton() {
		if (optionButton == null) {
			optionButton = new UIButton("选项");
			optionButton.addActionListener(this);
		}
		return optionButton;
	}

	public LoginOptionPopupMenu getOptionPopupMenu() {
		if (optionPopupMenu == null) {
			optionPopupMenu = new LoginOptionPopupMenu();
		}
		return optionPopupMenu;
	}

	/**
	 * Dispatches by comparing the source with the lazily created components, whose getters return
	 * the same instance on each call.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == getLoginButton()) {
			login();
		} else if (e.getSource() == getOptionButton()) {
			getOptionPopupMenu().show(getOptionButton(), 0, getOptionButton().getHeight());
		} else if (e.getSource() == getAccountCombo()) {
			refreshCorps();
		}
	}

	/**
	 * 系统账套不选公司；其他账套在输入用户后取该用户可登录的公司。
	 */
	private void refreshCorps() {
		// Clears first, so a disabled combo or a failed query leaves no companies from an earlier
		// user or account.
		getCorpCombo().removeAllItems();
		Account account = (Account) getAccountCombo().getSelectedItem();
		// Enabled only for an account that canDoBusi; a null selection disables it.
		getCorpCombo().setEnabled(account != null && account.canDoBusi());
		String userCode = getUserCodeField().getText().trim();
		if (!getCorpCombo().isEnabled() || userCode.length() == 0)
			return;
		try {
			// Query failures are only logged and leave the list empty, so login then sends an
			// empty company key.
			getCorpCombo().addItems(SFServiceFacility.getLogin3Service().getValidateCorp(account.getDataSourceName(),
					userCode, new String(getPasswordField().getPassword())));
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
	}

	private void login() {
		Account account = (Account) getAccountCombo().getSelectedItem();
		// 焦点没有离开用户、密码框时公司还没有取
		if (getCorpCombo().isEnabled() && getCorpCombo().getItemCount() == 0)
			refreshCorps();
		// Null when the combo is empty, for example for an account that cannot do business;
		// pk_corp is then sent as an empty string.
		CorpVO corp = (CorpVO) getCorpCombo().getSelectedItem();
		LoginSessBean lsb = new LoginSessBean();
		lsb.setAccountId(account.getAccountCode());
		lsb.setDataSourceName(account.getDataSourceName());
		lsb.setUserCode(getUserCodeField().getText().trim());
		lsb.setPassword(new String(getPasswordField().getPassword()));
		lsb.setPk_corp(corp == null ? "" : corp.getPk_corp());
		String title = NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000215");
		try {
			// A null URL lets LoginUIControl use the default LoginServlet address.
			Object[] objs = LoginUIControl.getInstance().login(lsb, null);
			// objs[0] is the result code and objs[1] the session returned by the server; only code
			// 0 means success, and LoginResult turns the other codes into a message.
			int resultCode = ((Integer) objs[0]).intValue();
			if (resultCode == 0) {
				loggedIn((LoginSessBean) objs[1]);
			} else {
				MessageDialog.showErrorDlg(this, title, LoginResult.getLoginStrResult(resultCode));
			}
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
			MessageDialog.showErrorDlg(this, title, e.getMessage());
		}
	}

	/**
	 * 登录成功：显示桌面。单独运行一个模块（MainApplet）时只填写客户端环境。
	 */
	protected void loggedIn(LoginSessBean lsb) {
		LoginUIControl.getInstance().showDesktop(lsb);
	}
}

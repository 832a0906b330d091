/*
 * Lays out a table above a right-aligned close button in a 560 by 320 window. Each command
 * replaces the whole table model, so one dialog can run several commands in turn and only the last
 * result stays. Headers and row labels come from NCLangRes module sysframev5, with the Chinese
 * text as the fallback when an id is missing.
 */
package nc.ui.pub;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

import nc.bs.framework.common.NCLocator;
import nc.itf.uap.sf.IQuickCommandService;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.MessageDialog;
import nc.ui.pub.beans.UIButton;
import nc.ui.pub.beans.UIDialog;
import nc.ui.pub.beans.UIPanel;
import nc.ui.pub.beans.UITablePane;

/**
 * 快捷码命令的结果对话框: people (人员), version (组件版本), work (工作), log (日志). 每个 onCommandXxx
 * 从服务取数填入表格, 返回是否需要显示对话框; 取数失败时已提示用户.
 */
public class CommandDialog extends UIDialog {

	private static final long serialVersionUID = -6209346917813366014L;

	private UITablePane tpResult = null;

	private UIButton btnClose = null;

	public CommandDialog(Container parent) {
		super(parent);
		initialize();
	}

	private void initialize() {
		UIPanel pnlButton = new UIPanel(new FlowLayout(FlowLayout.RIGHT));
		pnlButton.add(getBtnClose());
		JPanel content = new JPanel(new BorderLayout());
		content.add(getTpResult(), BorderLayout.CENTER);
		content.add(pnlButton, BorderLayout.SOUTH);
		setContentPane(content);
		setSize(560, 320);
	}

	private UITablePane getTpResult() {
		if (tpResult == null) {
			tpResult = new UITablePane();
			tpResult.setPreferredSize(new Dimension(540, 260));
		}
		return tpResult;
	}

	private UIButton getBtnClose() {
		if (btnClose == null) {
			// The label comes from module COMMON and falls back to the Chinese default when the id
			// is missing.
			btnClose = new UIButton(NCLangRes.getInstance().getString("COMMON", "关闭", "UC001-0000038"));
			btnClose.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Closing is the only action, because the table cannot be edited.
					closeOK();
				}
			});
		}
		return btnClose;
	}

	/**
	 * 人员信息: 一行一项
	 * 
	 * @param userCode 用户编码, null 为当前用户
	 */
	public boolean onCommandPeople(String userCode) {
		if (userCode == null)
			userCode = ClientEnvironment.getInstance().getUser().getUserCode();
		String[] values;
		try {
			values = getService().queryPeople(getDataSource(), userCode);
		} catch (Exception e) {
			return showError(e);
		}
		// A null answer from the service is taken to mean that no such user exists, which is a
		// separate case from an exception.
		if (values == null)
			return showNoUser(userCode);
		String[] names = { text("用户编码", "UPPsysframev5-000501"), text("用户名称", "UPPsysframev5-000502"),
				text("公司", "UPPsysframev5-000503"), text("用户类型", "UPPsysframev5-000504"),
				text("部门", "UPPsysframev5-000505"), text("岗位", "UPPsysframev5-000506"),
				text("手机", "UPPsysframev5-000507"), text("电子邮件", "UPPsysframev5-000508"),
				text("办公电话", "UPPsysframev5-000509"), text("在线会话数", "UPPsysframev5-000510"),
				text("外出时间", "UPPsysframev5-000511") };
		// Turns the service's flat value array into a two-column table by pairing label i with
		// values[i], so this code reads values[0] through values[10].
		String[][] rows = new String[names.length][];
		for (int i = 0; i < names.length; i++)
			rows[i] = new String[] { names[i], values[i] };
		setRows(new String[] { text("项目", "UPPsysframev5-000512"), text("内容", "UPPsysframev5-000513") }, rows);
		return true;
	}

	/**
	 * 组件版本
	 * 
	 * @param productCode 产品编码的前缀, null 为全部
	 */
	public boolean onCommandVersion(String productCode) {
		try {
			// The service's rows are used as they come, in the order of the four headers.
			setRows(new String[] { text("产品编码", "UPPsysframev5-000514"), text("产品名称", "UPPsysframev5-000515"),
					text("版本", "UPPsysframev5-000516"), text("安装日期", "UPPsysframev5-000517") },
					getService().queryVersion(productCode));
		} catch (Exception e) {
			return showError(e);
		}
		return true;
	}

	/**
	 * 用户的待处理消息
	 * 
	 * @param userCode 用户编码, null 为当前用户
	 */
	public boolean onCommandWork(String userCode) {
		if (userCode == null)
			userCode = ClientEnvironment.getInstance().getUser().getUserCode();
		String[][] rows;
		try {
			rows = getService().queryWork(getDataSource(), userCode);
		} catch (Exception e) {
			return showError(e);
		}
		// As with people, a null answer means an unknown user, while an empty array still shows an
		// empty table.
		if (rows == null)
			return showNoUser(userCode);
		setRows(new String[] { text("标题", "UPPsysframev5-000518"), text("发送人", "UPPsysframev5-000519"),
				text("发送时间", "UPPsysframev5-000520") }, rows);
		return true;
	}

	/**
	 * 当前用户在服务器上的日志
	 */
	public boolean onCommandLog() {
		try {
			// The log is keyed by the current user's primary key, not by a user code, so this
			// command takes no argument.
			setRows(new String[] { text("时间", "UPPsysframev5-000521"), text("内容", "UPPsysframev5-000513") },
					getService().queryLog(ClientEnvironment.getInstance().getUser().getPrimaryKey()));
		} catch (Exception e) {
			return showError(e);
		}
		return true;
	}

	private IQuickCommandService getService() {
		// The service is looked up again on every call; a failed lookup is thrown inside the
		// callers' try blocks and is reported as an error.
		return NCLocator.getInstance().lookup(IQuickCommandService.class);
	}

	private String getDataSource() {
		// Needs the login account to be set; the data source name is passed to the people and work
		// queries.
		return ClientEnvironment.getInstance().getConfigAccount().getDataSourceName();
	}

	private void setRows(String[] columns, String[][] rows) {
		// A new model replaces any earlier one; rows become the data and columns the headers, and
		// the anonymous subclass makes every cell read-only.
		getTpResult().getTable().setModel(new DefaultTableModel(rows, columns) {
			private static final long serialVersionUID = 1L;

			public boolean isCellEditable(int row, int column) {
				return false;
			}
		});
	}

	private boolean showError(Exception e) {
		// The title comes from module smcomm, and the body is the exception's message, which can
		// be null.
		MessageDialog.showErrorDlg(getParent(), NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000019"),
				e.getMessage());
		// Returning false tells the caller not to show the dialog.
		return false;
	}

	private boolean showNoUser(String userCode) {
		MessageDialog.showErrorDlg(getParent(), NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000019"),
				text("用户不存在", "UPPsysframev5-000522") + ": " + userCode);
		return false;
	}

	private static String text(String defaultText, String id) {
		// Shorthand for module sysframev5, with arguments ordered (default, id) to match
		// getString.
		return NCLangRes.getInstance().getString("sysframev5", defaultText, id);
	}
}

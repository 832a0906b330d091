/*
 * Turns a small text field with an icon button into a desktop command line. Pressing Enter in the
 * field or clicking the button runs the same shared action, and exeCommand reads the trimmed text.
 * Numeric text opens a function node. Any other text is split on spaces, and its first word is
 * matched without regard to case against a fixed list of command names, each handled by its own
 * method. In develop mode only, an unmatched first word naming a ToftPanel class opens that class
 * as a node. The focus listener changes the button icon and the input border while the field has
 * focus.
 */
package nc.ui.sm.desktop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

import nc.bs.framework.common.RuntimeEnv;
import nc.bs.logging.Logger;
import nc.servlet.call.NCPreformanceFrame;
import nc.ui.dbcache.gui.tool.TableQueryTool;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.ClientEnvironment;
import nc.ui.pub.CommandDialog;
import nc.ui.pub.ToftPanel;
import nc.ui.pub.beans.FourColorEdgeBorder;
import nc.ui.pub.beans.MessageDialog;
import nc.ui.pub.beans.UIDialog;
import nc.ui.sm.cmenu.Desktop;
import nc.ui.sm.login.ClientAssistant;
import nc.ui.uap.sf.SFClientUtil;
import nc.ui.uap.sf.SFServiceHelper;
import nc.vo.pub.formulaset.util.FormulaParseLogger;
import nc.vo.pub.lang.UFDateTime;
import nc.vo.sm.funcreg.FuncRegisterVO;

/**
 * quick代码输入面板
 */
public class QuickCodePanel extends JPanel {

	private static final long serialVersionUID = 3492005432295995745L;

	private JTextField tfQuick = null;

	private JButton btnOK = null;

	/**
	 * One action instance is shared by the text field (Enter) and the button, so both entry paths
	 * end in exeCommand.
	 */
	private QuickCodeAction action = new QuickCodeAction();

	private JLabel lblCaption = new JLabel(NCLangRes.getInstance().getStrByID("sysframev5",
			"UPPsysframev5-000026"));

	// 按钮的3种状态图标
	private Icon btnIcon = null;

	private Icon overIcon = null;

	private Icon pressIcon = null;

	private JPanel inputPanel = null;

	/**
	 * The plain border is used while the field lacks focus; the focus listener swaps in
	 * focusedInputBorder and swaps it back on focus loss.
	 */
	private Border inputBorder = new FourColorEdgeBorder(new Color(0x779CC9), new Color(0xAEC7E2));
	private Border focusedInputBorder = new FourColorEdgeBorder(new Color(0x5078B2), new Color(0x8EAFD5));

	/**
	 * QuickCodePanel 构造子注解。
	 */
	public QuickCodePanel() {
		super();
		initialize();

	}

	private void initialize() {
		// 加载图标
		try {
			// A failure while loading any icon is only logged, so later icons in the block stay
			// null and the panel is still laid out.
			btnIcon = new ImageIcon(getClass().getClassLoader().getResource("images/maindesktop/shortcut.gif"));
			overIcon = new ImageIcon(getClass().getClassLoader().getResource("images/maindesktop/shortcut_across.gif"));
			pressIcon = new ImageIcon(getClass().getClassLoader().getResource("images/maindesktop/shortcut_press.gif"));
		} catch (Throwable e) {
			Logger.error(e.getMessage(), e);

		}

		setOpaque(false);
		setLayout(new BorderLayout(6, 0));
		lblCaption.setForeground(new Color(0x456188));
		add(lblCaption, BorderLayout.WEST);
		add(getInputPanel(), BorderLayout.CENTER);
	}

	/**
	 * Built once and cached; the focus listener also calls this getter to change the border of the
	 * same instance.
	 */
	private JPanel getInputPanel() {
		if (inputPanel == null) {
			inputPanel = new JPanel();
			inputPanel.setBackground(Color.white);
			inputPanel.setLayout(new BorderLayout());
			inputPanel.setBorder(inputBorder);
			inputPanel.add(getTfQuick(), BorderLayout.CENTER);
			inputPanel.add(getBtnOK(), BorderLayout.EAST);
		}
		return inputPanel;
	}

	/**
	 * 输入快捷码输入框。
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTfQuick() {
		if (tfQuick == null) {
			tfQuick = new JTextField();
			tfQuick.setPreferredSize(new Dimension(112, 18));
			tfQuick.addActionListener(action);
			tfQuick.setOpaque(false);
			tfQuick.setBorder(BorderFactory.createEmptyBorder());
			// The button is not focusable, so focus stays in the text field; while it has focus
			// the button's resting icon is replaced by the rollover icon as a cue that Enter will
			// run the command.
			tfQuick.addFocusListener(new FocusListener() {

				@Override
				public void focusGained(FocusEvent e) {
					getBtnOK().setIcon(overIcon);
					getInputPanel().setBorder(focusedInputBorder);

				}

				@Override
				public void focusLost(FocusEvent e) {
					getBtnOK().setIcon(btnIcon);
					getInputPanel().setBorder(inputBorder);
				}
			});
		}
		return tfQuick;
	}

	/**
	 * 确认按钮
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBtnOK() {
		if (btnOK == null) {
			btnOK = new JButton();
			// Setting the action here also makes a click run exeCommand, the same handler the text
			// field uses for Enter.
			btnOK.setAction(action);
			btnOK.setFocusable(false);
			btnOK.setRequestFocusEnabled(false);
			btnOK.setOpaque(false);
			btnOK.setFocusPainted(false);

			btnOK.setPreferredSize(new Dimension(25, 25));
			btnOK.setBorder(BorderFactory.createEmptyBorder());
			btnOK.setRolloverEnabled(true);
			btnOK.setIcon(btnIcon);
			btnOK.setRolloverIcon(overIcon);
			btnOK.setPressedIcon(pressIcon);
			// This replaces the 25x25 size set above, so the button's final preferred size is the
			// resting icon's width and height.
			btnOK.setPreferredSize(new Dimension(btnIcon.getIconWidth(), btnIcon.getIconHeight()));
		}
		return btnOK;
	}

	/**
	 * 运行命令
	 */
	private void exeCommand() {
		// An empty field gives "", which Double.parseDouble rejects; it then tokenizes to an empty
		// array, and nothing happens.
		String commandText = getTfQuick().getText().trim();
		// Anything parseDouble accepts counts as a number here, so "1.5" or "-3" is also passed to
		// showNode as a node code.
		if (isNumber(commandText)) {
			// 打开功能节点功能
			SFClientUtil.showNode(commandText, SFClientUtil.getFuncnodeOpenMode());
		} else {
			// 解析命令
			String commands[] = parseCommandText(commandText);
			// Matching goes top to bottom, so a built-in name always wins over a class name of the
			// same spelling.
			if (commands.length > 0) {
				// people命令
				if ("people".equalsIgnoreCase(commands[0])) {
					peopleCommand(commands);

				} else if ("version".equalsIgnoreCase(commands[0])) {
					versionCommand(commands);
				} else if ("work".equalsIgnoreCase(commands[0])) {
					workCommand(commands);
				} else if ("serverClock".equalsIgnoreCase(commands[0])) {
					serverClockCommand(commands);
				} else if ("log".equalsIgnoreCase(commands[0])) {
					logCommand(commands);
				} else if ("out".equalsIgnoreCase(commands[0])) {
					outCommand(commands);
				} else if ("in".equalsIgnoreCase(commands[0])) {
					inCommand(commands);
				} else if ("agent".equalsIgnoreCase(commands[0])) {
					agentCommand(commands);
				} else if ("logLevel".equalsIgnoreCase(commands[0])) {
					logLevelCommand(commands);
				} else if ("help".equalsIgnoreCase(commands[0])) {
					// 显示帮助文件
					showHelp(commands);
				} else if ("isql".equalsIgnoreCase(commands[0])) {
					// 执行sql命令, 开发模式可用
					if (RuntimeEnv.getInstance().isDevelopMode()) {
						// Outside develop mode "isql" does nothing at all, with no error message.
						isqlCommand(commands);
					}
				} else if ("formulaLogOn".equalsIgnoreCase(commands[0])) {
					formulaLogCommand(true);
				} else if ("formulaLogOff".equalsIgnoreCase(commands[0])) {
					formulaLogCommand(false);
				} else if (RuntimeEnv.getInstance().isDevelopMode() && isToftPanel(commands[0])) {
					// ToftPanel类名命令, 开发模式可用

					FuncRegisterVO frVO = new FuncRegisterVO();
					// A FuncRegisterVO is built in memory with fixed values and the typed class
					// name, then opened the same way a registered node would be.
					frVO.setFunCode("1234567890");
					frVO.setFunName(NCLangRes.getInstance().getStrByID("sysframev5", "UPPsysframev5-000027"));
					frVO.setClassName(commands[0]);
					SFClientUtil.open(Desktop.getApplet(), frVO, SFClientUtil.getFuncnodeOpenMode());

				} else {
					// Unknown commands get an error dialog that echoes the full trimmed input
					// after a colon.
					MessageDialog.showErrorDlg(this, NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000019"),
							NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000051")
									+ ":" + commandText);

				}

			}

		}

	}

	private void isqlCommand(String[] commands) {
		// Extra tokens after "isql" are ignored; the tool window is sized to its contents before
		// it is shown.
		TableQueryTool queryTool = new TableQueryTool();
		queryTool.pack();
		queryTool.setVisible(true);
	}

	/**
	 * 显示代理配置对话框
	 * <p>
	 * <b>examples:</b>
	 * <p>
	 * 使用场景1
	 * 
	 * <pre>
	 *  无额外参数命令
	 * </pre>
	 * <p>
	 * <b>参数说明</b>
	 * 
	 * @param commands
	 */
	private void agentCommand(String[] commands) {

		// The dialog class is found by name at runtime and must have a public constructor taking a
		// Container; this panel is passed as that parent.
		String dlgClz = "nc.ui.pub.workflowpsn.AgentSelectDlg";
		try {
			Constructor<?> c = Class.forName(dlgClz).getConstructor(new Class[] { Container.class });
			UIDialog dlg = (UIDialog) c.newInstance(new Object[] { this });
			dlg.showModal();

		} catch (Exception e) {
			// Any failure (class missing, wrong constructor, a cast to UIDialog failing) is logged
			// and no dialog appears.
			Logger.error(e.getMessage(), e);
		}

	}

	/**
	 * 显示帮助说明
	 * <p>
	 * <b>examples:</b>
	 * <p>
	 * 使用场景1
	 * 
	 * <pre>
	 *  显示help/语言编码/quickCodeHelp.html
	 * </pre>
	 * <p>
	 * <b>参数说明</b>
	 * 
	 * @param commands
	 */

	private void showHelp(String[] commands) {
		// 如果有其他参数,暂时忽略

		String langcode = ClientEnvironment.getInstance().getLanguage();

		// The URL is the server address, then "help/", the client language code and the page name;
		// e.g. language "en" gives .../help/en/quickCodeHelp.html.
		String urlStr = ClientAssistant.getServerURL() + "help/" + langcode + "/quickCodeHelp.html";
		try {
			URL pageURL = new URL(urlStr);
			// Only a malformed URL is caught here; a page missing on the server is not detected by
			// this method.
			ClientAssistant.showDocument(pageURL, "_blank");
		} catch (MalformedURLException e) {
			Logger.error("\u5e2e\u52a9\u6587\u4ef6\u4e0d\u5b58\u5728!\u5730\u5740" + urlStr, e);
			e.printStackTrace();
		}

	}

	/**
	 * 执行people命令。
	 * 
	 * @param commands
	 */
	private void peopleCommand(String[] commands) {
		// 测试参数长度是否正确
		if (commands.length > 2) {
			// At most one argument is allowed: "people" or "people code"; "people a b" is rejected
			// before the user type is checked.
			MessageDialog.showErrorDlg(
					this,
					NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000019"),
					NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000040"));
			return;
		}
		// 非管理员只能查看自己
		if (commands.length == 2 && ClientEnvironment.getInstance().getUserType() == 1) {
			MessageDialog.showErrorDlg(
					this,
					NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000019"),
					NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000039"));
			return;
		}
		// 取得输入的人员编码
		String userCode = null;
		if (commands.length == 2) {
			userCode = commands[1];
		}
		// 打开人员对话框
		CommandDialog dlg = new CommandDialog(this);
		String title = NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000026");
		if (userCode != null)
			title += userCode;
		dlg.setTitle(title);

		// The dialog is shown only when onCommandPeople reports success; destroy runs either way
		// to release it.
		if (dlg.onCommandPeople(userCode))
			dlg.showModal();

		dlg.destroy();

	}

	/**
	 * 执行version命令
	 * 
	 * @param commands
	 */
	private void versionCommand(String[] commands) {
		// 非管理员不能查看
		if ((ClientEnvironment.getInstance()).getUserType() == 1) {
			MessageDialog.showErrorDlg(
					this,
					NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000019"),
					NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000041"));
			return;
		}
		// 长度不正确
		if (commands.length > 2) {
			MessageDialog.showErrorDlg(
					this,
					NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000019"),
					NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000042"));
			return;
		}
		// 过虑组件
		String productCode = null;
		if (commands.length == 2) {
			productCode = commands[1];
		}
		// 打开组件版本
		CommandDialog dlg = new CommandDialog(this);
		String title = NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000056");
		if (productCode != null)
			title += productCode;
		dlg.setTitle(title);

		// The optional second word filters by product code and is also appended to the title; null
		// means no filter.
		if (dlg.onCommandVersion(productCode))
			dlg.showModal();

		dlg.destroy();

	}

	/**
	 * 执行work命令
	 * 
	 * @param commands
	 */
	private void workCommand(String[] commands) {
		// Same order of checks as version: user type first, then at most one optional user code.
		if ((ClientEnvironment.getInstance()).getUserType() == 1) {
			MessageDialog.showErrorDlg(
					this,
					NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000019"),
					NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000043"));
			return;
		}
		if (commands.length > 2) {
			MessageDialog.showErrorDlg(
					this,
					NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000019"),
					NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000044"));
			return;
		}

		String userCode = null;
		if (commands.length == 2) {
			userCode = commands[1];
		}

		CommandDialog dlg = new CommandDialog(this);
		String title = NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000034");
		if (userCode != null)
			title += userCode;
		dlg.setTitle(title);

		// As with the other dialog commands, the dialog is shown only if loading succeeded, and is
		// always destroyed afterwards.
		if (dlg.onCommandWork(userCode))
			dlg.showModal();

		dlg.destroy();

	}

	// 公式日志开关
	private void formulaLogCommand(boolean on) {
		// Arrives from two separate command names, "formulaLogOn" and "formulaLogOff"; the warning
		// dialog is modal and appears before the flag changes.
		if (on) {
			MessageDialog.showWarningDlg(this, "公式", "公式日志开");
			FormulaParseLogger.setLogOn(true);
		} else {
			MessageDialog.showWarningDlg(this, "公式", "公式日志关,Debug级别的日志将不再显示，Error级别的日志仍将显示");
			FormulaParseLogger.setLogOn(false);
		}

	}

	/**
	 * 执行serverClock命令
	 * 
	 * @param commands
	 *            参数
	 */
	private void serverClockCommand(String[] commands) {
		// Only the bare word is accepted; "serverClock x" gets the argument error instead of the
		// time.
		if (commands.length == 1) {
			UFDateTime time = ClientEnvironment.getServerTime();
			// A null time from ClientEnvironment.getServerTime is reported as an error dialog
			// rather than being formatted.
			if (time != null) {
				MessageDialog.showHintDlg(
						this,
						NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000053"),
						NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000054", null,
								new String[] { time.toString() }));
			} else
				MessageDialog.showErrorDlg(
						this,
						NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000053"),
						NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000055"));
		} else

			MessageDialog.showErrorDlg(this, NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000019"),
					NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000045"));

	}

	/**
	 * 执行log命令
	 * 
	 * @param commands
	 *            参数
	 */
	private void logCommand(String[] commands) {
		if ((ClientEnvironment.getInstance()).getUserType() == 1) {
			MessageDialog.showErrorDlg(
					this,
					NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000019"),
					NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000046"));
			return;
		}

		// "log" takes no arguments; the dialog is shown only if onCommandLog returns true and is
		// destroyed in all cases.
		if (commands.length == 1) {
			CommandDialog dlg = new CommandDialog(this);
			dlg.setTitle(NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000052"));
			if (dlg.onCommandLog())
				dlg.showModal();

			dlg.destroy();
		} else {
			MessageDialog.showErrorDlg(
					this,
					NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000019"),
					NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000047"));
		}

	}

	/**
	 * 执行out命令
	 * 
	 * @param commands
	 *            参数
	 */
	private void outCommand(String[] commands) {
		// Unlike the other restricted commands, user type 1 returns here silently with no message,
		// and any arguments are ignored.
		if ((ClientEnvironment.getInstance()).getUserType() == 1)
		{
			return;
		}
		// The server call below runs only after the user answers yes in this confirmation dialog.
		int confirm = MessageDialog.showYesNoDlg(
				this,
				NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000048"),
				NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000049"));
		// Only the answer yes leads to the service call; any other result does nothing.
		if (confirm == MessageDialog.ID_YES) {
			try {
				// The current user's primary key is the only input; any exception is shown to the
				// user by its message.
				SFServiceHelper.getPfResource()
						.insertPersonByUserId(ClientEnvironment.getInstance().getUser().getPrimaryKey());

			} catch (Exception ex) {
				MessageDialog.showErrorDlg(
						this,
						NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000019"),
						ex.getMessage());
			}
		}

	}

	/**
	 * 执行in命令
	 * 
	 * @param commands
	 *            参数
	 */
	private void inCommand(String[] commands) {
		// Mirror of outCommand: same silent return for user type 1 and the same confirmation
		// title, but the yes answer calls the delete method.
		if ((ClientEnvironment.getInstance()).getUserType() == 1)
		{
			return;
		}

		int confirm = MessageDialog.showYesNoDlg(
				this,
				NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000048"),
				NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000050"));
		if (confirm == MessageDialog.ID_YES) {
			try {
				SFServiceHelper.getPfResource()
						.deletePersonByUserId(ClientEnvironment.getInstance().getUser().getPrimaryKey());

			} catch (Exception ex) {
				MessageDialog.showErrorDlg(
						this,
						NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000019"),
						ex.getMessage());
			}

		}

	}

	/**
	 * 执行logLevel命令, 设置客户端日志级别
	 * 
	 * @param commands
	 *            参数
	 */
	private void logLevelCommand(String[] commands) {

		// With no argument the level is reset to "debug"; with more than one argument nothing is
		// changed and no error is shown.
		if (commands.length == 1) {
			// 设置为默认级别
			NCPreformanceFrame.setClientLogLevel("debug");
		} else if (commands.length == 2) {
			String level = commands[1];
			// The level text is trimmed and passed on as typed; whether it is a valid level is
			// left to setClientLogLevel.
			NCPreformanceFrame.setClientLogLevel(level.trim());
		}
	}

	/**
	 * 命令解析commandText, 以空格分割. 例如command1 command2 command3
	 */
	private String[] parseCommandText(String commandText) {
		// Only the space character is a delimiter, so runs of spaces yield no empty tokens, e.g.
		// "people   abc" gives ["people", "abc"]; tabs are not split on, only trimmed from token
		// ends.
		StringTokenizer st = new StringTokenizer(commandText, " ");
		ArrayList<String> al = new ArrayList<String>();
		while (st.hasMoreTokens()) {
			String token = st.nextToken().trim();
			if (token.length() > 0) {
				al.add(token);
			}
		}

		// Returns an empty array when the text has no tokens, which exeCommand treats as nothing
		// to do.
		return al.toArray(new String[0]);

	}

	/**
	 * 测试输入的是否为数字
	 */
	private boolean isNumber(String text) {
		boolean result = false;
		try {
			// Result is ignored; only whether parsing throws matters.
			Double.parseDouble(text);
			result = true;
		} catch (NumberFormatException e) {
		}

		return result;

	}

	/**
	 * 测试是否为ToftPanel对象
	 */
	private boolean isToftPanel(String command) {
		boolean isToft = true;

		try {
			Class<?> c = Class.forName(command);
			// Deciding the type requires building an instance, so the class must have an
			// accessible no-argument constructor and its constructor runs here.
			Object o = c.newInstance();
			if (o instanceof ToftPanel) {
				isToft = true;
			} else {
				isToft = false;
			}

		} catch (ClassNotFoundException e) {
			isToft = false;
		} catch (InstantiationException e) {
			isToft = false;
		} catch (IllegalAccessException e) {
			isToft = false;
		}

		return isToft;

	}

	/**
	 * 执行的操作
	 */
	private class QuickCodeAction extends AbstractAction {

		private static final long serialVersionUID = -1099166788782540751L;

		public void actionPerformed(ActionEvent e) {
			// Runs on the event thread for both Enter and button clicks, so every dialog opened by
			// a command is shown from there.
			exeCommand();
		}
	}
}

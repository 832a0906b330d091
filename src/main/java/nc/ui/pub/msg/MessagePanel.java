/*
 * Message list for the logged-in user, shown in the desktop's console tab. loadMessages fetches
 * all received messages from the IPFMessage service into one array, and showFolder filters that
 * array by type into the table model for the current folder. Selecting a row fills the content
 * area and enables Reply and Save Attachment as the message allows. After each load the panel
 * pushes the total count to the top bar and posts a desktop hint for each message whose key was
 * not in the previous load. MsgManageTree calls showFolder to switch folders from the drawer.
 */
package nc.ui.pub.msg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.itf.uap.pf.IPFMessage;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.ButtonObject;
import nc.ui.pub.ClientEnvironment;
import nc.ui.pub.ToftPanel;
import nc.ui.pub.beans.MessageDialog;
import nc.ui.pub.beans.UIButton;
import nc.ui.pub.beans.UIDialog;
import nc.ui.pub.beans.UILabel;
import nc.ui.pub.beans.UIPanel;
import nc.ui.pub.beans.UIScrollPane;
import nc.ui.pub.beans.UISplitPane;
import nc.ui.pub.beans.UITable;
import nc.ui.pub.beans.UITextArea;
import nc.ui.sm.cmenu.Desktop;
import nc.ui.sm.desktop.DesktopTopBar;
import nc.vo.pub.msg.CommonMessageVO;
import nc.vo.uap.pf.OrganizeUnit;

/**
 * 消息中心，桌面的控制台页签：列出登录用户收到的消息(标题、发送人、时间、优先级)，选中一条显示内容和附件，
 * 可以发送消息、回复发送人、把附件另存到本地。消息分两个夹：点对点收到的消息和公司的公告；桌面抽屉的
 * MsgManageTree列出这两个夹，选中哪个这里就显示哪个。每次读入消息后把条数告诉顶栏的MsgCenterInfoPnl。
 */
public class MessagePanel extends ToftPanel implements ActionListener, ListSelectionListener {

	/** 收到的消息(点对点) */
	public static final int FOLDER_RECEIVED = 0;

	/** 公告 */
	public static final int FOLDER_BULLETIN = 1;

	/**
	 * Indexed by FOLDER_RECEIVED and FOLDER_BULLETIN; MsgManageTree builds one tree node per entry
	 * in this order.
	 */
	private static final String[] FOLDER_NAMES = {
			NCLangRes.getInstance().getString("pfworkflow", "收到的消息", "MessagePanel-000000"),
			NCLangRes.getInstance().getString("pfworkflow", "公告", "MessagePanel-000001") };

	/** 优先级-1、0、1的文字，与发送对话框的优先级下拉框一致 */
	private static final String[] PRIORITY_NAMES = {
			NCLangRes.getInstance().getStrByID("pfworkflow", "UPPpfworkflow-000418", "低", null),
			NCLangRes.getInstance().getStrByID("pfworkflow", "UPPpfworkflow-000417", "普通", null),
			NCLangRes.getInstance().getStrByID("pfworkflow", "UPPpfworkflow-000416", "高", null) };

	/**
	 * Folder now shown; loadMessages redisplays it after each fetch.
	 */
	private int folder = FOLDER_RECEIVED;

	/** 读入的全部消息 */
	private CommonMessageVO[] messages = new CommonMessageVO[0];

	private UIPanel toolPanel = null;

	private UILabel lbFolder = null;

	private UIButton btnSend = null;

	private UIButton btnReply = null;

	private UIButton btnSaveAttach = null;

	private UIButton btnRefresh = null;

	private UISplitPane splitPane = null;

	private UITable msgTable = null;

	private MsgTableModel msgTableModel = null;

	private UIPanel contentPanel = null;

	private UILabel lbAttach = null;

	private UITextArea taContent = null;

	/**
	 * Loading in the constructor means the first load compares against an empty array, so every
	 * message gets a hint.
	 */
	public MessagePanel() {
		super();
		initialize();
		loadMessages();
	}

	private void initialize() {
		setName("MessagePanel");
		setLayout(new BorderLayout());
		add(getToolPanel(), BorderLayout.NORTH);
		add(getSplitPane(), BorderLayout.CENTER);
	}

	public String getTitle() {
		return NCLangRes.getInstance().getString("pfworkflow", "消息中心", "MessagePanel-000002");
	}

	/**
	 * 在桌面上没有按钮栏，按钮都在面板自己的工具条上。
	 */
	public void onButtonClicked(ButtonObject bo) {
	}

	/**
	 * 消息中心的消息夹，下标即FOLDER_RECEIVED、FOLDER_BULLETIN。
	 */
	public static String[] getFolderNames() {
		return FOLDER_NAMES;
	}

	/**
	 * 显示一个消息夹。
	 */
	public void showFolder(int folder) {
		// folder must be 0 or 1, since it indexes FOLDER_NAMES directly.
		this.folder = folder;
		getLbFolder().setText(FOLDER_NAMES[folder]);
		ArrayList<CommonMessageVO> list = new ArrayList<CommonMessageVO>();
		for (int i = 0; i < messages.length; i++) {
			// 公告的类型为-1，点对点消息为1
			if ((messages[i].getType() == -1) == (folder == FOLDER_BULLETIN)) {
				list.add(messages[i]);
			}
		}
		// A full data change makes the JTable drop its selection, so the following call blanks the
		// content and disables Reply and Save.
		getMsgTableModel().setMessages(list);
		showSelectedMessage();
	}

	/**
	 * 从服务器读入登录用户收到的消息，显示当前的消息夹，把条数告诉顶栏，上次读入时没有的消息在桌面的提示窗口中提示。
	 */
	public void loadMessages() {
		ClientEnvironment ce = ClientEnvironment.getInstance();
		// Previous messages, kept so hintNewMessages can tell which keys are new.
		CommonMessageVO[] old = messages;
		try {
			IPFMessage pfMsg = (IPFMessage) NCLocator.getInstance().lookup(IPFMessage.class.getName());
			messages = pfMsg.queryReceivedMsgs(ce.getUser().getPrimaryKey(), ce.getCorporation().getPk_corp());
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
			showErrorMessage(e.getMessage());
			// After a failed fetch the array is empty, so the next successful load hints every
			// message again.
			messages = new CommonMessageVO[0];
		}
		// The folder is redrawn from the new array before the count and the hints use it.
		showFolder(folder);
		feedMsgCount();
		hintNewMessages(old);
	}

	/**
	 * 提示窗口中显示新消息的标题，单击标题在控制台页签中选中这条消息。
	 */
	private void hintNewMessages(CommonMessageVO[] old) {
		final Desktop desktop = Desktop.getApplet();
		// Without a desktop applet neither hints nor the count are shown.
		if (desktop == null) {
			return;
		}
		// Keys of the previous load; any message whose key is missing here counts as new.
		HashSet<String> keys = new HashSet<String>();
		for (int i = 0; i < old.length; i++) {
			keys.add(old[i].getPrimaryKey());
		}
		// 最新的在提示窗口的最上面，与列表一致
		for (int i = messages.length - 1; i >= 0; i--) {
			final CommonMessageVO msg = messages[i];
			if (keys.contains(msg.getPrimaryKey())) {
				continue;
			}
			desktop.showMessageHint(msg.getTitle(), new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					// Clicking a hint switches to the message's folder before searching the rows,
					// since the message is listed only in its own folder.
					showFolder(msg.getType() == -1 ? FOLDER_BULLETIN : FOLDER_RECEIVED);
					ArrayList<CommonMessageVO> list = getMsgTableModel().messages;
					for (int row = 0; row < list.size(); row++) {
						if (list.get(row).getPrimaryKey().equals(msg.getPrimaryKey())) {
							// Changing the selection fires valueChanged, which shows the message's
							// content.
							getMsgTable().changeSelection(row, 0, false, false);
						}
					}
					// Brings the console tab forward so the selected message is visible.
					desktop.getDesktopTabbedPane().setSelectedComponent(desktop.getDesktopPanel().getMessagePanel());
				}
			});
		}
	}

	/**
	 * 顶栏的消息条数。本系统没有工作流，业务消息和预警消息都是0。
	 */
	private void feedMsgCount() {
		Desktop desktop = Desktop.getApplet();
		if (desktop == null) {
			return;
		}
		// Searches only the direct children of the desktop content pane for the top bar.
		Component[] comps = desktop.getContentPane().getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof DesktopTopBar) {
				((DesktopTopBar) comps[i]).getMsgPanel().setCount(messages.length, 0, 0);
			}
		}
	}

	private CommonMessageVO getSelectedMessage() {
		int row = getMsgTable().getSelectedRow();
		// The row indexes the model's current folder list directly; -1 means no selection.
		return row < 0 ? null : getMsgTableModel().messages.get(row);
	}

	private void showSelectedMessage() {
		CommonMessageVO msg = getSelectedMessage();
		getTaContent().setText(msg == null ? "" : msg.getMessageContent());
		getTaContent().setCaretPosition(0);
		// The attachment name is carried in mailAddress; a single space keeps the label's height
		// when there is none.
		getLbAttach().setText(msg == null || msg.getMailAddress() == null ? " " : NCLangRes.getInstance().getString(
				"pfworkflow", "附件：", "MessagePanel-000003") + msg.getMailAddress());
		// Reply needs the sender's key to address the answer; Save needs attachment bytes.
		getBtnReply().setEnabled(msg != null && msg.getSenderPK() != null);
		getBtnSaveAttach().setEnabled(msg != null && msg.getFileContent() != null);
	}

	public void valueChanged(ListSelectionEvent e) {
		// Skips the intermediate events of a selection drag and reacts once it settles.
		if (!e.getValueIsAdjusting()) {
			showSelectedMessage();
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == getBtnSend()) {
			onSend();
		} else if (e.getSource() == getBtnReply()) {
			onReply();
		} else if (e.getSource() == getBtnSaveAttach()) {
			onSaveAttach();
		} else if (e.getSource() == getBtnRefresh()) {
			loadMessages();
		}
	}

	/**
	 * 发送对话框每次新建，上次发送或回复的接收人、附件不会带到这次。
	 */
	private MessageSendDlg createSendDlg() {
		ClientEnvironment ce = ClientEnvironment.getInstance();
		MessageSendDlg dlg = new MessageSendDlg(this);
		// 界面文字比对话框宽时放宽对话框，左边的接收人按钮才看得见
		int width = dlg.getContentPane().getPreferredSize().width;
		if (width > dlg.getWidth()) {
			dlg.setSize(width + 10, dlg.getHeight());
		}
		dlg.setPkCorp(ce.getCorporation().getPk_corp());
		dlg.setUserCode(ce.getUser().getUserCode());
		return dlg;
	}

	private void onSend() {
		MessageSendDlg dlg = createSendDlg();
		dlg.setStatus(MessageSendDlg.STATUS_SEND);
		dlg.showDialog();
		// The result is read before destroy releases the dialog.
		int result = dlg.getResult();
		dlg.destroy();
		// The list reloads only when sending was confirmed with OK.
		if (result == UIDialog.ID_OK) {
			loadMessages();
		}
	}

	/**
	 * 回复选中消息的发送人。
	 */
	private void onReply() {
		CommonMessageVO msg = getSelectedMessage();
		if (msg == null || msg.getSenderPK() == null) {
			return;
		}
		// Builds the receiver from the message's sender key, code and name for the reply dialog.
		OrganizeUnit sender = new OrganizeUnit();
		sender.setPk(msg.getSenderPK());
		sender.setCode(msg.getSender());
		sender.setName(msg.getSenderName());
		MessageSendDlg dlg = createSendDlg();
		dlg.setStatus(MessageSendDlg.STATUS_REPLY);
		dlg.setReplyUserUnit(sender);
		dlg.getTfAcceptor().setText(sender.getName());
		dlg.showDialog();
		// A reply does not reload the list, whatever the dialog's result.
		dlg.destroy();
	}

	private void onSaveAttach() {
		CommonMessageVO msg = getSelectedMessage();
		if (msg == null || msg.getFileContent() == null) {
			return;
		}
		// null means the user cancelled the file chooser.
		String path = MsgManageUtil.chooseFile(this, JFileChooser.SAVE_DIALOG);
		if (path == null) {
			return;
		}
		try {
			// Files.write creates the file or truncates and overwrites an existing one.
			Files.write(new File(path).toPath(), msg.getFileContent());
			showHintMessage(NCLangRes.getInstance().getString("pfworkflow", "附件已保存：", "MessagePanel-000004") + path);
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
			MessageDialog.showErrorDlg(this, null, e.getMessage());
		}
	}

	private UIPanel getToolPanel() {
		if (toolPanel == null) {
			toolPanel = new UIPanel(new FlowLayout(FlowLayout.LEFT));
			toolPanel.add(getLbFolder());
			toolPanel.add(getBtnSend());
			toolPanel.add(getBtnReply());
			toolPanel.add(getBtnSaveAttach());
			toolPanel.add(getBtnRefresh());
		}
		return toolPanel;
	}

	private UILabel getLbFolder() {
		if (lbFolder == null) {
			lbFolder = new UILabel();
			lbFolder.setName("LbFolder");
			lbFolder.setFont(lbFolder.getFont().deriveFont(Font.BOLD));
		}
		return lbFolder;
	}

	private UIButton getBtnSend() {
		if (btnSend == null) {
			btnSend = new UIButton(NCLangRes.getInstance().getString("pfworkflow", "发送消息", "MessagePanel-000005"));
			btnSend.setName("BtnSend");
			btnSend.addActionListener(this);
		}
		return btnSend;
	}

	private UIButton getBtnReply() {
		if (btnReply == null) {
			btnReply = new UIButton(NCLangRes.getInstance().getString("pfworkflow", "回复", "MessagePanel-000006"));
			btnReply.setName("BtnReply");
			btnReply.addActionListener(this);
		}
		return btnReply;
	}

	private UIButton getBtnSaveAttach() {
		if (btnSaveAttach == null) {
			btnSaveAttach = new UIButton(NCLangRes.getInstance().getString("pfworkflow", "附件另存为", "MessagePanel-000007"));
			btnSaveAttach.setName("BtnSaveAttach");
			btnSaveAttach.addActionListener(this);
		}
		return btnSaveAttach;
	}

	private UIButton getBtnRefresh() {
		if (btnRefresh == null) {
			btnRefresh = new UIButton(NCLangRes.getInstance().getString("pfworkflow", "刷新", "MessagePanel-000008"));
			btnRefresh.setName("BtnRefresh");
			btnRefresh.addActionListener(this);
		}
		return btnRefresh;
	}

	private UISplitPane getSplitPane() {
		if (splitPane == null) {
			UIScrollPane tableScroll = new UIScrollPane();
			tableScroll.setViewportView(getMsgTable());
			tableScroll.setPreferredSize(new Dimension(600, 300));
			getContentPanel().setPreferredSize(new Dimension(600, 150));
			splitPane = new UISplitPane(JSplitPane.VERTICAL_SPLIT, tableScroll, getContentPanel());
			// The table gets 60% of any extra height, the content pane the rest.
			splitPane.setResizeWeight(0.6);
		}
		return splitPane;
	}

	private UITable getMsgTable() {
		if (msgTable == null) {
			msgTable = new UITable();
			msgTable.setName("MsgTable");
			msgTable.setModel(getMsgTableModel());
			msgTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			msgTable.getSelectionModel().addListSelectionListener(this);
			// Only the title column uses the colour renderer.
			msgTable.getColumnModel().getColumn(0).setCellRenderer(new TitleRenderer());
			// One width per column: title, sender, send time, priority.
			msgTable.setColumnWidth(new int[] { 300, 100, 140, 60 });
		}
		return msgTable;
	}

	private MsgTableModel getMsgTableModel() {
		if (msgTableModel == null) {
			msgTableModel = new MsgTableModel();
		}
		return msgTableModel;
	}

	private UIPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new UIPanel(new BorderLayout());
			contentPanel.add(getLbAttach(), BorderLayout.NORTH);
			UIScrollPane scroll = new UIScrollPane();
			scroll.setViewportView(getTaContent());
			contentPanel.add(scroll, BorderLayout.CENTER);
		}
		return contentPanel;
	}

	private UILabel getLbAttach() {
		if (lbAttach == null) {
			lbAttach = new UILabel(" ");
			lbAttach.setName("LbAttach");
		}
		return lbAttach;
	}

	private UITextArea getTaContent() {
		if (taContent == null) {
			taContent = new UITextArea();
			taContent.setName("TaContent");
			taContent.setEditable(false);
			taContent.setLineWrap(true);
		}
		return taContent;
	}

	/**
	 * 一个消息夹的消息：标题、发送人、发送时间、优先级。
	 */
	private static class MsgTableModel extends AbstractTableModel {

		private static final String[] COLUMNS = {
				NCLangRes.getInstance().getStrByID("pfworkflow", "UPPpfworkflow-000216", "标题", null),
				NCLangRes.getInstance().getString("pfworkflow", "发送人", "MessagePanel-000009"),
				NCLangRes.getInstance().getString("pfworkflow", "发送时间", "MessagePanel-000010"),
				NCLangRes.getInstance().getStrByID("pfworkflow", "UPPpfworkflow-000415", "优先级", null) };

		private ArrayList<CommonMessageVO> messages = new ArrayList<CommonMessageVO>();

		/**
		 * The list is kept by reference; getSelectedMessage and TitleRenderer read it through the
		 * messages field.
		 */
		void setMessages(ArrayList<CommonMessageVO> messages) {
			this.messages = messages;
			fireTableDataChanged();
		}

		public int getRowCount() {
			return messages.size();
		}

		public int getColumnCount() {
			return COLUMNS.length;
		}

		public String getColumnName(int col) {
			return COLUMNS[col];
		}

		public Object getValueAt(int row, int col) {
			CommonMessageVO msg = messages.get(row);
			switch (col) {
			case 0:
				return msg.getTitle();
			case 1:
				// 发送人不是用户时(如"#ACCOUNTMGR#")显示发送人编码
				return msg.getSenderName() == null ? msg.getSender() : msg.getSenderName();
			case 2:
				// A missing send date leaves the cell empty.
				return msg.getSendDate() == null ? null : msg.getSendDate().toString();
			default:
				// Priority must be -1, 0 or 1, shifted to indexes 0 to 2; for example 1 reads
				// PRIORITY_NAMES[2], the high text.
				return PRIORITY_NAMES[msg.getPriority() + 1];
			}
		}
	}

	/**
	 * 标题用发送人选的标题颜色显示。
	 */
	private class TitleRenderer extends DefaultTableCellRenderer {

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			// The superclass sets the text and the normal or selection colours for this cell.
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			String color = getMsgTableModel().messages.get(row).getTitleColor();
			// Selected rows keep the selection foreground so the highlight stays readable.
			if (!isSelected) {
				// The renderer component is reused for every cell, so a row with no colour must
				// reset to the table's foreground; Color.decode reads forms such as #RRGGBB.
				setForeground(color == null ? table.getForeground() : Color.decode(color));
			}
			return this;
		}
	}
}

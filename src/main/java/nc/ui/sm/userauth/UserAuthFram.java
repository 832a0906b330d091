/*
 * Shows a window listing, per module, the module code plus the authNum and currUserCount values
 * fetched from the user-auth service, with buttons to view the selected row's users, fetch again,
 * or close. The widgets are built lazily through their getters: initialize installs the content
 * pane, whose getter creates the table pane, which installs the custom model, and only then does
 * setTableData fill the rows. The fetched array is cached in userAuthVOs, and refreshing clears
 * that cache so the next fill calls the service again. getInstance keeps one shared frame in a
 * static field.
 */
package nc.ui.sm.userauth;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

import nc.bs.uap.sf.facility.SFServiceFacility;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.MessageDialog;
import nc.ui.pub.beans.UIButton;
import nc.ui.pub.beans.UIFrame;
import nc.ui.pub.beans.UITable;
import nc.ui.pub.beans.UITablePane;
import nc.ui.pub.beans.table.VOTableModel;
import nc.ui.pub.hotkey.HotkeyUtil;
import nc.vo.sm.userauth.UserAuthVO;

public class UserAuthFram extends UIFrame {
	/**
	 * Set only by getInstance; closeMe and the window's dispose-on-close do not reset it, so later
	 * calls return this same object.
	 */
	private static UserAuthFram instance = null;
	private UIButton ivjBtnClose = null;
	private UIButton ivjBtnRefresh = null;
	private JPanel ivjUIFrameContentPane = null;
	private UITablePane ivjUITablePane1 = null;

	/**
	 * Cache of the last successful fetch; null means either not fetched yet or the fetch failed.
	 */
	UserAuthVO[] userAuthVOs = null;

	private UIButton ivjBtnDetail = null;

	public UserAuthFram() {
		super();

		initialize();

	}

	public void closeMe() {
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * The selected row index is passed directly to the model's getVO, and that VO's users vector
	 * goes to DetailDlg; showModal blocks until that dialog closes.
	 */
	private void doDetail() {
		UITable table = getUITablePane1().getTable();

		int index = table.getSelectedRow();
		// getSelectedRow returns -1 when nothing is selected, so the user gets a hint instead of a
		// failed lookup.
		if (index == -1) {
			MessageDialog.showHintDlg(this, NCLangRes.getInstance()
					.getStrByID("smcomm", "UPPuserauth-000005"), NCLangRes.getInstance().getStrByID("smcomm", "UPPuserauth-000006"));
			return;
		}
		VOTableModel model = (VOTableModel) table.getModel();
		UserAuthVO selVO = (UserAuthVO) model.getVO(index);

		Vector users = selVO.getUsers();

		DetailDlg dlg = new DetailDlg(this, NCLangRes.getInstance().getStrByID("smcomm", "UPPuserauth-000007"), users);

		dlg.showModal();
	}

	private void doRefresh() {
		// Clearing the cache is what makes setTableData call the service again instead of reusing
		// the old array.
		userAuthVOs = null;
		setTableData();
	}

	/**
	 * 返回 BtnClose 特性值。
	 */
	private UIButton getBtnClose() {
		if (ivjBtnClose == null) {
			try {
				ivjBtnClose = new UIButton();
				ivjBtnClose.setName("BtnClose");
				ivjBtnClose.setText(NCLangRes.getInstance().getStrByID("smcomm", "UPPuserauth-000008"));

				HotkeyUtil.setHotkey(ivjBtnClose, 'X');
				// Bounds are absolute because the content pane has a null layout; the three
				// buttons share x=415 and step down by 32 pixels: Detail at 10, Refresh at 42,
				// Close at 74.
				ivjBtnClose.setBounds(415, 74, 110, 22);

				ivjBtnClose.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						closeMe();
					}
				});

			} catch (java.lang.Throwable ivjExc) {
				// handleException has an empty body, so an exception here is discarded and the
				// button is returned as far as it had been configured.
				handleException(ivjExc);
			}
		}
		return ivjBtnClose;
	}

	/**
	 * 返回 BtnDetail 特性值。
	 */
	private UIButton getBtnDetail() {
		if (ivjBtnDetail == null) {
			try {
				ivjBtnDetail = new UIButton();
				ivjBtnDetail.setName("BtnDetail");
				ivjBtnDetail.setText(NCLangRes.getInstance().getStrByID("smcomm", "UPPuserauth-000007"));

				HotkeyUtil.setHotkey(ivjBtnDetail, 'I');

				ivjBtnDetail.setBounds(415, 10, 110, 22);
				ivjBtnDetail.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						doDetail();
					}
				});

			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjBtnDetail;
	}

	/**
	 * 返回 BtnRefresh 特性值。
	 */
	private UIButton getBtnRefresh() {
		if (ivjBtnRefresh == null) {
			try {
				ivjBtnRefresh = new UIButton();
				ivjBtnRefresh.setName("BtnRefresh");
				ivjBtnRefresh.setText(NCLangRes.getInstance().getStrByID("smcomm", "UC001-0000009"));
				HotkeyUtil.setHotkey(ivjBtnRefresh, 'R');

				ivjBtnRefresh.setBounds(415, 42, 110, 22);
				ivjBtnRefresh.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						doRefresh();
					}
				});

			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjBtnRefresh;
	}

	public static UserAuthFram getInstance() {

		// The first call builds the whole frame, and through initialize it also makes the first
		// service call.
		if (instance == null) {
			instance = new UserAuthFram();
		}

		return instance;

	}

	public static UserAuthFram getStaticInstance() {
		// Returns null until getInstance has been called; it never creates the frame.
		return instance;
	}

	/**
	 * 返回 UIFrameContentPane 特性值。
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getUIFrameContentPane() {
		if (ivjUIFrameContentPane == null) {
			try {
				ivjUIFrameContentPane = new javax.swing.JPanel();
				ivjUIFrameContentPane.setName("UIFrameContentPane");
				// With no layout manager the children keep their setBounds values; the 551x350
				// frame leaves room for the table (x 10 to 400) and the buttons (x 415 to 525).
				ivjUIFrameContentPane.setLayout(null);
				// Each getter is called twice here, but the second call returns the instance the
				// first one stored.
				getUIFrameContentPane().add(getUITablePane1(),
						getUITablePane1().getName());
				getUIFrameContentPane().add(getBtnClose(),
						getBtnClose().getName());
				getUIFrameContentPane().add(getBtnRefresh(),
						getBtnRefresh().getName());
				getUIFrameContentPane().add(getBtnDetail(),
						getBtnDetail().getName());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjUIFrameContentPane;
	}

	/**
	 * 返回 UITablePane1 特性值。
	 * 
	 * @return nc.ui.pub.beans.UITablePane
	 */
	private UITablePane getUITablePane1() {
		if (ivjUITablePane1 == null) {
			try {
				ivjUITablePane1 = new nc.ui.pub.beans.UITablePane();
				ivjUITablePane1.setName("UITablePane1");

				ivjUITablePane1.setBounds(10, 10, 390, 301);
				// setTableModel calls getUITablePane1 again; because the field was assigned just
				// above, that call returns this pane instead of creating another.
				setTableModel();

			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjUITablePane1;
	}

	/**
	 * On failure the service's message is shown and the cache stays null. The table is then left
	 * empty, and the next call tries the service again.
	 */
	private UserAuthVO[] getUserAuthVOs() {
		// Only fetches when the cache is empty, so repeated fills without a refresh reuse the same
		// array.
		if (userAuthVOs == null) {
			try {
				userAuthVOs = SFServiceFacility.getUserAuthService()
						.getAllUserAuth();
			} catch (Exception e) {
				MessageDialog.showErrorDlg(this, NCLangRes.getInstance().getStrByID("smcomm", "UPPuserauth-000009"), e.getMessage());
			}
		}

		return userAuthVOs;
	}

	/**
	 * 每当部件抛出异常时被调用
	 * 
	 * @param exception
	 *            java.lang.Throwable
	 */
	private void handleException(java.lang.Throwable exception) {
	}

	/**
	 * 初始化类。
	 */
	private void initialize() {
		try {
			setName("UserAuthFram");
			setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
			setSize(551, 350);
			setTitle(NCLangRes.getInstance().getStrByID("smcomm", "UPPuserauth-000009"));
			setContentPane(getUIFrameContentPane());
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
		// Sits outside the try, so the table is filled even if building the layout failed; this is
		// where the first service call happens.
		setTableData();
	}

	/**
	 * 启动该部件的执行部分。 <br>
	 * 创建测试小程序所用。
	 * 
	 * @param args
	 *            java.lang.String[]
	 */
	public static void main(java.lang.String[] args) {
		try {
			// 单独运行时先装载远程调用的配置 (客户端启动时已装载)
			nc.ui.sm.login.MWFrameworkEmbed.loadInvokeProxy();
			UserAuthFram aUserAuthFram = new UserAuthFram();
			aUserAuthFram.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					// Exits the JVM only in this standalone run; the frame itself is set to
					// dispose on close.
					System.exit(0);
				}
			});
			/* 其后显示该部件。 */
			aUserAuthFram.show();
			// Widening by the insets makes the area inside the border about 551x350 rather than
			// the outer size.
			java.awt.Insets insets = aUserAuthFram.getInsets();
			aUserAuthFram.setSize(aUserAuthFram.getWidth() + insets.left
					+ insets.right, aUserAuthFram.getHeight() + insets.top
					+ insets.bottom);
			aUserAuthFram.setVisible(true);
		} catch (Throwable exception) {
			System.err
					.println("nc.ui.pub.beans.UIFrame 的 main() 中发生异常");
			exception.printStackTrace(System.out);
		}
	}

	private void setTableData() {
		VOTableModel model = (VOTableModel) getUITablePane1().getTable()
				.getModel();
		// Clearing first makes a refresh replace the rows instead of appending the new array after
		// the old one.
		model.clearTable();

		UserAuthVO[] vos = getUserAuthVOs();

		// A failed fetch leaves vos null, and the table then stays empty after the clear.
		if (vos != null) {
			model.addVO(vos);
		}
	}

	private void setTableModel() {
		UITable table = getUITablePane1().getTable();

		// Anonymous model with three columns; titles, getValueAt and getColumnClass must stay
		// aligned, because a column without a case yields null and Object.class.
		table.setModel(new VOTableModel(UserAuthVO.class) {

			String[] titles = {
					NCLangRes.getInstance().getStrByID("smcomm",
							"UPPuserauth-000010"),
					NCLangRes.getInstance().getStrByID("smcomm",
							"UPPuserauth-000011"),
					NCLangRes.getInstance().getStrByID("smcomm",
							"UPPuserauth-000012")};

			public String getColumnName(int col) {
				return titles[col];
			}

			public int getColumnCount() {
				return titles.length;
			}

			public Object getValueAt(int row, int col) {
				UserAuthVO vo = (UserAuthVO) getVO(row);

				switch (col) {
				case 0:
					return vo.getModulCode();

				case 1:
					// Counts are boxed as Integer to match getColumnClass, so Swing's default
					// renderer shows them as numbers.
					return new Integer(vo.getAuthNum());

				case 2:
					return new Integer(vo.getCurrUserCount());
				}
				return null;
			}

			@Override
			public Class getColumnClass(int col) {

				switch (col) {
				case 0:
					return String.class;

				case 1:
				case 2:
					return Integer.class;
				}
				return Object.class;
			}

		});
	}
}

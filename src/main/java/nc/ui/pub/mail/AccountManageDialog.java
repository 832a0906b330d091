/*
 * Lets a user manage mail accounts: a table lists the accounts returned by the mail query service,
 * and five buttons add, edit, set the default, delete or close. Each component is built lazily by
 * its getter and placed with absolute bounds on a null-layout panel. initialize installs that
 * panel, which in turn pulls in the table and its model. actionPerformed tells the buttons apart
 * by comparing the event source with each getter's cached instance, calls the mail service, then
 * reloads the model so the table shows the stored state. Constructors given no user take the
 * primary key of ClientEnvironment's current user.
 */
package nc.ui.pub.mail;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

import nc.bs.logging.Logger;
import nc.bs.uap.sf.facility.SFServiceFacility;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.ClientEnvironment;
import nc.ui.pub.beans.MessageDialog;
import nc.ui.pub.beans.UIButton;
import nc.ui.pub.beans.UIDialog;
import nc.ui.pub.beans.UIScrollPane;
import nc.ui.pub.beans.UITablePane;
import nc.vo.pub.ValueObject;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.mail.AccountVO;

public class AccountManageDialog extends UIDialog implements ActionListener {
	private UIButton ivjBtnAdd = null;
	private UIButton ivjBtnAttr = null;
	private UIButton ivjBtnClose = null;
	private UIButton ivjBtnDelete = null;
	private UIButton ivjBtnSetDefault = null;
	private JPanel ivjUIDialogContentPane = null;
	private UIScrollPane ivjUIScrollPane1 = null;
	private UITablePane ivjUITablePane1 = null;
/**
 * AccountManageDialog 构造子注解。
 */
public AccountManageDialog() {
	// The convenience constructors delegate to a three-argument constructor, passing the current
	// user's primary key so the account list belongs to that user.
	this((Container)null, null, ClientEnvironment.getInstance().getUser().getPrimaryKey());
}
/**
 * AccountManageDialog 构造子注解。
 * @param parent java.awt.Container
 */
public AccountManageDialog(Container parent) {
	this(parent, null, ClientEnvironment.getInstance().getUser().getPrimaryKey());
}
/**
 * AccountManageDialog 构造子注解。
 * @param parent java.awt.Container
 * @param title java.lang.String
 */
public AccountManageDialog(Container parent, String title) {
	this(parent, title, ClientEnvironment.getInstance().getUser().getPrimaryKey());
}
/**
 * AccountManageDialog 构造子注解。
 * @param owner java.awt.Frame
 */
public AccountManageDialog(Frame owner) {
	this(owner, null, ClientEnvironment.getInstance().getUser().getPrimaryKey());
}
/**
 * AccountManageDialog 构造子注解。
 * @param owner java.awt.Frame
 * @param title java.lang.String
 */
public AccountManageDialog(Frame owner, String title) {
	this(owner, title, ClientEnvironment.getInstance().getUser().getPrimaryKey());
}
/**
 * 返回 BtnAdd 特性值。
 * @return UIButton
 */
private UIButton getBtnAdd() {
	// Built once and cached in the field. The listener is added through the getter only after the
	// field is set, so the nested call returns the same button instead of recursing. Any Throwable
	// during setup is only logged, and the method returns whatever the field holds. The other
	// button getters follow the same pattern and differ only in label and vertical position.
	if (ivjBtnAdd == null) {
		try {
			ivjBtnAdd = new UIButton();
			ivjBtnAdd.setName("BtnAdd");
			ivjBtnAdd.setText(NCLangRes.getInstance().getStrByID("smcomm","UPPsmcomm-000015"));
			ivjBtnAdd.setBounds(274,19,105,22);
			getBtnAdd().addActionListener(this);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjBtnAdd;
}
/**
 * 返回 BtnAttr 特性值。
 * @return UIButton
 */
private UIButton getBtnAttr() {
	if (ivjBtnAttr == null) {
		try {
			ivjBtnAttr = new UIButton();
			ivjBtnAttr.setName("BtnAttr");
			ivjBtnAttr.setText(NCLangRes.getInstance().getStrByID("common","UC000-0001652"));
			ivjBtnAttr.setBounds(274,60,105,22);
			getBtnAttr().addActionListener(this);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjBtnAttr;
}
/**
 * 返回 BtnClose 特性值。
 * @return UIButton
 */
private UIButton getBtnClose() {
	if (ivjBtnClose == null) {
		try {
			ivjBtnClose = new UIButton();
			ivjBtnClose.setName("BtnClose");
			ivjBtnClose.setText(NCLangRes.getInstance().getStrByID("smcomm","UPPsmcomm-000016"));
			ivjBtnClose.setBounds(274,183,105,22);
			getBtnClose().addActionListener(this);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjBtnClose;
}
/**
 * 返回 BtnDelete 特性值。
 * @return UIButton
 */
private UIButton getBtnDelete() {
	if (ivjBtnDelete == null) {
		try {
			ivjBtnDelete = new UIButton();
			ivjBtnDelete.setName("BtnDelete");
			ivjBtnDelete.setText(NCLangRes.getInstance().getStrByID("common","UC001-0000039"));
			ivjBtnDelete.setBounds(274,142,105,22);
			getBtnDelete().addActionListener(this);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjBtnDelete;
}
/**
 * 返回 BtnSetDefault 特性值。
 * @return UIButton
 */
private UIButton getBtnSetDefault() {
	if (ivjBtnSetDefault == null) {
		try {
			ivjBtnSetDefault = new UIButton();
			ivjBtnSetDefault.setName("BtnSetDefault");
			ivjBtnSetDefault.setText(NCLangRes.getInstance().getStrByID("smcomm","UPPsmcomm-000017"));
			ivjBtnSetDefault.setBounds(274,101,105,22);
			getBtnSetDefault().addActionListener(this);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjBtnSetDefault;
}
/**
 * 返回 UIDialogContentPane 特性值。
 * @return JPanel
 */
private JPanel getUIDialogContentPane() {
	if (ivjUIDialogContentPane == null) {
		try {
			ivjUIDialogContentPane = new JPanel();
			ivjUIDialogContentPane.setName("UIDialogContentPane");
			// With a null layout, every child is placed by the setBounds values in its getter. The
			// buttons sit at x 274 beside the table at x 15, stacked at y 19, 60, 101, 142 and
			// 183.
			ivjUIDialogContentPane.setLayout(null);
			// Adding the scroll pane triggers getUIScrollPane1, then getUITablePane1, then
			// getModel, so the account query runs here, during initialize.
			getUIDialogContentPane().add(getUIScrollPane1(), getUIScrollPane1().getName());
			getUIDialogContentPane().add(getBtnAdd(), getBtnAdd().getName());
			getUIDialogContentPane().add(getBtnAttr(), getBtnAttr().getName());
			getUIDialogContentPane().add(getBtnSetDefault(), getBtnSetDefault().getName());
			getUIDialogContentPane().add(getBtnDelete(), getBtnDelete().getName());
			getUIDialogContentPane().add(getBtnClose(), getBtnClose().getName());
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjUIDialogContentPane;
}
/**
 * 返回 UIScrollPane1 特性值。
 * @return UIScrollPane
 */
private UIScrollPane getUIScrollPane1() {
	if (ivjUIScrollPane1 == null) {
		try {
			ivjUIScrollPane1 = new UIScrollPane();
			ivjUIScrollPane1.setName("UIScrollPane1");
			ivjUIScrollPane1.setBounds(15,20,236,183);
			getUIScrollPane1().setViewportView(getUITablePane1());		
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjUIScrollPane1;
}
/**
 * 返回 UITablePane1 特性值。
 * @return UITablePane
 */
private UITablePane getUITablePane1() {
	if (ivjUITablePane1 == null) {
		try {
			ivjUITablePane1 = new UITablePane();
			ivjUITablePane1.setName("UITablePane1");
			ivjUITablePane1.setBounds(0,0,219,170);
			getUITablePane1().setPreferredSize(new Dimension(50,100));
			// Binds the table to the lazily created account model, whose rows are the AccountVO
			// array fetched for currentUser.
			getUITablePane1().getTable().setModel(getModel());
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjUITablePane1;
}
/**
 * 处理此对象中的未捕获异常。
 * @param exception java.lang.Throwable
 */
private void handleException(Throwable exception) {

	// Failures are only logged. Callers carry on, so a component or the model may be left partly
	// set up.
	Logger.error("--------- 未捕捉到的异常 ---------", exception);
}
/**
 * 初始化类。
 */
private void initialize() {
	// Must run after currentUser is assigned, because building the content pane loads the account
	// model for that user.
	try {
		setName("AccountManageDialog");
		setDefaultCloseOperation(nc.ui.pub.beans.UIDialog.DISPOSE_ON_CLOSE);
		setSize(402, 260);
		setTitle(NCLangRes.getInstance().getStrByID("smcomm","UPPsmcomm-000018"));
		setContentPane(getUIDialogContentPane());
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * actionPerformed 方法注解。
 * @param e java.awt.event.ActionEvent
 */
public void actionPerformed(ActionEvent e) {
	Object btn = e.getSource();
	// After the modal add dialog closes, the model is reloaded whether or not an account was
	// saved.
	if (btn.equals(getBtnAdd())) {
		NewAccountDialog dlg = new NewAccountDialog(this,NCLangRes.getInstance().getStrByID("smcomm","UPPsmcomm-000019"),currentUser);
		dlg.showModal();
		getModel().refreshModel();
	} else if (btn.equals(getBtnAttr())) {
		// getSelectedRow returns -1 when nothing is selected, and the button then does nothing.
		int row = getUITablePane1().getTable().getSelectedRow();
		if (row == -1) {
			return;
		}
		try {
			AccountVO vo = (AccountVO)getModel().getVO(row);
			// The edit dialog receives the selected AccountVO itself, titled with its username
			// plus a localized suffix; the table is reloaded afterwards.
			NewAccountDialog dlg = new NewAccountDialog(this,vo.getUsername()+NCLangRes.getInstance().getStrByID("smcomm","UPPsmcomm-000020"),vo);
			dlg.showModal();
			getModel().refreshModel();
		} catch (Exception e1) {
			handleException(e1);
		}
	} else if (btn.equals(getBtnClose())) {
		closeOK();	
	} else if (btn.equals(getBtnDelete())) {
		int row = getUITablePane1().getTable().getSelectedRow();
		if (row == -1) {
			return;
		}
		// Cancel aborts the deletion; any other result proceeds.
		if (MessageDialog.showOkCancelDlg(this,NCLangRes.getInstance().getStrByID("smcomm","UPPsmcomm-000021"),NCLangRes.getInstance().getStrByID("smcomm","UPPsmcomm-000022")) == MessageDialog.ID_CANCEL) {
			return;
		}
		try {
			// The VO is kept after deletion so its default flag can still be checked. If it was
			// the default and rows remain, the first row of the reloaded list is marked default
			// and saved. For example, deleting the default of three accounts makes the first of
			// the two survivors the default, and the second reload shows that change.
			AccountVO vo = (AccountVO)getModel().getVO(row);
			SFServiceFacility.getMailService().deleteAccount(vo);
			getModel().refreshModel();
			if (vo.getIsdefault().booleanValue() == true && getModel().getRowCount()>0) {
				AccountVO newVO = (AccountVO)getModel().getVO(0);
				newVO.setIsdefault(new UFBoolean("Y"));
				SFServiceFacility.getMailService().updateAccount(newVO);
				getModel().refreshModel();
			}
		} catch (Exception e1) {
			handleException(e1);
		}
	} else if (btn.equals(getBtnSetDefault())) {
		int row = getUITablePane1().getTable().getSelectedRow();
		if (row == -1) {
			return;
		}
		try {
			// Builds a batch holding only the rows whose flag changes: the selected row set to Y,
			// and every other row currently Y set to N. For example, with row 0 as default and row
			// 2 selected, the batch is row 0 (N) then row 2 (Y), saved in one updateAccountArray
			// call. The VOs are edited in place before saving.
			int n = getModel().getRowCount();
			Vector v = new java.util.Vector();
			AccountVO vo = null;
			for (int j = 0; j < n; j++) {
				vo = (AccountVO)getModel().getVO(j);
				if (j == row) {
					vo.setIsdefault(new UFBoolean('Y'));
					v.add(vo);
				} else {
					if (row != j && vo.getIsdefault().equals(new UFBoolean("Y"))) {
						vo.setIsdefault(new UFBoolean('N'));
						v.add(vo);
					}
				}
			}
			if (v.size() > 0) {
				AccountVO[] vos = new AccountVO[v.size()];
				v.copyInto(vos);
				SFServiceFacility.getMailService().updateAccountArray(vos);
			}
			getModel().refreshModel();
		} catch (Exception e1) {
			handleException(e1);
		}
	}
}
	/**
	 * Primary key of the user whose accounts are listed. It is passed to NewAccountDialog when
	 * adding and to every account query.
	 */
	private String currentUser = null;
	/**
	 * Cached by getModel and never replaced, so the table keeps one model instance; refreshModel
	 * swaps only its rows.
	 */
	private AccountManageTableModel model = null;
/**
 * AccountManageDialog 构造子注解。
 * @param parent java.awt.Container
 * @param title java.lang.String
 * @param current String
 */
public AccountManageDialog(Container parent, String title, String current) {
	super(parent, title);
	currentUser = current;
	initialize();
}
/**
 * AccountManageDialog 构造子注解。
 * @param owner java.awt.Frame
 * @param title java.lang.String
 * @param current String
 */
public AccountManageDialog(Frame owner, String title, String current) {
	super(owner, title);
	currentUser = current;
	initialize();
}
/**
 * AccountManageDialog 构造子注解。
 * @param current String
 */
public AccountManageDialog(String current) {
	// No owner or title is passed to the superclass. currentUser is still set before initialize,
	// as the model query needs it.
	currentUser=current;
	initialize();
}
/**
 * getModel 方法注解。
 * @return AccountManageTableModel
 */
public AccountManageTableModel getModel() {
	// Queried once and cached. If the query throws, the failure is logged and the model starts
	// empty; refreshModel queries again.
	if (model == null) {
		AccountVO[] vos = null;
		try {
			vos = SFServiceFacility.getMailQueryService().queryAllAccountVOs(currentUser);
		} catch (Exception e) {
			handleException(e);
		}
		model = new AccountManageTableModel(vos,currentUser);
	}	
	return model;
}
}

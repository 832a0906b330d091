/*
 * Builds a modal dialog that collects a message title, body, priority, title colour, optional
 * attachment file and either point-to-point receivers or a public broadcast, packs them into a
 * CommonMessageVO and passes it with the company key to the IPFMessage service found through
 * NCLocator. Widgets are created lazily by their getters, and initialize assembles the layout,
 * groups the two radio buttons, sets defaults and registers the dialog as the one ActionListener
 * that routes clicks in actionPerformed. Point-to-point receivers come from resultUnits, filled by
 * the user chooser or setReplyUserUnit, or, when that array is empty, from user codes typed in the
 * acceptor field and resolved through IUAPQueryBS. Callers set the company key, user code and
 * status before showDialog, because showModal, the chooser and the send path all read them. The
 * dialog closes with OK only after the service call succeeds; validation or service errors show a
 * message and leave it open.
 */
package nc.ui.pub.msg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.itf.uap.IUAPQueryBS;
import nc.itf.uap.pf.IPFMessage;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.ClientEnvUtil;
import nc.ui.pub.beans.MessageDialog;
import nc.ui.pub.beans.UIButton;
import nc.ui.pub.beans.UIColorChooser;
import nc.ui.pub.beans.UIComboBox;
import nc.ui.pub.beans.UIDialog;
import nc.ui.pub.beans.UILabel;
import nc.ui.pub.beans.UIPanel;
import nc.ui.pub.beans.UIRadioButton;
import nc.ui.pub.beans.UIScrollPane;
import nc.ui.pub.beans.UITextArea;
import nc.ui.pub.beans.UITextField;
import nc.ui.pub.component.ChooseUserDlg;
import nc.ui.pub.component.RoleUserBizDelegator;
import nc.ui.pub.component.message.MessageUserChooseDilog;
import nc.ui.pub.hotkey.HotkeyUtil;
import nc.vo.jcom.lang.StringUtil;
import nc.vo.pub.BusinessException;
import nc.vo.pub.msg.CommonMessageVO;
import nc.vo.pub.msg.UserNameObject;
import nc.vo.sm.UserVO;
import nc.vo.uap.pf.OrganizeUnit;
import nc.vo.uap.pf.RoleUserParaVO;
import nc.vo.uap.rbac.UserVoMappingMeta;
import nc.vo.wfengine.core.util.CoreUtilities;

/**
 * Send or reply dialog; m_status picks which widgets are enabled on display and whether
 * point-to-point receivers come from resultUnits or from the reply unit.
 */
public class MessageSendDlg extends UIDialog implements ActionListener {


    /**
     * Compared in showDialog, showModal and fetchUserUnits; in fetchUserUnits any status other
     * than STATUS_SEND falls back to the reply unit.
     */
    public static final int STATUS_SEND = 0;
    public static final int STATUS_REPLY = 1;

    public static final String defaultSeperator = "/";


    private UIButton ivjBtnAcceptor = null;

    private UIButton ivjBtnCancel = null;

    private UIButton ivjBtnSend = null;

    private UIButton ivjBtnAttach = null;

    private UILabel ivjLbContent = null;

    private UILabel ivjLbTitle = null;

    private UITextField ivjTfAcceptor = null;

    private UITextField ivjTfTitle = null;

    private UITextField ivjTfAttach = null;

    private UIPanel ivjUIDialogContentPane = null;

    private UIPanel pnlButtons = null;

    /**
     * Company key passed to the user chooser, the bulletin-power check in showModal and
     * insertCommonMsg.
     */
    private String m_pkCorp = null;

    /**
     * Becomes the message sender, except for a public message sent by an account manager.
     */
    private String m_userCode = null;

    private int m_status = STATUS_SEND;

    private String m_replyUserPK = null;

    /**
     * Receivers picked in the chooser or set by setReplyUserUnit; when null or empty,
     * processP2PMsgReceiver resolves the typed codes in the acceptor field instead.
     */
    private OrganizeUnit[] resultUnits = null;

    private OrganizeUnit replyUserUnit = null;

    private UITextArea content = null;

    private UIScrollPane scpContent = null;

    private UILabel lbPrio = null;
    private UIComboBox comboxPriority = null;

    private UIRadioButton rbtnP2p = null;
    private UIRadioButton rbtnPublic = null;

    private UIPanel centerPanel = null;

    /**
     * Three choices whose selected index minus one becomes the priority, so indexes 0, 1 and 2
     * give -1, 0 and 1.
     */
    String strPrios[] = {
            NCLangRes.getInstance().getStrByID("pfworkflow",
                    "UPPpfworkflow-000418"), NCLangRes.getInstance().getStrByID(
                    "pfworkflow", "UPPpfworkflow-000417"),
            NCLangRes.getInstance().getStrByID("pfworkflow", "UPPpfworkflow-000416") };

    /**
     * Display name of the single pseudo-receiver that composeNullUserUnit builds for public
     * messages.
     */
    String strPublic = NCLangRes.getInstance().getStrByID("pfworkflow", "UPPpfworkflow-000421");

    /**
     * Built once on first use, so the company key current at that moment stays with the chooser
     * afterwards.
     */
    private ChooseUserDlg chooseuserdlg = null;

    /**
     * Its background colour, not its text, holds the chosen title colour that getCommonMsgVO
     * reads.
     */
    private UITextField tfTitleColor;

    private UILabel lbTitleColor;

    public MessageSendDlg(Container parent) {
        // initialize builds the whole UI at construction, so every getter afterwards returns a
        // component that is already laid out and wired.
        super(parent);
        initialize();
    }

    public MessageSendDlg(Frame owner) {
        super(owner);
        initialize();
    }

    public void setReplyUserPK(String userPK) {
        this.m_replyUserPK = userPK;
    }

    public String getReplyUserPK() {
        return m_replyUserPK;
    }

    public int getStatus() {
        return this.m_status;
    }

    public void setStatus(int status) {
        this.m_status = status;
    }

    public OrganizeUnit getReplyUserUnit() {
        return this.replyUserUnit;
    }

    /**
     * Also replaces resultUnits with a one-element array, so a later point-to-point send uses this
     * unit and skips the typed codes.
     */
    public void setReplyUserUnit(OrganizeUnit replyUserUnit) {
        this.replyUserUnit = replyUserUnit;
        this.resultUnits = new OrganizeUnit[] { replyUserUnit };
    }

    /**
     * Glue on both sides centres Send and Cancel with a 10-pixel gap between them; the empty
     * border pads the row from the dialog edges.
     */
    public UIPanel getPnlButtons() {
        if (pnlButtons == null) {
            pnlButtons = new UIPanel();
            pnlButtons.setLayout(new BoxLayout(pnlButtons, BoxLayout.LINE_AXIS));
            pnlButtons.add(Box.createHorizontalGlue());
            pnlButtons.add(getBtnSend());
            pnlButtons.add(Box.createRigidArea(new Dimension(10, 0)));
            pnlButtons.add(getBtnCancel());
            pnlButtons.add(Box.createHorizontalGlue());
            pnlButtons.setBorder(BorderFactory.createEmptyBorder(5, 20, 20, 20));
        }
        return pnlButtons;
    }

    private UIButton getBtnAttach() {
        if (ivjBtnAttach == null) {
            ivjBtnAttach = new UIButton();
            ivjBtnAttach.setName("BtnAttach");
            ivjBtnAttach.setText(NCLangRes.getInstance().getStrByID("pfworkflow",
                    "UPPpfworkflow-000660"));
        }
        return ivjBtnAttach;
    }

    /**
     * Each getter returns the same cached component, so comparing the event source by identity
     * picks the handler; the radio-button branches only toggle the acceptor widgets.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == getBtnSend()) {
            doSendMessage();
        }

        else if (e.getSource() == getBtnCancel()) {
            closeCancel();
        }

        else if (e.getSource() == getBtnAcceptor()) {
            doSelectUser();
        } else if (e.getSource() == getRbtnP2P()) {
            onRbtnP2p(e);
        } else if (e.getSource() == getRbtnPublic()) {
            onRbtnPublic(e);
        } else if (e.getSource() == getBtnAttach()) {
            doEditAttach();
        }
    }

    /**
     * A cancelled or blank file choice returns early and leaves any earlier path in the field.
     */
    private void doEditAttach() {
        String localPath = MsgManageUtil.chooseFile(this, JFileChooser.OPEN_DIALOG);
        if (StringUtil.isEmptyWithTrim(localPath)) {
            return;
        }
        getTfAttach().setText(localPath);

    }

    /**
     * Runs only when public is selected; a public message has no chosen receivers, so the acceptor
     * button and field are disabled until point-to-point is chosen again.
     */
    private void onRbtnPublic(ActionEvent e) {
        if (getRbtnPublic().isSelected()) {
            getBtnAcceptor().setEnabled(false);
            getTfAcceptor().setEnabled(false);
        }
    }

    private void onRbtnP2p(ActionEvent e) {
        if (getRbtnP2P().isSelected()) {
            getBtnAcceptor().setEnabled(true);
            getTfAcceptor().setEnabled(true);
        }
    }

    /**
     * Empties the acceptor, title, content and attachment fields; priority, colour and mode are
     * left as they are.
     */
    public void doClear() {
        getTfAcceptor().setText("");
        getTfTitle().setText("");
        getContent().setText("");
        getTfAttach().setText("");
    }

    /**
     * On OK the chooser's units replace resultUnits and their names fill the acceptor field; if
     * the chooser returns null, resultUnits becomes null and the field keeps its text.
     */
    private void doSelectUser() {
        ChooseUserDlg chooser = this.getChooserDlg();

        if (chooser.showModal() == nc.ui.pub.beans.UIDialog.ID_OK) {
            this.resultUnits = chooser.getResultVOs();
            if (this.resultUnits != null) {
                String usernames = "";

                // Every name is followed by a semicolon, so units named A and B give "A;B;".
                for (int i = 0; i < resultUnits.length; i++) {
                    usernames += resultUnits[i].getName() + ";";
                }
                this.getTfAcceptor().setText(usernames);
            }
        }
    }

    /**
     * Gives the chooser the local users of the current company and asks it to show online users;
     * the dialog is kept for reuse.
     */
    private ChooseUserDlg getChooserDlg() {
        if (chooseuserdlg == null) {
        	
        	RoleUserParaVO paravo = new RoleUserParaVO();
        	paravo.setCorppk(this.getPkCorp());
        	OrganizeUnit[] orgUnits = RoleUserBizDelegator.getInstance().getLocalUserVOByPKCorp(this.getPkCorp());
        	paravo.setRoleuservos(orgUnits);
        	paravo.setShowOnLineUser(true);
        	
            chooseuserdlg = new MessageUserChooseDilog(this, paravo);
        }
        return chooseuserdlg;
    }

    /**
     * A blank title stops the send with an error before anything is built or looked up.
     */
    private void doSendMessage() {
        CommonMessageVO commMsgVO = null;
        if (StringUtil.isEmptyWithTrim(getTfTitle().getText())) {
            MessageDialog.showErrorDlg(
                    this,
                    NCLangRes.getInstance().getStrByID("pfworkflow", "UPPpfworkflow-000237"),
                    NCLangRes.getInstance().getStrByID("pfworkflow", "UPPpfworkflow-000238"));
            return;

        }

        commMsgVO = getCommonMsgVO();
        // getCommonMsgVO returns null only after it has shown its own error or the user declined
        // to continue, so nothing more is reported here.
        if (commMsgVO == null) return;

        try {
            // The service is looked up on every send rather than kept in a field.
            IPFMessage pfMsg = (IPFMessage) NCLocator.getInstance().lookup(
                    IPFMessage.class.getName());
            pfMsg.insertCommonMsg(commMsgVO, getPkCorp());
        } catch (BusinessException e) {
            Logger.error(e.getMessage(), e);
            MessageDialog.showErrorDlg(this, NCLangRes.getInstance().getStrByID("pfworkflow",
                    "UPPpfworkflow-000237"), NCLangRes.getInstance().getStrByID("pfworkflow",
                    "UPPpfworkflow-000032")
                    + e.getMessage());
            // 发送失败时对话框不关闭，可以改了再发
            return;
        }

        // Reached only when insertCommonMsg returned without a BusinessException.
        closeOK();
    }

    /**
     * Copies priority, sender, trimmed title and content, title colour and attachment into a new
     * VO, then sets type and receivers by the selected mode; returns null when the attachment
     * cannot be read or no receivers can be settled.
     */
    private CommonMessageVO getCommonMsgVO() {
        CommonMessageVO commMsgVO = new CommonMessageVO();

        // With the default index 1 the priority is 0; index 0 gives -1 and index 2 gives 1.
        commMsgVO.setPriority(getComboxPriority().getSelectedIndex() - 1);
        commMsgVO.setSender(getUserCode());
        commMsgVO.setTitle(getTfTitle().getText().trim());
        commMsgVO.setMessageContent(getContent().getText().trim());
        // The colour comes from the field's background, which starts as black and changes only
        // through the colour chooser.
        commMsgVO.setTitleColor(CoreUtilities.parseColor(getTfTitleColor().getBackground()));

        // The file bytes go into the file content and the file name is stored in the mail address
        // field; a BusinessException from either call shows an error and aborts the send.
        String localPath = getTfAttach().getText().trim();
        try {
            commMsgVO.setFileContent(MsgManageUtil.readFile(localPath));
            commMsgVO.setMailAddress(MsgManageUtil.getFileName(localPath));
        } catch (BusinessException e2) {
            Logger.error(e2.getMessage(), e2);
            MessageDialog.showErrorDlg(this, NCLangRes.getInstance().getStrByID("pfworkflow",
                    "UPPpfworkflow-000237"), e2.getMessage());
            return null;
        }

        if (getRbtnP2P().isSelected()) {
            // Type 1 marks a point-to-point message; the public branch below uses -1.
            commMsgVO.setType(1);

            if (this.processP2PMsgReceiver(commMsgVO) == false) {
                return null;
            }
        } else {
            commMsgVO.setType( -1);
            // A public message carries one pseudo-receiver whose PK is "public_message" instead of
            // real users.
            commMsgVO.setReceiver(this.composeNullUserUnit());

            // An account manager sends public messages under the fixed sender marker
            // "#ACCOUNTMGR#" in place of the user code.
            if (ClientEnvUtil.isRealAccountManager()) {
                commMsgVO.setSender("#ACCOUNTMGR#");
            }
        }

        return commMsgVO;
    }

    /**
     * Sets the receivers of a point-to-point message and returns true, or shows an error or
     * question and returns false when none can be settled or the user declines.
     */
    private boolean processP2PMsgReceiver(CommonMessageVO commMsgVO) {
        ArrayList alErrorCodes = new ArrayList();

        // Receivers already chosen take precedence; typed codes are looked up only when
        // resultUnits is null or empty.
        if (resultUnits == null || resultUnits.length == 0) {
            UserNameObject[] recUsers = null;

            try {
                recUsers = resolveReceivers(alErrorCodes);
            } catch (BusinessException e) {
                Logger.error(e.getMessage(), e);
                MessageDialog.showErrorDlg(
                        this,
                        NCLangRes.getInstance().getStrByID("pfworkflow", "UPPpfworkflow-000237"),
                        NCLangRes.getInstance().getStrByID("pfworkflow", "UPPpfworkflow-000663")
                                + e.getMessage());
                return false;
            }

            // Some typed codes matched no user; the user is asked whether to go on, and Yes sends
            // to the users that were found.
            if (alErrorCodes.size() > 0) {
                String codeList = "";
                String strCode = null;

                for (Iterator iter = alErrorCodes.iterator(); iter.hasNext();) {
                    strCode = (String) iter.next();
                    // Codes a01 and zz give "[a01],[zz]," and the substring below drops the final
                    // comma to "[a01],[zz]".
                    codeList += "[" + strCode + "],";
                }
                int iResult = MessageDialog.showYesNoDlg(this, NCLangRes.getInstance()
                        .getStrByID("pfworkflow", "UPPpfworkflow-000227"),
                        NCLangRes.getInstance().getStrByID("pfworkflow", "UPPpfworkflow-000664",
                                null, new String[] { codeList.substring(0, codeList.length() - 1) })

                );
                if (iResult == MessageDialog.ID_NO) {
                    return false;
                }
            } else {
                // No unknown codes but no receivers either, which happens when the acceptor field
                // is blank and resolveReceivers returned null.
                if (recUsers == null || recUsers.length == 0) {
                    MessageDialog.showErrorDlg(this, NCLangRes.getInstance().getStrByID("pfworkflow",
                            "UPPpfworkflow-000237"), NCLangRes.getInstance().getStrByID(
                            "pfworkflow", "UPPpfworkflow-000239"));
                    return false;
                }
            }

            commMsgVO.setReceiver(recUsers);
        } else {
            commMsgVO.setReceiver(this.fetchUserUnits());
        }
        return true;

    }

    /**
     * Splits the acceptor text on semicolons, loads matching users in one query and builds a
     * receiver for each; codes that match no user are appended to alErrorCodes. A blank field
     * returns null without a query. For "a01;zz" where only A01 exists, the result has one
     * receiver and alErrorCodes holds "zz".
     */
    private UserNameObject[] resolveReceivers(ArrayList alErrorCodes) throws BusinessException {
        String strUserCodes = getTfAcceptor().getText().trim();
        if (StringUtil.isEmptyWithTrim(strUserCodes)) {
            return null;
        }

        String[] userCodes = StringUtil.split(strUserCodes, ";");
        // A mutable copy, because found codes are removed from it as users are matched and the
        // leftovers become the error list.
        ArrayList lCodes = new ArrayList();
        lCodes.addAll(Arrays.asList(userCodes));

        IUAPQueryBS uapQry = (IUAPQueryBS) NCLocator.getInstance().lookup(
                IUAPQueryBS.class.getName());

        String sWhere = getUsercodeSql(userCodes);
        // Only the id, name and code columns are fetched, which is all the receiver objects below
        // need.
        Collection coUsers = uapQry.retrieveByClause(UserVO.class, new UserVoMappingMeta(), sWhere, new String[] { "cuserid", "user_name", "user_code" });
        // Sized from the query result, so it holds one entry per user found, not per code typed.
        UserNameObject[] unObjs = new UserNameObject[coUsers.size()];
        int i =0;
        for(Iterator iter = coUsers.iterator(); iter.hasNext();) {
            UserVO userVO = (UserVO) iter.next();
            unObjs[i] = new UserNameObject(userVO.getUserName());
            unObjs[i].setRole(false);
            unObjs[i].setUserCode(userVO.getUserCode());
            unObjs[i].setUserPK(userVO.getPrimaryKey());
            
            // The query compares upper-cased codes, so every typed form of the found code leaves
            // the error list.
            for (Iterator it = lCodes.iterator(); it.hasNext();) {
                if (userVO.getUserCode().equalsIgnoreCase((String) it.next())) {
                    it.remove();
                }
            }
            i++;
        }
        
        alErrorCodes.addAll(lCodes);
        
        return unObjs;
    }
    
    /**
     * Builds an IN clause over upper-cased codes; codes a01 and b'x give "UPPER(user_code) in
     * ('A01','B''X')".
     */
    private String getUsercodeSql(String []userCodes) {
        String sWhere = "UPPER(user_code) in (";
        String strIn = "";
        for(int i =0; i < userCodes.length;i++) {
            // single quotes are doubled so typed codes stay literals
            strIn += "'" + userCodes[i].toUpperCase().replace("'", "''") + "',";
        }
        // The trailing comma is cut only when at least one code was added.
        if(strIn.length()>0) 
            strIn = strIn.substring(0,strIn.length()-1);
        return sWhere + strIn + ")";
    }

    /**
     * Returns a one-element array with the public pseudo-receiver named by strPublic.
     */
    private UserNameObject[] composeNullUserUnit() {
        UserNameObject[] usernameobject = new UserNameObject[1];
        usernameobject[0] = new UserNameObject(strPublic);
        usernameobject[0].setUserPK("public_message");
        return usernameobject;
    }

    /**
     * Send status uses the chooser's units; reply status wraps the reply unit in a one-element
     * array.
     */
    private UserNameObject[] fetchUserUnits() {
        if (this.getStatus() == STATUS_SEND) {
            return ouUser2UserNameObject(resultUnits);
        } else {
            return ouUser2UserNameObject(new OrganizeUnit[] { this.getReplyUserUnit() });
        }
    }

    /**
     * Maps each unit's name, code and PK into a non-role receiver; a null array gives an empty
     * result.
     */
    private UserNameObject[] ouUser2UserNameObject(OrganizeUnit[] ouUsers) {
        int size = ouUsers == null ? 0 : ouUsers.length;

        UserNameObject[] unObjs = new UserNameObject[size];

        for (int i = 0; i < size; i++) {
            unObjs[i] = new UserNameObject(ouUsers[i].getName());
            unObjs[i].setRole(false);
            unObjs[i].setUserCode(ouUsers[i].getCode());
            unObjs[i].setUserPK(ouUsers[i].getPk());
        }
        return unObjs;
    }

    public UIButton getBtnAcceptor() {
        if (ivjBtnAcceptor == null) {
            ivjBtnAcceptor = new UIButton();
            ivjBtnAcceptor.setName("BtnAcceptor");
            ivjBtnAcceptor.setPreferredSize(new java.awt.Dimension(80, 22));
            ivjBtnAcceptor.setText(NCLangRes.getInstance().getStrByID("pfworkflow",
                    "UPPpfworkflow-000162"));
        }
        return ivjBtnAcceptor;
    }

    private UIButton getBtnCancel() {
        if (ivjBtnCancel == null) {
            ivjBtnCancel = new UIButton();
            ivjBtnCancel.setName("BtnCancel");
            ivjBtnCancel
                    .setText(NCLangRes.getInstance().getStrByID("common", "UC001-0000008"));
        }
        return ivjBtnCancel;
    }

    private UIButton getBtnSend() {
        if (ivjBtnSend == null) {
            ivjBtnSend = new UIButton();
            ivjBtnSend.setName("BtnSend");
            HotkeyUtil.setHotkeyAndText(ivjBtnSend,'S',NCLangRes.getInstance().getStrByID("pfworkflow", "UPPpfworkflow-000241"));
        }
        return ivjBtnSend;
    }

    private UILabel getLbContent() {
        if (ivjLbContent == null) {
            ivjLbContent = new UILabel();
            ivjLbContent.setName("LbContent");
            ivjLbContent.setPreferredSize(new java.awt.Dimension(80, 22));
            ivjLbContent.setText(NCLangRes.getInstance().getStrByID("common", "UC000-0000436"));
            ivjLbContent.setHorizontalAlignment(SwingConstants.LEFT);
            ivjLbContent.setILabelType(1);
        }
        return ivjLbContent;
    }

    private UILabel getLbTitle() {
        if (ivjLbTitle == null) {
            ivjLbTitle = new UILabel();
            ivjLbTitle.setName("LbTitle");
            ivjLbTitle.setPreferredSize(new java.awt.Dimension(80, 22));
            ivjLbTitle.setText(NCLangRes.getInstance().getStrByID("pfworkflow", "UPPpfworkflow-000216"));
            ivjLbTitle.setHorizontalAlignment(SwingConstants.LEFT);
            ivjLbTitle.setILabelType(1);
        }
        return ivjLbTitle;
    }

    public String getPkCorp() {
        return this.m_pkCorp;
    }

    public UITextField getTfAcceptor() {
        if (ivjTfAcceptor == null) {
            ivjTfAcceptor = new UITextField();
            ivjTfAcceptor.setName("TfAcceptor");
            // Left without a practical length limit because the field holds a semicolon-separated
            // list of codes.
            ivjTfAcceptor.setMaxLength(
            Integer.MAX_VALUE);
            ivjTfAcceptor.setToolTipText(NCLangRes.getInstance().getStrByID("pfworkflow",
                    "UPPpfworkflow-000665"));
        }
        return ivjTfAcceptor;
    }

    private UIScrollPane getScpContent() {
        if (scpContent == null) {
            scpContent = new UIScrollPane();
            scpContent.setPreferredSize(new java.awt.Dimension(160, 120));
            scpContent.setViewportView(getContent());
        }
        return scpContent;
    }

    private UITextArea getContent() {
        if (content == null) {
            content = new UITextArea();
            content.setName("TATextArea");
            // Body is capped at 1024 characters and wraps lines; title and attachment path are
            // capped at 128.
            content.setMaxLength(1024);
            content.setLineWrap(true);
        }
        return content;
    }

    private UITextField getTfTitle() {
        if (ivjTfTitle == null) {
            ivjTfTitle = new UITextField();
            ivjTfTitle.setName("TfTitle");
            ivjTfTitle.setMaxLength(128);
        }
        return ivjTfTitle;
    }

    private UITextField getTfAttach() {
        if (ivjTfAttach == null) {
            ivjTfAttach = new UITextField();
            ivjTfAttach.setName("TfAttach");
            ivjTfAttach.setMaxLength(128);
        }
        return ivjTfAttach;
    }

    /**
     * Form rows go in the centre and the Send and Cancel row at the bottom.
     */
    private UIPanel getUIDialogContentPane() {
        if (ivjUIDialogContentPane == null) {
            ivjUIDialogContentPane = new UIPanel();
            ivjUIDialogContentPane.setName("UIDialogContentPane");
            ivjUIDialogContentPane.setLayout(new BorderLayout());
            ivjUIDialogContentPane.add(getPanelCenter(), "Center");
            ivjUIDialogContentPane.add(getPnlButtons(), "South");
        }
        return ivjUIDialogContentPane;
    }

    /**
     * Stacks five rows, top to bottom: mode, priority and colour; receivers; title; content;
     * attachment, with 20-pixel struts above, between and below them.
     */
    private UIPanel getPanelCenter() {
        if (centerPanel == null) {
            centerPanel = new UIPanel();
            Box hbox2 = Box.createHorizontalBox();
            hbox2.add(this.getRbtnP2P());
            hbox2.add(Box.createHorizontalStrut(1));
            hbox2.add(this.getRbtnPublic());
            hbox2.add(this.getLbPrio());
            hbox2.add(Box.createHorizontalStrut(10));
            hbox2.add(this.getComboxPriority());
            hbox2.add(Box.createHorizontalStrut(10));
            hbox2.add(this.getLbTitleColor());
            hbox2.add(Box.createHorizontalStrut(2));
            hbox2.add(this.getTfTitleColor());

            Box hbox3 = Box.createHorizontalBox();
            hbox3.add(this.getBtnAcceptor());
            hbox3.add(Box.createHorizontalStrut(10));
            hbox3.add(this.getTfAcceptor());

            Box hbox4 = Box.createHorizontalBox();
            hbox4.add(this.getLbTitle());
            hbox4.add(Box.createHorizontalStrut(1));
            hbox4.add(this.getTfTitle());

            Box hbox5 = Box.createHorizontalBox();
            hbox5.add(this.getLbContent());
            hbox5.add(Box.createHorizontalStrut(1));
            hbox5.add(this.getScpContent());

            Box hbox6 = Box.createHorizontalBox();
            hbox6.add(this.getBtnAttach());
            hbox6.add(Box.createHorizontalStrut(10));
            hbox6.add(this.getTfAttach());

            Box vbox = Box.createVerticalBox();
            vbox.add(Box.createVerticalStrut(20));
            vbox.add(hbox2);
            vbox.add(Box.createVerticalStrut(20));
            vbox.add(hbox3);
            vbox.add(Box.createVerticalStrut(20));
            vbox.add(hbox4);
            vbox.add(Box.createVerticalStrut(20));
            vbox.add(hbox5);
            vbox.add(Box.createVerticalStrut(20));
            vbox.add(hbox6);
            vbox.add(Box.createVerticalStrut(20));

            centerPanel.add(vbox);
        }
        return centerPanel;
    }

    private UILabel getLbTitleColor() {
        if (lbTitleColor == null)
            lbTitleColor = new UILabel(NCLangRes.getInstance().getStrByID("pfworkflow",
                    "UPPpfworkflow-000033"));
        return lbTitleColor;
    }

    /**
     * Read-only swatch; a double-click opens a colour chooser, and a cancelled chooser returns
     * null so the colour stays.
     */
    private UITextField getTfTitleColor() {
        if (tfTitleColor == null) {
            tfTitleColor = new UITextField();
            tfTitleColor.setEditable(false);
            tfTitleColor.setEnabled(true);
            tfTitleColor.setBackground(Color.BLACK);
            tfTitleColor.setPreferredSize(new Dimension(40, 22));
            tfTitleColor.setToolTipText(NCLangRes.getInstance().getStrByID("pfworkflow",
                    "UPPpfworkflow-000034"));

            tfTitleColor.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        // UIManager.put changes the application-wide defaults, so these button
                        // texts also apply to any later colour chooser.
                        UIManager.put("ColorChooser.okText", NCLangRes.getInstance().getStrByID(
                                "common", "UC001-0000044"));
                        UIManager.put("ColorChooser.cancelText", NCLangRes.getInstance().getStrByID(
                                "common", "UC001-0000008"));
                        UIManager.put("ColorChooser.resetText", "重置");
                        // The chooser always opens at black, not at the swatch's current colour.
                        Color c = UIColorChooser.showDialog(MessageSendDlg.this, "颜色选取",
                                Color.BLACK);
                        if (c != null) MessageSendDlg.this.tfTitleColor.setBackground(c);
                    }
                }
            });

        }
        return tfTitleColor;
    }

    private UIRadioButton getRbtnPublic() {
        if (this.rbtnPublic == null) {
            this.rbtnPublic = new UIRadioButton(NCLangRes.getInstance().getStrByID("pfworkflow",
                    "UPPpfworkflow-000401"));
            this.rbtnPublic.setToolTipText(NCLangRes.getInstance().getStrByID("pfworkflow",
                    "UPPpfworkflow-000666"));

        }
        return this.rbtnPublic;
    }

    private UIRadioButton getRbtnP2P() {
        if (this.rbtnP2p == null) {
            this.rbtnP2p = new UIRadioButton(NCLangRes.getInstance().getStrByID("pfworkflow",
                    "UPPpfworkflow-000400"));
        }
        return this.rbtnP2p;
    }

    private UILabel getLbPrio() {
        if (this.lbPrio == null) {
            this.lbPrio = new UILabel(NCLangRes.getInstance().getStrByID("pfworkflow",
                    "UPPpfworkflow-000415"));
        }
        return this.lbPrio;
    }

    private UIComboBox getComboxPriority() {
        if (this.comboxPriority == null) {
            this.comboxPriority = new UIComboBox();
            this.comboxPriority.addItems(this.strPrios);
            this.comboxPriority.setPreferredSize(new Dimension(50, 22));
        }
        return this.comboxPriority;
    }

    public String getUserCode() {
        return m_userCode;
    }

    /**
     * Builds the content pane first, then groups the two radio buttons so only one can be
     * selected, sets default states and registers listeners.
     */
    private void initialize() {
        setName("MessageCenterDlg");
        setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
        setSize(500, 400);
        setResizable(false);
        setTitle(NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000074"));
        setContentPane(getUIDialogContentPane());

        ButtonGroup group = new ButtonGroup();
        group.add(this.getRbtnP2P());
        group.add(this.getRbtnPublic());

        initstates();
        initListener();
    }

    /**
     * Point-to-point is the default mode and index 1 gives priority 0.
     */
    private void initstates() {
        this.getRbtnP2P().setSelected(true);
        this.getRbtnPublic().setSelected(false);

        this.getComboxPriority().setSelectedIndex(1);

    }

    private void initListener() {
        this.getBtnAcceptor().addActionListener(this);
        this.getBtnCancel().addActionListener(this);
        this.getBtnSend().addActionListener(this);
        this.getBtnAttach().addActionListener(this);

        getRbtnP2P().addActionListener(this);
        this.getRbtnPublic().addActionListener(this);

    }

    public void setPkCorp(String newPkCorp) {
        m_pkCorp = newPkCorp;
    }

    public void setUserCode(String newUserCode) {
        m_userCode = newUserCode;
    }

    /**
     * Send status clears acceptor, title and content and re-enables the public choice; reply
     * status clears title and content only, keeps the acceptor text and locks the acceptor
     * controls. The attachment field is not cleared in either case, and showModal then applies the
     * permission checks.
     */
    public void showDialog() {
        if (getStatus() == MessageSendDlg.STATUS_SEND) {
            getTfAcceptor().setText("");
            getTfTitle().setText("");
            getContent().setText("");

            getRbtnPublic().setEnabled(true);

            if (getRbtnP2P().isSelected()) {
                getBtnAcceptor().setEnabled(true);
            }
        }

        else if (getStatus() == MessageSendDlg.STATUS_REPLY) {
            getTfTitle().setText("");
            getContent().setText("");

            getRbtnPublic().setEnabled(false);
            getBtnAcceptor().setEnabled(false);
            getTfAcceptor().setEditable(false);
        }

        showModal();
    }

    /**
     * In send status the public choice is enabled only for an account manager or a user with
     * bulletin power; an account manager is further switched to public with point-to-point and the
     * acceptor button disabled. Reply status skips these checks.
     */
    @Override
    public int showModal() {
        if (this.getStatus() == MessageSendDlg.STATUS_SEND) {
            if (ClientEnvUtil.isRealAccountManager()
                    || ClientEnvUtil.hasBulletinPower(getPkCorp(), getUserCode())) {
                getRbtnPublic().setEnabled(true);
            } else {
                getRbtnPublic().setEnabled(false);
            }

            if (ClientEnvUtil.isRealAccountManager()) {
                getRbtnP2P().setEnabled(false);
                getRbtnPublic().setSelected(true);
                getBtnAcceptor().setEnabled(false);
            }
        }

        return super.showModal();
    }

}

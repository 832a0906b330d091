/*
 * Builds a Swing panel for creating or editing one user group, with code and name fields, a member
 * table whose code column is edited through a user reference picker, and save and cancel buttons.
 * The constructor decides between new and edit by whether a UserTroopVO was passed, fills the
 * table from the group's members, and wires all four buttons to actionPerformed. Picks in the code
 * column arrive through TroopMemberTableModel.setValueAt, which rejects duplicate users and the
 * logged-in user. Save stops cell editing and copies fields and rows back into the VO. It checks
 * the name and code against the other groups in the dialog's MessageTroopModel, adds or updates
 * the group there, and calls openInit on the dialog; cancel only calls openInit.
 */
package nc.ui.pub.component.message;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import nc.ui.bd.manage.UIRefCellEditorNew;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.ClientEnvironment;
import nc.ui.pub.beans.MessageDialog;
import nc.ui.pub.beans.UIButton;
import nc.ui.pub.beans.UIPanel;
import nc.ui.pub.beans.UIRefPane;
import nc.ui.pub.beans.UITable;
import nc.ui.pub.beans.UITablePane;
import nc.ui.pub.beans.table.VOTableModel;
import nc.ui.pub.usergroup.UserTroopVO;
import nc.vo.bd.access.AccessorManager;
import nc.vo.bd.access.BddataVO;
import nc.vo.bd.access.IBDAccessor;
import nc.vo.jcom.lang.StringUtil;
import nc.vo.pub.ValueObject;
import nc.vo.sm.UserVO;
import nc.vo.uap.pf.OrganizeUnit;

public class GroupEditPanel extends UIPanel implements ActionListener {
    private UIRefPane userRefPane;
    /**
     * Owner dialog: its getTroopModel supplies the groups for the duplicate check and the add or
     * update call, and openInit is called on it after save or cancel, so it must be non-null for
     * either.
     */
    private MessageUserChooseDilog chooseDilog;

    /**
     * Filled lazily by getCurSelectedUserPk with the logged-in user's key; nothing else assigns
     * it.
     */
    private String curSelectedUserPk;

    private UITablePane groupTablePane;
    /**
     * Set by getMemberTable from the pane's own table; initTable calls that before setCellEditors,
     * which reads this field directly.
     */
    private UITable m_table;

    private UIPanel topPanel;

    private UIPanel groupInfPanel;
    /**
     * Both fields are prefilled once in getGroupInfoPanel and read back on save in getUserTroopVO.
     */
    private JTextField troopNameText = new JTextField(10);
    private JTextField troopCodeText = new JTextField(10);

    private UIPanel lineBtnPanel;
    private UIButton addLine;
    private UIButton removeLine;

    private UIPanel groupBtnPanel;
    private UIButton groupSave;

    private UIButton groupCancel;

    /**
     * The group being edited; after the two-argument constructor it is never null, and
     * getUserTroopVO writes into this same object, which is then handed to the model.
     */
    private UserTroopVO userTroop;

    /**
     * True only when the constructor got null; on save it picks addTroop over updateTroop and
     * makes getUserTroopVO set the owner.
     */
    private boolean isNew = false;

    /**
     * Builds nothing: no layout, table or listeners, and userTroop stays null.
     */
    public GroupEditPanel() {
    }

    public GroupEditPanel(UserTroopVO userTroop, MessageUserChooseDilog dia) {
        this.chooseDilog = dia;
        if (userTroop == null) {
            isNew = true;
        }
        // An empty VO takes the place of null before initUI, because getGroupInfoPanel reads its
        // code and name while building the fields.
        this.userTroop = userTroop;
        if (this.userTroop == null) {
            this.userTroop = new UserTroopVO();
        }
        initUI();
        initTable();
    }

    private void initUI() {
        setLayout(new BorderLayout());
        add(getTopPanel(), BorderLayout.NORTH);
        add(getGroupTablePanel(), BorderLayout.CENTER);
        add(getGroupBtnPanel(), BorderLayout.SOUTH);

        addBtnListener();
    }

    /**
     * Turns each OrganizeUnit member into a UserVO with code, name, corp and key, since the table
     * model works on UserVO; a null or empty member array gives an empty table.
     */
    private void initTable() {
        TroopMemberTableModel model = new TroopMemberTableModel(UserVO.class);
        OrganizeUnit[] organizeUnit = userTroop.getGroupMembers();
        if (organizeUnit != null && organizeUnit.length > 0) {
            UserVO[] users = new UserVO[organizeUnit.length];
            for (int i = 0; i < organizeUnit.length; i++) {
                users[i] = new UserVO();
                users[i].setUserCode(organizeUnit[i].getCode());
                users[i].setUserName(organizeUnit[i].getName());
                users[i].setCorpId(organizeUnit[i].getPkCorp());
                users[i].setPrimaryKey(organizeUnit[i].getPk());
            }
            model.addVO(users);
        }
        // The editors must be attached after setModel, because the columns they go on come from
        // this model.
        this.getMemberTable().setModel(model);

        setCellEditors();
    }

    /**
     * Only the code column gets an editor, wrapping the shared reference pane, so picking users is
     * the only way to fill a row.
     */
    private void setCellEditors() {
        TableColumnModel columnModel = this.m_table.getColumnModel();
        TableColumn codeColumn = columnModel.getColumn(TroopMemberTableModel.USER_CODE);
        codeColumn.setCellEditor(new UIRefCellEditorNew(getUIRefPaneUser()));

        // the user primary key column stays in the model but is not shown
        if (columnModel.getColumnCount() > 1) {
            // No column has been removed yet at this point, so the view index PK_USER still finds
            // the key column.
            TableColumn pkColumn = columnModel.getColumn(TroopMemberTableModel.PK_USER);
            m_table.removeColumn(pkColumn);
        }
    }

    /**
     * Created once and shared with the code column editor; multi-select lets one edit return
     * several users, which setValueAt spreads over several rows.
     */
    private UIRefPane getUIRefPaneUser() {
        if (userRefPane == null) {
            userRefPane = new UIRefPane("\u6743\u9650\u64cd\u4f5c\u5458");
            userRefPane.setName("UIRefPaneUser");
            userRefPane.setMultiCorpRef(true);
            userRefPane.setMultiSelectedEnabled(true);
            userRefPane.setPreferredSize(new Dimension(350, 22));
        }
        return userRefPane;
    }

    private void addBtnListener() {
        getGroupSave().addActionListener(this);
        getGroupCancel().addActionListener(this);
        getAddLine().addActionListener(this);
        getRemoveLine().addActionListener(this);
    }

    public UIPanel getTopPanel() {
        if (topPanel == null) {
            topPanel = new UIPanel();
            topPanel.setLayout(new BorderLayout());
            topPanel.add(getGroupInfoPanel(), BorderLayout.NORTH);
            topPanel.add(getLineBtnPanel(), BorderLayout.SOUTH);
        }
        return topPanel;
    }

    public UIPanel getLineBtnPanel() {
        if (lineBtnPanel == null) {
            lineBtnPanel = new UIPanel();
            lineBtnPanel.add(getAddLine());
            lineBtnPanel.add(getRemoveLine());
        }
        return lineBtnPanel;
    }

    /**
     * Runs once, from initUI; a field is prefilled only when the group already has a non-blank
     * value, so a new group starts with both fields empty.
     */
    public UIPanel getGroupInfoPanel() {
        if (groupInfPanel == null) {
            groupInfPanel = new UIPanel();
            groupInfPanel.add(new JLabel(NCLangRes.getInstance().getStrByID(
                    "sysframev5", "UPPsysframev5-000104")));
            groupInfPanel.add(troopCodeText);
            if (!StringUtil.isEmptyWithTrim(userTroop.getGroup_code())) {
                troopCodeText.setText(userTroop.getGroup_code());
            }
            groupInfPanel.add(new JLabel(NCLangRes.getInstance().getStrByID(
                    "sysframev5", "UPPsysframev5-000103")));
            groupInfPanel.add(troopNameText);
            if (!StringUtil.isEmptyWithTrim(userTroop.getGroup_name())) {
                troopNameText.setText(userTroop.getGroup_name());
            }
        }
        return groupInfPanel;
    }

    public UITablePane getGroupTablePanel() {
        if (groupTablePane == null) {
            groupTablePane = new UITablePane();
        }
        return groupTablePane;
    }

    /**
     * Uses the table owned by the pane instead of a new one, so the model set on it is the one the
     * pane shows.
     */
    public UITable getMemberTable() {
        if (m_table == null) {
            m_table = this.getGroupTablePanel().getTable();
        }
        return m_table;
    }

    /**
     * Used by TroopMemberTableModel.updateVO to find the row that the first picked user replaces.
     */
    private int getSelectedRow() {
        return this.getMemberTable().getSelectedRow();
    }

    public UIPanel getGroupBtnPanel() {
        if (groupBtnPanel == null) {
            groupBtnPanel = new UIPanel();
            groupBtnPanel.add(getGroupSave());
            groupBtnPanel.add(getGroupCancel());
        }
        return groupBtnPanel;
    }

    public UIButton getGroupSave() {
        if (groupSave == null) {
            groupSave = new UIButton(NCLangRes.getInstance().getStrByID(
                    "sysframev5", "UPPsysframev5-000105"));
        }
        return groupSave;
    }

    public UIButton getGroupCancel() {
        if (groupCancel == null) {
            groupCancel = new UIButton(NCLangRes.getInstance().getStrByID(
                    "sysframev5", "UPPsysframev5-000106"));
        }
        return groupCancel;
    }

    public UIButton getAddLine() {
        if (addLine == null) {
            addLine = new UIButton(NCLangRes.getInstance().getStrByID("sysframev5", "UPPsysframev5-000107"));
        }
        return addLine;
    }

    public UIButton getRemoveLine() {
        if (removeLine == null) {
            removeLine = new UIButton(NCLangRes.getInstance().getStrByID("sysframev5", "UPPsysframev5-000108"));
        }
        return removeLine;
    }

    /**
     * Compares the source by identity; the lazy getters return the same button objects that
     * addBtnListener registered, so each click matches exactly one branch.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.getGroupSave()) {
            groupSave();
        } else if (e.getSource() == this.getGroupCancel()) {
            groupCancel();
        } else if (e.getSource() == this.getAddLine()) {
            doAddLineForTable();
        } else if (e.getSource() == this.getRemoveLine()) {
            doDelLineFromTable();
        }
    }

    /**
     * Editing is stopped first so a pending pick is committed to its own row before a blank row is
     * appended; a blank row is left out on save until a user is picked into it.
     */
    private void doAddLineForTable() {
        if (m_table == null || m_table.getModel() == null)
            return;
        doStopEditing();
        UserVO newUser = new UserVO();
        ((TroopMemberTableModel) m_table.getModel()).addVO(newUser);
    }

    /**
     * With no selected row (-1) an error is shown and nothing changes; otherwise only the row
     * getSelectedRow reports is removed, even when several are selected.
     */
    private void doDelLineFromTable() {
        if (m_table == null || m_table.getModel() == null)
            return;
        if (m_table.getSelectedRow() == -1) {
            showErrorMessage(NCLangRes.getInstance().getStrByID("101204",
                    "UPP101204-000024"));
            return;
        }
        int selectindex = m_table.getSelectedRow();
        ((TroopMemberTableModel) m_table.getModel()).removeVO(selectindex);
        // Redraws the table after the model list has shrunk.
        m_table.updateUI();
    }

    /**
     * Returns at once when getUserTroopVO gives null, since it has already shown why. Each other
     * group, skipped by a case-insensitive key match, is compared on the trimmed name and code,
     * and those comparisons are exact; e.g. an entered " Sales " clashes with a stored "Sales".
     */
    protected void groupSave() {
        // 正在编辑的行先结束编辑，刚从参照选的用户才在表中
        doStopEditing();
        if (this.getUserTroopVO() == null)
            return;
        Iterator it = this.chooseDilog.getTroopModel().getTroopList()
                .iterator();
        UserTroopVO vo = null;
        while (it.hasNext()) {
            vo = (UserTroopVO) (it.next());
            if (vo.getPk_group().equalsIgnoreCase(userTroop.getPk_group())) {
                continue;
            }
            if (userTroop.getGroup_name().trim().equals(vo.getGroup_name())) {
                showErrorMessage(NCLangRes.getInstance().getStrByID(
                        "sysframev5", "UPPsysframev5-000118"));
                return;
            }
            if (userTroop.getGroup_code().trim().equals(vo.getGroup_code())) {
                showErrorMessage(NCLangRes.getInstance().getStrByID(
                        "sysframev5", "UPPsysframev5-000119"));
                return;
            }
        }
        // The model logs service errors instead of throwing, so openInit runs whether or not the
        // add or update succeeded.
        if (isNew) {
            this.chooseDilog.getTroopModel().addTroop(userTroop);
        } else {
            this.chooseDilog.getTroopModel().updateTroop(userTroop);
        }
        this.chooseDilog.openInit();
    }

    /**
     * Writes nothing to the model; text and table edits are copied into userTroop only by
     * getUserTroopVO on save.
     */
    protected void groupCancel() {
        this.chooseDilog.openInit();
    }

    /**
     * stopCellEditing passes the editor value to setValueAt, which is how the last pick reaches
     * the model; m_table must already be set.
     */
    private void doStopEditing() {
        if (m_table.getCellEditor() != null)
            m_table.getCellEditor().stopCellEditing();
    }

    /**
     * A name or code that is blank after trimming shows an error and gives null, though a name
     * accepted before a failing code check stays in userTroop. Values are stored untrimmed, and
     * the owner is set only for new groups. Rows that are null or have a blank code, such as rows
     * from the add button never filled, are dropped; if none remain, the members are set to null
     * rather than an empty array.
     */
    protected UserTroopVO getUserTroopVO() {
        String troopName = this.troopNameText.getText();
        String troopCode = this.troopCodeText.getText();
        if (userTroop == null) {
            userTroop = new UserTroopVO();
        }

        if (StringUtil.isEmptyWithTrim(troopName)) {
            showErrorMessage(NCLangRes.getInstance().getStrByID("sysframev5",
                    "UPPsysframev5-000109"));
            return null;
        }
        userTroop.setGroup_name(troopName);

        if (StringUtil.isEmptyWithTrim(troopCode)) {
            showErrorMessage(NCLangRes.getInstance().getStrByID("sysframev5",
                    "UPPsysframev5-000110"));
            return null;
        }
        userTroop.setGroup_code(troopCode);

        if (isNew) {
            userTroop.setOwner(ClientEnvironment.getInstance().getUser()
                    .getPrimaryKey());
        }

        Object[] tableData = ((TroopMemberTableModel) m_table.getModel())
                .getVOs().toArray();
        if (tableData == null || tableData.length == 0) {
            userTroop.setGroupMembers(null);
        } else {
            List<UserVO> userList = new ArrayList<UserVO>();
            for (int i = 0; i < tableData.length; i++) {
                if (tableData[i] != null
                        && !StringUtil.isEmptyWithTrim(((UserVO) tableData[i])
                        .getUserCode())) {
                    userList.add((UserVO) tableData[i]);
                }
            }
            if (userList != null && userList.size() > 0) {
                userTroop.setGroupMembers(OrganizeUnit
                        .fromUserVOs(userList.toArray(new UserVO[0])));
            } else {
                userTroop.setGroupMembers(null);
            }
        }

        return userTroop;
    }

    /**
     * A null or empty corp id gives null, so the cell stays empty; otherwise the second element,
     * the name, of getCorpInfoByPK.
     */
    private String getCorpName(Object pk_corp) {
        if (pk_corp == null || String.valueOf(pk_corp).length() == 0)
            return null;
        return this.getCorpInfoByPK(String.valueOf(pk_corp))[1];
    }

    /**
     * Returns {code, name}. One fixed id is answered with a localized name and no lookup; others
     * go through the base-data accessor, and an id it does not know gives fixed error strings
     * rather than null.
     */
    private String[] getCorpInfoByPK(String pkCorp) {
        if ("0001".equals(pkCorp))
            return new String[]{"0001", NCLangRes.getInstance().getStrByID(
                    "101612", "UPP101612-000034") };

        IBDAccessor bdAccess = AccessorManager
                .getAccessor("00010000000000000031");
        BddataVO bdVO = bdAccess.getDocByPk(pkCorp);
        if (bdVO != null) {
            return new String[]{bdVO.getCode(), bdVO.getName()};
        } else {
            return new String[]{"ErrorCorpCode", "ErrorCorpName"};
        }
    }

    private void showErrorMessage(String errorMsg) {
        MessageDialog.showErrorDlg(this, null, errorMsg);
    }


    /**
     * Since only this method assigns the field, it always resolves to the logged-in user's key;
     * setValueAt uses it to keep that user out of the group.
     */
    private String getCurSelectedUserPk() {
        if (StringUtil.isEmptyWithTrim(this.curSelectedUserPk)) {
            curSelectedUserPk = ClientEnvironment.getInstance().getUser()
                    .getPrimaryKey();
        }
        return this.curSelectedUserPk;
    }

    /**
     * Table model over a list of UserVO with four String columns. The index constants are model
     * indices, so PK_USER stays readable after the view hides that column. It reaches back into
     * the panel's m_table for the editor component and the selected row.
     */
    class TroopMemberTableModel extends VOTableModel {
        public static final int USER_CODE = 0;
        public static final int USER_NAME = 1;
        public static final int CORP_NAME = 2;
        public static final int PK_USER = 3;

        /**
         * Header captions in column order; their count is the column count, so they must stay
         * aligned with the index constants.
         */
        final String[] tableFields = {NCLangRes.getInstance().getStrByID(
                "sysframev5", "UPPsysframev5-000111"),
                NCLangRes.getInstance().getStrByID("sysframev5",
                        "UPPsysframev5-000112"), NCLangRes.getInstance()
                .getStrByID("sysframev5", "UPPsysframev5-000113"),
                NCLangRes.getInstance().getStrByID("sysframev5",
                        "UPPsysframev5-000114")};

        public TroopMemberTableModel(Class c) {
            super(c);
        }

        public int getColumnCount() {
            return tableFields.length;
        }

        public Class getColumnClass(int col) {
            return String.class;
        }

        public String getColumnName(int col) {
            return tableFields[col];
        }

        /**
         * Only the code column is editable; each call also re-enables the editor pane's button and
         * text field, which relies on that column's editor being the UIRefCellEditorNew set in
         * setCellEditors.
         */
        public boolean isCellEditable(int row, int col) {
            if (col == USER_CODE) {
                UIRefPane ref = (UIRefPane) ((UIRefCellEditorNew) (m_table
                        .getCellEditor(row, col))).getComponent();
                ref.getUIButton().setEnabled(true);
                ref.getUITextField().setEditable(true);
                return true;
            } else {
                return false;
            }
        }

        /**
         * Ignores obj and reads the picked users from the editor's reference pane as four parallel
         * arrays, indexed together by i; edits to other columns are dropped. E.g. picking A and B
         * while editing row 1 of three: A replaces the selected row, and B is checked against all
         * rows and then appended as row 3.
         */
        public void setValueAt(Object obj, int row, int col) {
            if (col == USER_CODE) {
                Component com = m_table.getEditorComponent();
                Object pk_corpObjS[] = (Object[]) (((UIRefPane) com)
                        .getRefValues("sm_user.pk_corp"));
                Object userNameS[] = (Object[]) (((UIRefPane) com)
                        .getRefValues("sm_user.user_name"));
                Object userPKS[] = (Object[]) (((UIRefPane) com)
                        .getRefValues("sm_user.cuserid"));
                Object userCodeS[] = (Object[]) (((UIRefPane) com)
                        .getRefValues("sm_user.user_code"));

                // first selected user replaces the edited row, the others are appended
                for (int i = 0; i < pk_corpObjS.length; i++) {
                    // One fresh VO per picked user; if the pick is rejected it stays empty, with a
                    // null key.
                    UserVO vo = new UserVO();
                    // The edited row is excluded, so choosing the user already in that row is not
                    // a duplicate. A rejected first user leaves the edited row as it was; a
                    // rejected later user is appended as a blank row that save later drops.
                    if (isInputed(userPKS[i], row, col)) {
                        showErrorMessage(NCLangRes.getInstance().getStrByID(
                                "101204", "UPP101204-000031",
                                null,
                                new String[]{userCodeS[i] + ""}));
                    } else if (userPKS[i].toString().equalsIgnoreCase(
                            getCurSelectedUserPk())) {
                        // The picked key equals the logged-in user's key, compared ignoring case.
                        showErrorMessage(NCLangRes.getInstance().getStrByID(
                                "sysframev5", "UPPsysframev5-000115"));
                    } else {
                        vo.setUserCode(userCodeS[i].toString());
                        vo.setUserName(userNameS[i].toString());
                        vo.setCorpId(pk_corpObjS[i].toString());
                        vo.setPrimaryKey(userPKS[i].toString());
                    }
                    // The first user goes through updateVO only if accepted. Row is then set to
                    // the row count, so the rows checked for later users no longer exclude the
                    // edited one.
                    if (i == 0) {
                        if (vo.getPrimaryKey() != null)
                            updateVO(vo);
                        row = getRowCount();
                    } else {
                        addVO(vo);
                    }
                    row++;
                }
            }
        }

        /**
         * A null name shows as "", and names are trimmed. The corp column is resolved through
         * getCorpName, and so through the accessor, on every call.
         */
        public Object getValueAt(int row, int col) {
            UserVO userVO = (UserVO) getVO(row);
            Object obj = null;
            switch (col) {
                case USER_CODE:
                    obj = userVO.getUserCode();
                    break;
                case USER_NAME:
                    obj = userVO.getUserName() == null ? "" : userVO
                            .getUserName().trim();
                    break;
                case CORP_NAME:
                    obj = getCorpName(userVO.getCorpId() == null ? "" : userVO
                            .getCorpId().trim());
                    break;
                case PK_USER:
                    obj = userVO.getPrimaryKey();
                    break;
                default:
                    return null;
            }
            return obj;
        }

        /**
         * Linear scan of every row but row, comparing the picked key with the row's PK_USER value;
         * a match needs equals to hold between the row's String and the picked object.
         */
        private boolean isInputed(Object userPK, int row, int column) {
            boolean isInputed = false;
            for (int i = 0; i < this.getRowCount(); i++) {
                if (i != row) {
                    String otherPk = getValueAt(i, PK_USER) == null ? null
                            : getValueAt(i, PK_USER).toString();
                    if (otherPk != null && otherPk.equals(userPK)) {
                        isInputed = true;
                        break;
                    }
                }
            }
            return isInputed;
        }

        /**
         * Puts vo into the list slot of the table's selected row, then calls the superclass; with
         * no selected row, only the superclass call happens.
         */
        public void updateVO(ValueObject vo) {
            int index = getSelectedRow();
            if (index >= 0) {
                this.getVOs().set(index, vo);
            }
            super.updateVO(vo);
        }
    }
}

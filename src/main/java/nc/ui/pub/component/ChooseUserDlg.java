/*
 * Dialog for choosing recipients from a role/user tree-to-list panel, with an optional company
 * reference on top that switches which company's roles and users fill the tree. One RoleUserParaVO
 * is shared with the tree panel. A company change rewrites that object's company key and role/user
 * array, then rebuilds the tree model from it. OK and Cancel come from a ButtonPanel. getResultVOs
 * copies whatever sits in the panel's list model as the chosen units.
 */
package nc.ui.pub.component;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import nc.ui.ml.NCLangRes;
import nc.ui.pub.ClientEnvUtil;
import nc.ui.pub.beans.UIDialog;
import nc.ui.pub.beans.UILabel;
import nc.ui.pub.beans.UIPanel;
import nc.ui.pub.beans.UIRefPane;
import nc.ui.pub.beans.ValueChangedEvent;
import nc.ui.pub.beans.ValueChangedListener;
import nc.ui.pub.component.message.GroupUserTreeToList;
import nc.vo.uap.pf.OrganizeUnit;
import nc.vo.uap.pf.RoleUserParaVO;

/**
 * 选择用户界面。
 */
public class ChooseUserDlg extends UIDialog implements ActionListener,
        ValueChangedListener {

    /**
     * Shared with the tree panel and changed by valueChanged; initUI calls canShowCorp on it, so
     * it must be non-null when the dialog is built.
     */
    private RoleUserParaVO paravo = null;

    /**
     * 确认，关闭 按钮panel
     */
    private ButtonPanel btnPnl = null;

    /**
     * 树列表panel
     */
    private GroupUserTreeToList tree2Listpnl = null;

    private UIPanel corpPanel = null;

    private UIRefPane corpRefPane = null;

    public ChooseUserDlg(Container parent, RoleUserParaVO paravo) {
        super(parent);
        this.paravo = paravo;
        initUI();
        initListener();
    }

    /**
     * 初始化界面设置
     */
    private void initUI() {
        this.setName("Choose User Dlg");
		this.setTitle(NCLangRes.getInstance().getStrByID("pfworkflow",
				"UPPpfworkflow-000413"));
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setResizable(true);
        this.setSize(490, 350);

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(getTree2ListPnl(), BorderLayout.CENTER);
        // The company row is added only when the parameter object allows the company to be shown.
        if (this.paravo.canShowCorp()){
        	this.getContentPane().add(getTopPanel(), BorderLayout.NORTH);
        }
        this.getContentPane().add(getBtnPanel(), BorderLayout.SOUTH);
    }

    /**
     * 返回 确定panel.
     * 
     * @return ButtonPanel
     */
    private ButtonPanel getBtnPanel() {
        if (this.btnPnl == null) {
            this.btnPnl = new ButtonPanel();
        }
        return this.btnPnl;
    }

    protected void processWindowEvent(WindowEvent e) {
        // The superclass handles the event first, so focus moves to OK only once the window is
        // actually open.
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_OPENED) {
            this.getBtnPanel().getBtnOK().requestFocus();
        }
    }

    /**
     * 返回 选择用户模块树.
     * 
     * @return GroupUserTreeToList
     */
    public GroupUserTreeToList getTree2ListPnl() {
        if (this.tree2Listpnl == null) {
            // Built with the same paravo, so the changes valueChanged makes to it are what
            // resetTreeModel rebuilds from.
            this.tree2Listpnl = new GroupUserTreeToList(paravo);
        }
        return this.tree2Listpnl;
    }

    public UIPanel getTopPanel() {
        return this.getCorpPanel();
    }

    private UIPanel getCorpPanel() {
        if (this.corpPanel == null) {
            this.corpPanel = new UIPanel(new FlowLayout(FlowLayout.LEADING));
			this.corpPanel.add(new UILabel(NCLangRes.getInstance()
					.getStrByID("common", "UC000-0000404")));
            this.corpPanel.add(this.getRefCorp());
        }
        return this.corpPanel;
    }

    private UIRefPane getRefCorp() {
        if (this.corpRefPane == null) {
            this.corpRefPane = new UIRefPane();
			// When all companies may be shown, the reference gets a localized node name; otherwise
			// it is configured through ClientEnvUtil.setCorpRefBySubCorp with this class name.
			if (paravo.canShowAllCorp()) {
				corpRefPane.setRefNodeName(NCLangRes.getInstance()
						.getStrByID("common", "UC000-000000"));
			} else {
				ClientEnvUtil.setCorpRefBySubCorp(corpRefPane, getClass()
						.getName());
			}
            this.corpRefPane.setButtonFireEvent(true);
            // The dialog listens to its own reference, so picking a company runs valueChanged and
            // reloads the tree.
            this.corpRefPane.addValueChangedListener(this);
            // Preselects the company already held in the parameter object.
            this.corpRefPane.setPK(this.paravo.getCorppk());
        }
        return this.corpRefPane;
    }

    /**
     * 注册 界面控件 监听事件
     */
    private void initListener() {
        this.getBtnPanel().getBtnOK().addActionListener(this);
        this.getBtnPanel().getBtnCancel().addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        // Comparing sources by identity works because getBtnPanel and the button getters always
        // return the same lazily created instances.
        if (e.getSource() == this.getBtnPanel().getBtnOK()) {
            onBtnOK();
        } else if (e.getSource() == this.getBtnPanel().getBtnCancel()) {
            onBtnCancel();
        }
    }

    /**
     * 公司参照值改变事件响应方法。
     */
    public void valueChanged(ValueChangedEvent event) {
        if (event.getSource() instanceof UIRefPane) {
            UIRefPane refCorp = (UIRefPane) event.getSource();
            String pkcorp = refCorp.getRefPK();
            // Loads roles first, then users, for the new company before storing them and the
            // company key in the shared parameter object; the tree is rebuilt only after both are
            // set.
            OrganizeUnit[] roleuservos = this.getLocalUserVOsByPkcorp(pkcorp);
            this.paravo.setCorppk(pkcorp);
            this.paravo.setRoleuservos(roleuservos);
            this.getTree2ListPnl().resetTreeModel(this.paravo);
            // 恢复焦点到确定键。
            this.getBtnPanel().getBtnOK().requestFocus();
        }
    }

    /**
     * 将数据模型中用户信息放入数组
     * 
     * @return
     */
    public OrganizeUnit[] getResultVOs() {
        // 接收人
        OrganizeUnit[] localuservos = new OrganizeUnit[this.getTree2ListPnl()
                .getListModel().getSize()];
        // The array is sized to the list model's current size and filled in list order, so an
        // empty list yields an empty array, never null.
        this.getTree2ListPnl().getListModel().copyInto(localuservos);
        return localuservos;
    }

    /**
     * 调用业务逻辑，取得指定公司的 用户列表
     * 
     * @param pkcorp
     * @return
     */
    private OrganizeUnit[] getLocalUserVOsByPkcorp(String pkcorp) {
        return RoleUserBizDelegator.getInstance()
                .getLocalUserVOByPKCorp(pkcorp);
    }

    private void onBtnOK() {
        this.dispose();
        this.closeOK();
    }

    private void onBtnCancel() {
        // The result is set explicitly to ID_CANCEL before the dialog closes.
        this.setResult(ID_CANCEL);
        this.closeCancel();
        this.dispose();
    }

    /**
     * 重新布置界面；按钮的监听在构造时已注册，不再重复注册。
     */
    public void subInit() {
        initUI();
    }

}

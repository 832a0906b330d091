/*
 * Lets the user pick an organization type and an organization, and reports each choice to
 * registered listeners. A type combo, a company label, a reference pane and a memo label are laid
 * out left to right. Choosing a type in the combo reconfigures the reference pane, either as the
 * accounting-entity reference or as a company reference. It sets a default PK and then calls
 * valueChanged. User edits in the reference pane reach valueChanged as well. valueChanged derives
 * the owning company PK, keeps it for getCorpPK, and sends an OrgnizeEvent carrying the org PK,
 * type and corp PK to each listener.
 */
package nc.ui.sm.nodepower;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

import nc.bs.uap.sf.facility.SFServiceFacility;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.ClientEnvUtil;
import nc.ui.pub.ClientEnvironment;
import nc.ui.pub.beans.UIComboBox;
import nc.ui.pub.beans.UILabel;
import nc.ui.pub.beans.UIPanel;
import nc.ui.pub.beans.UIRefPane;
import nc.ui.pub.beans.ValueChangedEvent;
import nc.ui.pub.beans.ValueChangedListener;
import nc.vo.bd.CorpVO;
import nc.vo.pub.ValueObject;
import nc.vo.sm.nodepower.OrgnizeTypeVO;

/**
 * 该选择面板用于选择组织类型，
 */
public class OrgnizeSelectPnl extends UIPanel implements ItemListener,ValueChangedListener {
	private UILabel lbCorp = null;
	private UIComboBox comboOrgnizeType = null;	//组织类型
	private UIRefPane refpnlOrgize = null;		//组织参照

	private ArrayList alOrgChangeListens = new ArrayList();	//组织改变监听器
	private String sPkCorpOflogin = null;		//登录的组织
	private boolean bGroup = false;				//是否集团的标志
	private String sCorpPK = null;				//对应的登录所属公司的PK
	private UILabel lbOtherMemo=null;//集团选择其他单位时进行说明。使用时需要需要左右增移

	public OrgnizeSelectPnl() {
		super();
		initialize();
	}
	private void initialize() {
		CorpVO corp=ClientEnvironment.getInstance().getCorporation();
		if (corp != null) {
			sPkCorpOflogin = corp.getPk_corp();	
		}
		// Group logins and users of type 5 count as group. They get the type "2" reference without
		// the where string built from the login company's PK.
		bGroup = ClientEnvironment.getInstance().isGroup() || ClientEnvironment.getInstance().getUserType() == 5;
		this.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
		add(getOrgnizeTypeCombo(), null);	//组织类型
		add(getCorpLabel(), null);		//所属公司Label
		add(getOrgnizeRefPnl(), null);	//组织类型参照
		add(getOtherMemoLabel(),null);
		// Clearing the selection before the listener is attached means it fires no event. The
		// later setSelectedIndex(0) runs after attachment, so itemStateChanged configures the pane
		// for the first type. No change listeners exist yet at that point, so that first selection
		// only sets the corp PK.
		getOrgnizeTypeCombo().setSelectedIndex(-1);	//设置为初始时不选择
		getOrgnizeTypeCombo().addItemListener(this);
		// The type combo is shown only if type "2" function nodes exist. When it is shown, the
		// company label is hidden; when it is hidden, the first type (the corp) is chosen.
		boolean bVisbleOfComobo=isHaveZZFuncNode();	//是否有主体账簿类型的节点
		getOrgnizeTypeCombo().setVisible(bVisbleOfComobo);
		if(bVisbleOfComobo==true){
			getCorpLabel().setVisible(false);
		} else {
			getOrgnizeTypeCombo().setSelectedIndex(0);
		}
	}
	private boolean isHaveZZFuncNode() {
		try{
			// If the check throws, it is treated as true, so the combo stays visible.
			boolean bHave=SFServiceFacility.getFuncRegisterQueryService().hasFuncNode4OrgType("2");
			if(bHave==true){
				return true;
			}
			System.out.println("没有主体账簿类型的节点");
			return false;
		}
		catch(Exception e){
			e.printStackTrace();
			return true;
		}
	}
	/**
	 * @return nc.ui.pub.beans.UIComboBox
	 */
	public UIComboBox getOrgnizeTypeCombo() {
		if (comboOrgnizeType == null) {
			comboOrgnizeType = new UIComboBox();
			comboOrgnizeType.setPreferredSize(new Dimension(65,22));
			// The field is assigned before loadOrgnizeType runs, so the getOrgnizeTypeCombo calls
			// inside it return this instance instead of recursing.
			loadOrgnizeType();
		}
		return comboOrgnizeType;
	}
	private UILabel getCorpLabel() {
		if (lbCorp == null) {
			lbCorp = new UILabel();
			lbCorp.setHorizontalAlignment(UILabel.RIGHT);
			lbCorp.setText(NCLangRes.getInstance().getStrByID("101605","UPP101605-000001"));//所属公司
		}
		return lbCorp;
	}
	UILabel getOtherMemoLabel() {
		if (lbOtherMemo == null) {
			lbOtherMemo = new UILabel();
			lbOtherMemo.setHorizontalAlignment(UILabel.RIGHT);
		}
		return lbOtherMemo;
	}
	/**
	 * @return nc.ui.pub.beans.UIRefPane
	 */
	private UIRefPane getOrgnizeRefPnl() {
		if (refpnlOrgize == null) {
			refpnlOrgize = new UIRefPane();
			refpnlOrgize.setPreferredSize(new Dimension(160,22));
			refpnlOrgize.setRefInputType(0);
			 refpnlOrgize.setButtonFireEvent(true);
			refpnlOrgize.addValueChangedListener(this);
		}
		return refpnlOrgize;
	}
	private void loadOrgnizeType() {
		OrgnizeTypeVO[] voOrgType = OrgnizeType_client.getTypeVO();
		// A null type list leaves the combo empty, and getOrgnizeType then returns null.
		if (voOrgType == null) {
			return;
		}
		for (int i = 0; i < voOrgType.length; i++) {
			getOrgnizeTypeCombo().addItem(voOrgType[i]);
		}
	}
	/**
	 * @return nc.vo.sm.nodepower.OrgnizeTypeVO
	 */
	public OrgnizeTypeVO getOrgnizeType() {
		OrgnizeTypeVO voType = (OrgnizeTypeVO) getOrgnizeTypeCombo()
				.getSelectedItem();
		if (voType == null) {
			return null;
		}
		return voType;
	}
	/**
	 * @return java.lang.String
	 */
	public String getOrgnizePK() {
		return getOrgnizeRefPnl().getRefPK();
	}
	public String getCorpPK() {
		return sCorpPK;
	}
	public void itemStateChanged(ItemEvent e) {
		// The combo also fires DESELECTED for the item being left, and only the SELECTED event is
		// acted on.
		if (e.getSource() == getOrgnizeTypeCombo()
				&& e.getStateChange() == ItemEvent.SELECTED) {	//当组织类型选择时
			OrgnizeTypeVO voOrgType = getOrgnizeType();
System.out.println("组织类型选择项：" + voOrgType);
			if (voOrgType == null) {	//防止出错
				return;
			}
			// For the accounting-entity type, the default PK comes from the "pk_glorgbook" context
			// value. It stays null when that value is missing or its primary key cannot be read.
			if ("2".equals(voOrgType.getTypecode())) {	//如果是按会计主体选择时
				getOrgnizeRefPnl().setRefNodeName(voOrgType.getRefnodename());
				if (bGroup == false) {
					getOrgnizeRefPnl().setWhereString(Util4Power.getSQLWhere4GLOrgBook(sPkCorpOflogin));
				}
				
				String sGLOrgBookPK = null;
				
				//从系统上下文取登录主体账簿
				ValueObject vo = (ValueObject)ClientEnvironment.getInstance().getValue("pk_glorgbook");
				if (vo != null) {
					try {
						sGLOrgBookPK = vo.getPrimaryKey();
					}
					catch (Exception ex) {
						
					}
				}
				
				getOrgnizeRefPnl().setPK(sGLOrgBookPK);
			} else {
				// Any other type uses the company reference and defaults to the login company's
				// PK.
				ClientEnvUtil.setCorpRefBySubCorp(getOrgnizeRefPnl(),getClass().getName());	//设置参照
				getOrgnizeRefPnl().setPK(sPkCorpOflogin);//设置缺省
			}
			// Sealed data is hidden for either type. The valueChanged(null) call then reports the
			// default just set, as if the user had picked it.
			getOrgnizeRefPnl().getRefModel().setSealedDataShow(false);
			valueChanged(null);
		}
	}
	/**
	 * @param bEnable boolean
	 */
	public void setOrgEnable(boolean bEnable) {
		if (bEnable == false) {
			getOrgnizeRefPnl().setEnabled(false);
			getOrgnizeTypeCombo().setEnabled(false);
		} else {
			getOrgnizeTypeCombo().setEnabled(true);
			getOrgnizeRefPnl().setEnabled(true);
		}
	}
	public void valueChanged(ValueChangedEvent event) {
		System.out.println("参照值改变：" + getOrgnizeType() + ";" + getOrgnizePK());
		OrgnizeEvent eventOrg = new OrgnizeEvent(getOrgnizeRefPnl());
		eventOrg.setOrgPK(getOrgnizePK());
		eventOrg.setOrgType(getOrgnizeType());
		// sCorpPK is stored before listeners run, so a listener that calls getCorpPK sees the new
		// value. The event argument is never read, which is why itemStateChanged can pass null.
		sCorpPK = Util4Power.getCorpPkByOrg(getOrgnizePK(), getOrgnizeType());
		eventOrg.setCorpPK(sCorpPK);
		Iterator it = alOrgChangeListens.iterator();
		while (it.hasNext()) {
			((IOrgnizeChangeListener) it.next())
					.orgnizeChanged(eventOrg);
		}
	}
	/**
	 * @param listener nc.ui.sm.nodepower.IOrgnizeChangeListener
	 */
	public void addOrgChangeListener(IOrgnizeChangeListener listener) {
		// Listeners are notified in registration order, and one registered twice is notified
		// twice.
		alOrgChangeListens.add(listener);
	}
}

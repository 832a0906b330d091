/*
 * Shows a flow navigation tree in the centre of the panel, with a toolbar of six buttons above it.
 * Each click is routed by the button's code string to the matching edit operation of the tree
 * returned by `getFlowTreeSP()`. The panel registers itself as that tree's node-change listener,
 * so the enabled state of the buttons follows the tree's `isXxx()` answers. `init` must create the
 * navigation panel before its first `treenodeChange()` call, because that method reads `panNavi`
 * directly.
 */
package nc.ui.sm.flowdesktop;

import java.awt.BorderLayout;

import nc.ui.ml.NCLangRes;
import nc.ui.pub.ButtonObject;
import nc.ui.pub.ToftPanel;

/**
 * 流程定制面板类
 */
public class FlowPreservePanel extends ToftPanel implements ITreeNodeChangeLisener{
	
	/**
	 * Created lazily by `getFLowNaviPanel`. `onButtonClicked` and `treenodeChange` read the field
	 * without that getter, so they work only after `init` has run.
	 */
	private FlowNaviPanel panNavi = null;	
	/**
	 * Each button's code is its fourth constructor argument, a Chinese literal that
	 * `onButtonClicked` matches exactly.
	 */
	private ButtonObject m_boAddDir, m_boAddFlow, m_boUpdateDir, m_boUpdateFlow, m_boDelete, m_boFresh;
	
	/**
	 * 构造函数。
	 */
	public FlowPreservePanel() {
		super();
		init();
	}
	
	/**
	 * 初始化布局和按钮。
	 */
	private void init(){
		this.setLayout(new java.awt.BorderLayout());
		
		// The caption and tooltip both come from the same language-resource id. The last argument
		// is the code that `onButtonClicked` compares against, so the two literals must stay
		// identical.
		m_boAddDir = new ButtonObject(NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000095"), NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000095"), 0, "添加目录");
		m_boAddFlow = new ButtonObject(NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000096"), NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000096"), 0, "添加流程");
		m_boUpdateDir = new ButtonObject(NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000097"), NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000097"), 0, "修改目录名");
		m_boUpdateFlow = new ButtonObject(NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000098"), NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000098"), 0, "修改流程");

		m_boDelete = new ButtonObject(NCLangRes.getInstance().getStrByID("flowdesk","UC001-0000039"),NCLangRes.getInstance().getStrByID("flowdesk","UC001-0000039"),0, "删除");
		m_boFresh = new ButtonObject(NCLangRes.getInstance().getStrByID("flowdesk","UC001-0000009"),NCLangRes.getInstance().getStrByID("flowdesk","UC001-0000009"),0, "刷新");
		
		this.setButtons(new ButtonObject[]{m_boAddDir, m_boAddFlow, m_boUpdateDir, m_boUpdateFlow, m_boDelete, m_boFresh});
		// This call creates `panNavi` and must stay before the `treenodeChange()` call below,
		// which dereferences it.
		this.add(getFLowNaviPanel(), BorderLayout.CENTER);
		
		//初始化按钮状态。
		treenodeChange();
	}

	/**
	 * 返回一个 FlowNaviPanel 特性值。
	 */
	private FlowNaviPanel getFLowNaviPanel(){
		if(panNavi == null){
			panNavi = new FlowNaviPanel(false);
			// Registering here makes the tree call back `treenodeChange` whenever its node
			// changes.
			panNavi.getFlowTreeSP().setTreenodeChangeListener(this);
		}
		return panNavi;
	}

	@Override
	public void onButtonClicked(ButtonObject bo) {
		// A code that matches none of the branches is ignored.
		String sCode = bo.getCode();
		if("添加目录".equals(sCode)){
			panNavi.getFlowTreeSP().addDir();
		}
		else if("添加流程".equals(sCode)){
			panNavi.getFlowTreeSP().addFlow();
		}
		else if("修改目录名".equals(sCode)){
			panNavi.getFlowTreeSP().updateDir();
		}
		else if("修改流程".equals(sCode)){
			panNavi.getFlowTreeSP().updateFlow();
		}
		else if("删除".equals(sCode)){
			panNavi.getFlowTreeSP().deleteNode();
		}
		else if("刷新".equals(sCode)){
			panNavi.getFlowTreeSP().freshTree(false, false);
		}
	}
	
	@Override
	public String getTitle(){
		return NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000099");
	}

	/* （非 Javadoc）
	 * @see nc.ui.sm.flowdesktop.ITreeNodeChangeLisener#treenodeChange()
	 */
	public void treenodeChange() {
		// The refresh button is not touched here, so it keeps the state `ButtonObject` gave it at
		// creation.
		m_boAddDir.setEnabled(panNavi.getFlowTreeSP().isAddDir());
		m_boAddFlow.setEnabled(panNavi.getFlowTreeSP().isAddFlow());
		m_boUpdateDir.setEnabled(panNavi.getFlowTreeSP().isUpdateDir());
		m_boUpdateFlow.setEnabled(panNavi.getFlowTreeSP().isUpdateFlow());
		m_boDelete.setEnabled(panNavi.getFlowTreeSP().isDelete());
		// Pushes the enabled flags set above to the displayed toolbar.
		updateButtons();
	}
}

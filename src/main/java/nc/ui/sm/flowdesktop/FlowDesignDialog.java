/*
 * Hosts a business flow designer in a dialog with Save and Close buttons. initDialog stores the
 * flow links and the flow to edit, then builds the content: initFlowPanel creates the designer
 * over the function tree model and either starts a new chart or loads the stored one. Save closes
 * with OK, Close cancels, and the edited chart is reached through getBizFlowGraph.
 */
package nc.ui.sm.flowdesktop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.tree.TreeModel;

import nc.bs.logging.Logger;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.MessageDialog;
import nc.ui.pub.beans.UIButton;
import nc.ui.pub.beans.UIDialog;
import nc.ui.pub.beans.UIPanel;
import nc.ui.pub.bizflow.BizFlowDesigner;
import nc.ui.pub.bizflow.BizFlowGraph;
import nc.ui.pub.hotkey.HotkeyUtil;
import nc.ui.sm.funcreg.FuncRegTree;
import nc.ui.sm.user.UserPowerUI;
import nc.vo.sm.flowdesktop.BusiFlowVO;
import nc.vo.sm.funcreg.FuncRegisterVO;

/***************************************************************************
 * 业务流程编辑面板
 ***************************************************************************/
public class FlowDesignDialog extends UIDialog implements ActionListener{
	/**
	 * Flow being edited; null starts a new flow.
	 */
	private BusiFlowVO voBizFlow;
	//业务流程连接
	private ArrayList alNaviVO;
	//流程设计器
	private BizFlowDesigner flowDesigner;
	//功能模型树
	private TreeModel treemodelFunc;
	/**
	 * Read when the designer is built, so it takes effect only if set before initDialog.
	 */
	private String sProductID;
	/**
	 * 获得产品ID
	 * @return String
	 */
	public String getProductID(){
		return sProductID;

	}
	/**
	 * 设置产品ID
	 * @param productID String
	 */
	public void setProductID(String productID){
		sProductID = productID;

	}
	/**
	 * FlowDesignDialog 构造子注解。
	 * @param frmParent java.awt.Frame
	 */
	public FlowDesignDialog(Frame frmParent) {
		super(frmParent);
	}
	/**
	 * FlowDesignDialog 构造子注解。
	 * @param dlgParent java.awt.Dialog
	 */
	public FlowDesignDialog(Dialog dlgParent) {
		super(dlgParent);
	}
	/**
	 * FlowDesignDialog 构造子注解。
	 * @param conParent java.awt.Container
	 */
	public FlowDesignDialog(Container conParent) {
		super(conParent);
	}
	/**
	 * 功能：设置流程连接及要编辑的具体流程,null为新建
	 */
	public void initDialog(ArrayList alNaviVO,BusiFlowVO voBizFlow){
		// The dialog content exists only after this call.
		this.alNaviVO = alNaviVO;
		this.voBizFlow = voBizFlow;
		init();
	}
	private void init(){
	 	this.getContentPane().setLayout(new BorderLayout());
		
		initFlowPanel();
		this.getContentPane().add(flowDesigner,BorderLayout.CENTER);
		
		FlowLayout layout = new FlowLayout(FlowLayout.RIGHT,10,5);
		UIPanel panSouth = new UIPanel(layout);
		UIButton btnSave = new UIButton();
		btnSave.addActionListener(this);
		// actionPerformed tells the two buttons apart by the names set here.
		HotkeyUtil.setHotkeyAndText(btnSave,'S',NCLangRes.getInstance().getStrByID("COMMON", "UC001-0000001"));
		
		btnSave.setName("save");
		panSouth.add(btnSave);
		UIButton btnClose = new UIButton();
		HotkeyUtil.setHotkeyAndText(btnClose,'C',NCLangRes.getInstance().getStrByID("COMMON", "UC001-0000008"));
		btnClose.addActionListener(this);
		btnClose.setName("close");
	
		panSouth.add(btnClose);
		this.getContentPane().add(panSouth,BorderLayout.SOUTH);

		this.getContentPane().setBackground(new Color(0xcfd8e4));
		flowDesigner.setOpaque(false);
		panSouth.setOpaque(false);
		this.setResizable(true);
		this.setSize(800,600);
 		return;
	}
	/**
	* 功能：初始化流程设计器,通过传进来的vo来编辑业务流程
	*/
	private void initFlowPanel(){

		flowDesigner =new BizFlowDesigner(getFuncTreeModel());
		flowDesigner.setProductID(getProductID());
		// A null flow or an empty chart byte array both start a new chart; otherwise the stored
		// chart text is loaded for editing.
		if (voBizFlow==null){
			flowDesigner.newBizFlow();
		}else{
			byte[] bWfchart = voBizFlow.getWfchart(); 
			if (bWfchart==null || bWfchart.length==0)
				flowDesigner.newBizFlow();
			else
				flowDesigner.modifyBizFlow(voBizFlow.getWfchartString());
		}
		// The designer receives the existing flow links; alNaviVO is dereferenced here, so it
		// cannot be null.
		flowDesigner.initExistedFlowList(alNaviVO.toArray());
		

	}
	/**
	 * 功能：返回功能模型树的treemodel 
	 */
	public TreeModel getFuncTreeModel()
	{
		// Queried once and cached; on failure the error is logged and shown, null is returned, and
		// the next call tries again.
		if (treemodelFunc == null){
			try {	
				FuncRegisterVO[] funcs = UserPowerUI.queryAllFuncNode();
				treemodelFunc = (new FuncRegTree()).createTreeByAllnode(funcs).getModel();
			}catch(Exception ex) {
				Logger.error(ex.getMessage(), ex);
				MessageDialog.showErrorDlg(this, getTitle(), ex.getMessage());
			}
		}	
		return treemodelFunc;
	}
/**
 * 功能：响应按钮事件
 */
public void actionPerformed(ActionEvent e){
	Object oSource = e.getSource();
	if (oSource instanceof UIButton){
		String sName = ((UIButton) oSource).getName();
		if ("save".equals(sName))
			closeOK();
		else if ("close".equals(sName))
			closeCancel();
	
	}
	return;
}
/**
 * @return nc.ui.pub.bizflow.BizFlowGraph
 */

public BizFlowGraph getBizFlowGraph() {
	// Works only after initDialog has created the designer.
	return this.flowDesigner.getBizFlowGraph();
}
}

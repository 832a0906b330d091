/*
 * Shows a business flow chart read-only and lets the user drill into subflows or open function
 * nodes from it. browseFlow lays out the panel on first use and shows the top flow. Graph clicks
 * arrive in doMouseAction, which either opens an authorized function or pushes the shown flow onto
 * stackFlow and displays the subflow. prevFlow and topFlow walk back through that stack, and every
 * chart load goes through browseFlowByNavi, which then grays out unusable nodes. The list given to
 * setFlowList decides which subflows can be entered; until it is set, none can.
 */
package nc.ui.sm.flowdesktop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.CompoundBorder;
import javax.swing.tree.DefaultMutableTreeNode;

import nc.bs.logging.Logger;
import nc.bs.uap.sf.facility.SFServiceFacility;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.MessageDialog;
import nc.ui.pub.beans.UILabel;
import nc.ui.pub.beans.UIMenuItem;
import nc.ui.pub.beans.UIPanel;
import nc.ui.pub.beans.UIPopupMenu;
import nc.ui.pub.beans.UIScrollPane;
import nc.ui.pub.bizflow.BizFlowGraph;
import nc.ui.pub.bizflow.IFlowMouseClick;
import nc.ui.pub.style.Style;
import nc.ui.sm.cmenu.CMenuItem;
import nc.ui.sm.cmenu.Desktop;
import nc.ui.sm.cmenu.ILoginUFO;
import nc.ui.uap.sf.SFClientUtil;
import nc.vo.pub.bizflow.BizFlow;
import nc.vo.pub.bizflow.FuncStep;
import nc.vo.sm.flowdesktop.BusiFlowVO;
import nc.vo.sm.flowdesktop.BusiNavigationVO;
import nc.vo.sm.funcreg.FuncRegisterVO;

/***************************************************************************
 *  业务流程浏览面板
 ***************************************************************************/
public class FlowBrowsePanel
	extends nc.ui.pub.beans.UIPanel
	implements IFlowMouseClick,	ActionListener {
	/**
	 * Static, so one lazily loaded icon serves every panel.
	 */
	private static Icon iconPrevious,iconTop;
	private UILabel 	lbFlowname;//标题
	private JButton btnPrev,btnTop;
	/**
	 * bCustom enables opening functions and graying nodes; bLayout makes layoutPanel run only
	 * once.
	 */
	private boolean bCustom,bLayout;
	/** 业务流程图 */
	private BizFlowGraph bizFlowGraph;
	/**
	 * Flow whose chart is currently displayed.
	 */
	private BusiFlowVO voCurrFLow;
	/**
	 * Workflow primary keys from setFlowList; a subflow reference must be in here to be entered.
	 */
	private ArrayList arrlistFlow;//可浏览的流程id列表
	/**
	 * Element 0 is the top flow and the top of the stack is the parent of the shown flow; the
	 * stack is empty at top level.
	 */
	private Stack stackFlow;//已经访问过的流程
	//当前功能的制定流程
	private BusiNavigationVO voBizNavi;
	//专门用于缓存功能结点授权信息
	private Vector vecPowerFuncID;
public FlowBrowsePanel(boolean isCustom){
	super();
	bCustom = isCustom;
	this.setOpaque(false);
}
/**
 * Buttons are told apart by the names set in layoutPanel; popup items carry a function ID as their
 * name, set in doMouseAction, and open it only in custom mode.
 */
public void actionPerformed(ActionEvent e){
	Object oSource = e.getSource();
	if (oSource instanceof JButton){
		String sName = ((JButton) oSource).getName();
		if ("top".equals(sName))
			topFlow();
		else if ("previous".equals(sName))
			prevFlow();
		
	}else if (oSource instanceof UIMenuItem){
		UIMenuItem item = (UIMenuItem)oSource;
		String sName = item.getName();//here is the funId
		System.out.println("menuid"+sName);
		if (bCustom)
			openFuncByID(sName);
	}
	return;
}
/*
 * 将alSource中不在alCompare里的id加入alDisableID
 */
protected void addDisableID(ArrayList alDisableID,ArrayList alSource,List alCompare){
	// Appends to alDisableID without clearing it, and a null alCompare disables every ID: source
	// [f1,f2,f3] against [f2] appends f1 and f3.
	if (alSource == null)
		return;
	Iterator it = alSource.iterator();
	while (it.hasNext()){
		String sID = (String)it.next();
		if (alCompare!=null &&alCompare.contains(sID))
			continue;
		alDisableID.add(sID);
	}
	return;
		
}
/**
 * @param voBizNavi
 */
public void browseFlow(BusiNavigationVO voBizNavi) {
	// The first browse builds the layout, which also creates the graph.
	if (!bLayout){
		layoutPanel();
		bLayout=true;
	}
	// A fresh stack makes each new navigation start at top level.
	stackFlow = new Stack();
	
	this.voBizNavi = voBizNavi;
	// The navigation chart is wrapped in a new flow VO named after the navigation, so it can sit
	// at the bottom of stackFlow like any subflow.
	voCurrFLow = new BusiFlowVO();
	voCurrFLow.setName(voBizNavi.getName());
	String sXML = voBizNavi.getWfchart();
	// The VO converts the text with the same charset getWfchartString reads it back with.
	voCurrFLow.setWfchartString(sXML);
	browseFlowByNavi(voCurrFLow);
	lbFlowname.setText(voBizNavi.getName());//标记第一流程的名称
	btnPrev.setEnabled(false);
	btnTop.setEnabled(false); 

}
/*
 * 浏览流程vo对应的业务流程
 */
protected void browseFlowByNavi(BusiFlowVO  voExpand){
	// Busy flags bracket the load, and the chart is populated before setGrayNode so graying uses
	// the new flow's IDs.
	long lTime = System.currentTimeMillis();
	Util.setBusy(this,true);
	Util.setBusy(getBizFlowGraph(),true);
	voCurrFLow = voExpand;
	String sXML = voCurrFLow.getWfchartString();
	getBizFlowGraph().populateByXmlString(sXML);

	setGrayNode();
	Util.setBusy(this,false);
	Util.setBusy(getBizFlowGraph(),false);
	Logger.debug("业务流程浏览界面显示花ms:"+(System.currentTimeMillis()-lTime));
	return;
}
/*
 * 子类覆盖这个函数,创建业务流程图
 */
protected BizFlowGraph createBizFlowGraph(){
	// getBizFlowGraph calls this once and then configures whatever graph it returns.
	return new BizFlowGraph();
}
/*
 * 节点点击事件
 */
public void doMouseAction(MouseEvent e,int iType,Object oValue){
	// Only FuncStep values are handled; type 0 is treated as a function step and type 1 as a
	// subflow reference.
	FuncStep stepVO = null;
	if (oValue instanceof FuncStep){
		stepVO = (FuncStep)oValue;
	}else 
		return;
	if (iType == 0){
		// Equality with BUTTON1_MASK accepts only the left button with no modifier keys; in
		// non-custom mode the click only logs.
		if (e.getModifiers()==MouseEvent.BUTTON1_MASK){

			if (this.bCustom){
				// Functions missing from the authorized list are ignored without a message.
				if (getPowerFuncID() != null && getPowerFuncID().contains(stepVO.getFunId()))
					openFuncByID(stepVO.getFunId());
				else{
					return;
				}
			}else{
				System.out.println("预制公共流程数据不能进入功能");

			}
		}
		return;
	}else if (iType == 1){
		String sSubflowID = stepVO.getSubflow().getRefFlowId();
		// Subflows not listed by setFlowList cannot be entered; setGrayNode grays these same IDs.
		if (arrlistFlow == null || !arrlistFlow.contains(sSubflowID)){
			return;
		}
		BusiFlowVO voFlowSub = null;
		// The subflow is fetched only on double-click or right-click, so a single left click
		// leaves voFlowSub null and returns; a lookup failure shows an error and also returns.
		if (e.getClickCount()==2 || e.getModifiers()==MouseEvent.BUTTON3_MASK ){
	
			//根据subflowid即是业务流程vo的id
			try{
				voFlowSub = SFServiceFacility.getBusiFlowDesktopQueryService().findFlowVOByPK(sSubflowID);
			}catch(Exception ex){
				ex.printStackTrace();
				MessageDialog.showErrorDlg(this, stepVO.getName(), ex.getMessage());
			}
	
		}
		if (voFlowSub==null)
			return;
		if (e.getModifiers()==MouseEvent.BUTTON3_MASK){
			System.out.println("鼠标右键点击流程节点");
			// Right-click parses the subflow chart without displaying it and lists its function
			// steps in a popup whose item names are the function IDs that actionPerformed reads
			// back.
			BizFlow bizflow = getBizFlowGraph().parseXmlString(voFlowSub.getWfchartString());
			ArrayList alFuncStep = bizflow.getGenericFuncSteps();
			Iterator it = alFuncStep.iterator();
			UIPopupMenu pop = new UIPopupMenu();
	
			UIMenuItem item;
			FuncStep funcstep;
			while (it.hasNext()){
				funcstep = (FuncStep)it.next();
				item = new UIMenuItem(funcstep.getName());
				item.setFont(new Font("Dialog", Font.PLAIN, 12));
				pop.add(item);
	
				String sFuncId = funcstep.getFunId();
				item.setName(sFuncId);
	
				// Items are clickable only in custom mode for authorized functions; the rest stay
				// disabled.
				if (bCustom&&getPowerFuncID() != null && getPowerFuncID().contains(sFuncId)){
					item.addActionListener(this);
	
				}else
					item.setEnabled(false);
			}
			pop.show(getBizFlowGraph(),e.getPoint().x,e.getPoint().y);
		}else if (e.getModifiers()==MouseEvent.BUTTON1_MASK){
			//浏览子流程的话需要进行一些控制,
			stackFlow.push(voCurrFLow);
			browseFlowByNavi(voFlowSub);
			String sName = voBizNavi.getName();//标记第一流程的名称
			// The title starts with the navigation name, which stands for stack element 0, then
			// adds elements 1 onward and the new subflow: with stack [A,B], entering C shows
			// Navi->B->C.
			for (int i=1;i<stackFlow.size();i++)
			{
				sName = sName+"->" +((BusiFlowVO)stackFlow.get(i)).getName();
			}
			sName = sName+"->"+voFlowSub.getName();
			lbFlowname.setText(sName);
			btnPrev.setEnabled(true);
			btnTop.setEnabled(true);
	
		}
		return;
	
	}


}
public BizFlowGraph getBizFlowGraph() {
	// Set up read-only, with this panel registered so graph clicks reach doMouseAction.
	if (bizFlowGraph ==null){
		bizFlowGraph = createBizFlowGraph();
		bizFlowGraph.setBackground(Color.white);
		
		bizFlowGraph.addClickListener(this);
		bizFlowGraph.setIsDesigning(false);
		bizFlowGraph.setEditable(false);
		bizFlowGraph.setHandleColor(Color.blue);
		bizFlowGraph.setMoveable(false);
	}
	return bizFlowGraph;
}
public Vector getPowerFuncID(){
	// Fetched from the desktop on first use and cached; a null result is fetched again on the next
	// call.
	if (vecPowerFuncID==null){
		vecPowerFuncID = Desktop.getApplet().getDesktopPanel().getFuncCtrlPanel().getFuncIDs();
	
	}
	return vecPowerFuncID;
}
public Icon getPreviousIcon() {
	if (iconPrevious == null){
		
		iconPrevious = 
			new ImageIcon(getClass().getClassLoader().getResource("images/desktop30/previous.gif"));
	}
	return iconPrevious;
}
public Icon getTopIcon(){
	if (iconTop==null){
		iconTop = 
			new ImageIcon(getClass().getClassLoader().getResource("images/desktop30/top.gif"));
	
	}
	return iconTop;
}
/**
 * 布局标题栏、上级/顶级流程按钮和流程图
 */
protected void layoutPanel(){
	NCLangRes langRes = NCLangRes.getInstance();
	
	this.setLayout(new BorderLayout());
	
	// Title bar holds the flow path label on the left and the previous and top buttons on the
	// right.
	UIPanel panNorth = new UIPanel(new BorderLayout());
	panNorth.setPreferredSize(new Dimension(600, 23));
	panNorth.setBackground(new Color(0xf7f7f7));
	panNorth.setBorder(BorderFactory.
		createMatteBorder(0, 0, 1, 0, new Color(0xbebdbd)));

	lbFlowname = new UILabel();
	lbFlowname.setPreferredSize(new Dimension(600, 20));
	
	UIPanel panNorthLeft = new UIPanel();
	panNorthLeft.setOpaque(false);
	panNorthLeft.setLayout(new FlowLayout(FlowLayout.LEFT,12,0));
	panNorthLeft.add(lbFlowname);
	panNorth.add(panNorthLeft, BorderLayout.CENTER);
	
	UIPanel panNorthRight =  new UIPanel(new FlowLayout(FlowLayout.RIGHT,10,1));
	panNorthRight.setOpaque(false);
	
	btnPrev = new JButton();
	btnPrev.setOpaque(false);
	btnPrev.addActionListener(this);
	btnPrev.setToolTipText(langRes.getStrByID("flowdesk", "UPPflowdesk-000088")); 
	
	
	
	btnPrev.setMargin(new Insets(0,0,0,0));
	btnPrev.setFocusPainted(false);
	btnPrev.setBorder(new CompoundBorder());
	ImageIcon iconPrev = Style.getImage("业务流程.上级流程");
	btnPrev.setPreferredSize(new Dimension(iconPrev.getIconWidth(),iconPrev.getIconHeight()));
	btnPrev.setIcon(iconPrev);
	btnPrev.setRolloverEnabled(true);
	ImageIcon iconPrevOver = Style.getImage("业务流程.上级流程.彩");
	btnPrev.setRolloverIcon(iconPrevOver);
	btnPrev.setCursor(new Cursor(Cursor.HAND_CURSOR));
	// actionPerformed dispatches on this name.
	btnPrev.setName("previous");
	panNorthRight.add(btnPrev);
	
	btnTop = new JButton();
	btnTop.setOpaque(false);
	btnTop.setMargin(new Insets(0,0,0,0));
	btnTop.setFocusPainted(false);
	btnTop.setBorder(new CompoundBorder());
	ImageIcon iconTop = Style.getImage("业务流程.顶级流程");
	btnTop.setPreferredSize(new Dimension(iconTop.getIconWidth(),iconTop.getIconHeight()));
	btnTop.setIcon(iconTop);
	btnTop.setRolloverEnabled(true);
	ImageIcon iconTopOver = Style.getImage("业务流程.顶级流程.彩");
	btnTop.setRolloverIcon(iconTopOver);
	btnTop.setCursor(new Cursor(Cursor.HAND_CURSOR));
	btnTop.addActionListener(this);
	btnTop.setToolTipText(langRes.getStrByID("flowdesk", "UPPflowdesk-000089")); 
	
	
	
	btnTop.setBorder(null);
	
	
	// actionPerformed dispatches on this name.
	btnTop.setName("top");
	panNorthRight.add(btnTop);
	
	panNorth.add(panNorthRight, BorderLayout.EAST);
	this.add(panNorth, BorderLayout.NORTH);

		// Calling getBizFlowGraph here creates the graph if needed and places it, scrollable, in
		// the center.
		UIScrollPane scrollpanCenter = new UIScrollPane(getBizFlowGraph());
		this.add(scrollpanCenter, BorderLayout.CENTER);

	this.validate();
}
/*
 * 根据id打开功能节点
 */
protected void openFuncByID(String sFuncID){
	// A click while the desktop is busy opens nothing.
	if (Desktop.getApplet().isBusy()){
		return;
	}

	try {
		Util.setBusy(this, true);
		DefaultMutableTreeNode root = Desktop.getApplet().getDesktopPanel().getFuncCtrlPanel().getFuncPowerTreeRoot();
		// The function power tree is searched breadth-first for the node whose primary key equals
		// sFuncID; each node is cast to CMenuItem holding a FuncRegisterVO, the first match ends
		// the search, and an ID absent from the tree opens nothing.
		Enumeration enu = root.breadthFirstEnumeration();
		CMenuItem node;
		FuncRegisterVO frVO;
		while (enu.hasMoreElements()){
			node = (CMenuItem)enu.nextElement();
			frVO = (FuncRegisterVO)node.getUserObject();
			if (sFuncID.equals(frVO.getPrimaryKey())){
	        	String className = frVO.getClassName();
	        	// A blank class name opens nothing; this return still runs the finally block.
	        	if (className == null || className.trim().length() == 0)
	        		return;
	        	// This class name value is not opened as a node: it runs a login helper loaded by
	        	// reflection, and any failure is only printed.
	        	if(className.equals("登录IUFO")){
	        		java.lang.Class c;
					try {
						c = java.lang.Class.forName("nc.ui.iufo.nclogin.NCIUFOLoginUtil");
						ILoginUFO login = (ILoginUFO)c.newInstance();
		        		login.loginIUFO();
					} catch (Exception e) {
						e.printStackTrace();
					} 
	        	}
	        	else{
	        		// Desktop and graph busy flags are set here and cleared once the node has
	        		// opened (see finally).
	        		Desktop.getApplet().setBusy(true);
		            Util.setBusy(getBizFlowGraph(), true);
					SFClientUtil.open(getBizFlowGraph(), frVO,
		                 SFClientUtil.getFuncnodeOpenMode());
	        	} 
				break;
			} 
		}
	} finally {
		Util.setBusy(this,false);
		// 节点随后在事件线程中打开，打开之后再清除桌面和流程图的忙标志
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Desktop.getApplet().setBusy(false);
				Util.setBusy(getBizFlowGraph(), false);
			}
		});
	}
	
}
/*
 * 返回上一级流程
 */
protected void prevFlow(){
	// Before popping, the title is built from the navigation name and stack elements 1 onward,
	// which is the path to the flow about to be shown: with stack [A,B] it shows Navi->B, then
	// displays B.
	if (!stackFlow.empty()){
		
		String sName = voBizNavi.getName();//标记第一流程的名称
		for (int i=1;i<stackFlow.size();i++)
		{
			sName = sName+"->" +((BusiFlowVO)stackFlow.get(i)).getName();
		}
		lbFlowname.setText(sName);
		BusiFlowVO voPop = (BusiFlowVO)stackFlow.pop();
		browseFlowByNavi(voPop);
		// Back at top level both buttons are disabled, as in browseFlow.
		if (stackFlow.empty()){
			btnPrev.setEnabled(false);
			btnTop.setEnabled(false);
		}
	}
}
/**
 * 描述：设置arrlistFlowVO可访问的流程链接
 */
public void setFlowList(ArrayList arrlistFlowVO){

	// Each call replaces the list; a null argument leaves it empty, so no subflow can be entered
	// and all are grayed.
	this.arrlistFlow = new ArrayList();
	if (arrlistFlowVO!=null){
		java.util.Iterator it = arrlistFlowVO.iterator();
		while (it.hasNext()){
			BusiNavigationVO voNavi = (BusiNavigationVO)it.next();
			arrlistFlow.add(voNavi.getPk_busiworkflow());
		}
	}
	return;

}
/*
 * 将当前流程图的功能节点设置为灰色not available
 */
protected void setGrayNode(){
	// Only custom mode grays nodes: function IDs missing from the authorized list go in with type
	// 0, subflow IDs missing from arrlistFlow with type 1, and the list is cleared in between
	// because addDisableID only appends.
	if (bCustom){
		//将权限中不存在的功能节点设置为灰色
		ArrayList alFlowFunId = this.getBizFlowGraph().getBizFlow().getFunIds();
		ArrayList alSubflow  = this.getBizFlowGraph().getBizFlow().getSubflowRefIds();
		ArrayList alDisableID = new ArrayList();
		this.addDisableID(alDisableID,alFlowFunId,getPowerFuncID());
		String[] sDisableID = new String[alDisableID.size()];
		alDisableID.toArray(sDisableID);
		this.getBizFlowGraph().deGrayUnavailable(0,sDisableID,Color.lightGray,Color.gray);
		alDisableID.clear();
		this.addDisableID(alDisableID,alSubflow,arrlistFlow);
		sDisableID = new String[alDisableID.size()];
		alDisableID.toArray(sDisableID);
		this.getBizFlowGraph().deGrayUnavailable(1,sDisableID,Color.lightGray,Color.gray);
	}
}
/*
 * 返回顶级流程
 */
protected void topFlow(){
	
	lbFlowname.setText(voBizNavi.getName());//标记第一流程的名称
	// Stack element 0 is the top flow; the top button is enabled only while the stack is
	// non-empty.
	browseFlowByNavi((BusiFlowVO)stackFlow.get(0));
	stackFlow.clear();
	btnPrev.setEnabled(false);
	btnTop.setEnabled(false);
	
}
}

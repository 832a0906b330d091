/*
 * Builds the flow design panel: a left tab pane holds the function tree and the list of existing
 * flows, and the right area holds a flow name field, a toolbar and the scrollable graph.
 * newBizFlow and modifyBizFlow load a flow into the shared BizFlowGraph and copy its name into the
 * field. Edits to the field flow back into that flow's name only when the field loses focus.
 * initExistedFlowList relies on the constructor having built the list first.
 */
package nc.ui.pub.bizflow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.tree.TreeModel;

import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.UILabel;
import nc.ui.pub.beans.UIPanel;
import nc.ui.pub.beans.UIScrollPane;
import nc.ui.pub.beans.UISplitPane;
import nc.ui.pub.beans.UITabbedPane;
import nc.ui.pub.beans.UITextField;
import nc.ui.sm.funcreg.PowerCellRenderer;
import nc.vo.pub.bizflow.BizFlow;
import nc.vo.pub.bizflow.FlowHeader;

import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphSelectionModel;

/**
 * 流程图的设计面板，集成了功能树、流程列表和流程图显示
 */

public class BizFlowDesigner extends JPanel implements FocusListener{
    private UITextField tfFlowName = null;
    /**
     * Created when the field is initialised, so it already exists when jbInit hands it to the bar
     * factory and the marquee handler.
     */
    BizFlowGraph bizFlowGraph = new BizFlowGraph(new DefaultGraphModel());
    FunctionTree functionTree;
    ExistedFlowList listFlowExisted;
    BizBarFactory barFactory = null;
    private String sProductID;

    public String getProductID() {
        return sProductID;
    }

    public void setProductID(String sProductID) {
        // The graph keeps its own copy of the product id, so both must be set through this method
        // to stay equal.
        this.sProductID = sProductID;
        bizFlowGraph.setProductID(getProductID());
    }

    public void focusGained(FocusEvent e){
    }

    public void focusLost(FocusEvent e){
        // Name edits reach the flow only here, on focus loss. This assumes a flow has already been
        // loaded through newBizFlow or modifyBizFlow, because getBizFlow is null before that.
        bizFlowGraph.getBizFlow().setName(getFlowNameTextField().getText());
    }



    public BizFlowDesigner(TreeModel tModel) {
        try {
            // Any failure while building the layout is printed, and the panel is left as far as it
            // got.
            jbInit(tModel);
    }
    catch(Exception ex) {
        ex.printStackTrace();
    }
  }

  void jbInit(TreeModel tModel) throws Exception{



    // The factory must exist before initGraphBehavior runs, because the marquee handler is built
    // with it.
    barFactory = new BizBarFactory(bizFlowGraph);

    // 生成上部所需要的面板，包括流程名称和工具栏条
    UIPanel toolBar = barFactory.createPanel(ResManager.getResourceString("bizflowtoolbar"), "BizFlowToolBar");
    toolBar.setOpaque(false);

    UIPanel panNorth = new UIPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    panNorth.add(new UILabel(NCLangRes.getInstance().getStrByID("flowdesk","UPPflowdesk-000109")));
    panNorth.add(getFlowNameTextField());
    panNorth.add(toolBar);
    panNorth.setOpaque(false);
    panNorth.setPreferredSize(new Dimension(800, 26));

    // Configures the graph before it is placed in the scroll pane below.
    initGraphBehavior();

    JPanel centerPanel = new JPanel();
    JScrollPane spGraph = new JScrollPane();
    spGraph.getViewport().add(bizFlowGraph);
    centerPanel.setLayout(new BorderLayout());
    centerPanel.setOpaque(false);
    centerPanel.add(panNorth, BorderLayout.NORTH);
    centerPanel.add(spGraph, BorderLayout.CENTER);


    UITabbedPane tabPan = new UITabbedPane();
    tabPan.setOpaque(false);
    // The tree is created lazily here from tModel. Its tab precedes the existing-flow list tab.
    tabPan.addTab(NCLangRes.getInstance().getStrByID("flowdesk","UPPflowdesk-000057"), new UIScrollPane(getFuncTree(tModel)));
    tabPan.addTab(NCLangRes.getInstance().getStrByID("flowdesk","UPPflowdesk-000056"), new UIScrollPane(getFlowList()));

    // The tabs sit on the left and the graph area on the right, with the divider starting 240
    // pixels from the left edge.
    UISplitPane splitPan = new UISplitPane(JSplitPane.HORIZONTAL_SPLIT,
        tabPan, centerPanel);
    splitPan.setDividerLocation(240);
    splitPan.setDividerSize(3);
    splitPan.setBorder(null);
    splitPan.setOneTouchExpandable(true);
    splitPan.setOpaque(false);
    setLayout(new BorderLayout());
    add(splitPan, BorderLayout.CENTER);
  }

  public UITextField getFlowNameTextField(){
    if (tfFlowName == null){
        // Created once, with 12 columns. The designer registers itself as the focus listener only
        // at creation, so the listener is never added twice.
        tfFlowName  = new UITextField(12);
        tfFlowName.addFocusListener(this);
    }
    return tfFlowName;
  }

  /**
   * The model is used only on the first call. Later calls return the existing tree and ignore the
   * argument.
   */
  public FunctionTree getFuncTree(TreeModel model) {
    if (functionTree == null) {
      functionTree = new FunctionTree(model);
      functionTree.setShowsRootHandles(true);
      functionTree.getTreeNodeSearcher().setWildcardEnabled(true);
      functionTree.setCellRenderer(new PowerCellRenderer());
    }
    return functionTree;
  }

  private ExistedFlowList getFlowList(){
    if (listFlowExisted == null){
        listFlowExisted = new ExistedFlowList();
        listFlowExisted.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
    return listFlowExisted;
  }

  public void initExistedFlowList(Object[] listData){
      // Depends on getFlowList having run in jbInit; before that listFlowExisted is null.
      listFlowExisted.setListData(listData);
  }


  private void initGraphBehavior() {
    bizFlowGraph.setMarqueeHandler(new BizFlowMarqueeHandler(bizFlowGraph, barFactory));

    // Use a Grid
    bizFlowGraph.setGridEnabled(true);
    bizFlowGraph.setGridVisible(true);
    // Drop positions are snapped to this 10-unit grid through snap in BizFlowGraph.drop.
    bizFlowGraph.setGridSize(10.0);
    // Set the Grid Colors
    bizFlowGraph.setGridColor(Color.black);

    bizFlowGraph.setHandleColor(Color.blue);
    // 允许多选
    bizFlowGraph.getSelectionModel().setSelectionMode(GraphSelectionModel.MULTIPLE_GRAPH_SELECTION);
    bizFlowGraph.setCloneable(false);
  }

  public void newBizFlow(){
    // 设定流程图中显示的流程图名称
    String sText = NCLangRes.getInstance().getStrByID("flowdesk","UPPflowdesk-000058");

    FlowHeader fh = new FlowHeader(sText);

    // 产生流程定义
    BizFlow bf = new BizFlow(GUID.generate(), sText, fh);
    // Replaces the graph's model and rebuilds its cells from the new flow.
    bizFlowGraph.populateByBizFlow(bf);

    getFlowNameTextField().setText(sText);
  }

  public void modifyBizFlow(String flowXMLString){
      // A string that fails to parse yields a fresh default flow, so the field then shows that
      // default name.
      bizFlowGraph.populateByXmlString(flowXMLString);
      getFlowNameTextField().setText(bizFlowGraph.getBizFlow().getName());
  }

  public BizFlowGraph getBizFlowGraph(){return bizFlowGraph;}
}

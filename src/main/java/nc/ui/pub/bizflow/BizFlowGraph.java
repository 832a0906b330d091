/*
 * A JGraph subclass that shows one BizFlow and keeps it in step with its cells. populateByBizFlow
 * stores the flow, loads icon bytes for its steps in one service query, swaps in an empty model
 * and lets BizFlowManager build the cells. generateXMLString goes the other way: it writes cell
 * bounds, edge points and edge endpoints back into the step and transition objects, then
 * serializes the flow. The graph is also a drop target that turns dragged function or flow items
 * into new steps of the current flow. In non-design mode it reports clicks on step cells to
 * registered listeners. Hovering changes the cursor and the step border.
 */
package nc.ui.pub.bizflow;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.tree.DefaultMutableTreeNode;

import nc.bs.uap.sf.facility.SFServiceFacility;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.bizflow.dnd.NodeItemSelection;
import nc.vo.pub.bizflow.AbstractBizFlowElement;
import nc.vo.pub.bizflow.BizFlow;
import nc.vo.pub.bizflow.FlowHeader;
import nc.vo.pub.bizflow.FuncStep;
import nc.vo.pub.bizflow.Subflow;
import nc.vo.pub.bizflow.Transition;
import nc.vo.pub.bizflow.parser.BFDLParserException;
import nc.vo.pub.bizflow.parser.UfBFDLParser;
import nc.vo.pub.bizflow.serializer.UfBFDLSerializer;
import nc.vo.sm.flowcharticon.FlowchartIconVO;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.Edge;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;
import org.jgraph.graph.Port;

/**
 * 流程绘图设计器
 */
public class BizFlowGraph
    extends
        JGraph
    implements
        DropTargetListener,
        MouseListener,
        MouseMotionListener {

    /**
     * Null until populateByBizFlow runs; drop and generateXMLString both work on this object.
     */
    protected BizFlow _bizFlow = null; // 流程
    /**
     * Bound to this graph at construction, so it builds and looks up cells in whatever model the
     * graph currently holds.
     */
    protected BizFlowManager _bizFlowManager = new BizFlowManager(this); // 流程图管理器

    // 设计器和执行器标识，如果是true则是设计器，false，则是执行器，
    private boolean isDesigning = true;
    // 鼠标点击的事件监听者
	private Vector clickListeners = new Vector();
  /**
   * Only stored and returned here; nothing in this class reads it.
   */
  private String sProductID;

  public String getProductID() {
    return sProductID;
  }

  public void setProductID(String sProductID) {
    this.sProductID = sProductID;
  }

  public BizFlowGraph() {
		this(new DefaultGraphModel());
	}


  public BizFlowGraph(GraphModel gm) {
    // Cell views come from BizFlowCellViewFactory through this layout cache.
    super(gm,
      new GraphLayoutCache(gm, new BizFlowCellViewFactory()));

    // 创建一个DropTarget
    new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, this);

    // 增加用于编辑的鼠标事件处理和鼠标移动的处理
    addMouseListener(this);
    // The graph listens to its own mouse events, for click notification and hover feedback.
    addMouseMotionListener(this);

    // 现在flowgraph就是tooltipmgr的组件了
    ToolTipManager.sharedInstance().registerComponent(this);
  }

  public BizFlow getBizFlow() {
    return _bizFlow;
  }
  
  /**
   * 增加流程节点的事件监听者
   */
	public void addClickListener(IFlowMouseClick click){
		// A Vector allows duplicates, so a listener added twice is called twice per click. remove
		// drops only the first occurrence.
		clickListeners.add(click);
	}
  
  /**
   * 删除流程节点的事件监听者
   */
	public void removeClickListener(IFlowMouseClick click){
		clickListeners.remove(click);
	}
  
	public void setIsDesigning(boolean isInDesigning){
		isDesigning = isInDesigning;
	}
		
  /**
   * 将设计器中的节点尺寸和连线信息写回流程，并序列化为XML
   */
  public String generateXMLString() {
  	// The result stays empty when serialization throws; it is null when the model has no step
  	// cells.
  	String xmlString = "";
  	
  	// 获得Graph中的所有FuncStep
  	Set allFuncSteps = BizFlowManager.getAllFuncStepsInModel(this.getModel());
	if (allFuncSteps == null) return null;
  	//设置FuncStep的Dimension
  	Set allTransitions = BizFlowManager.getAllTransitionsInModel(this.getModel());
  	// Geometry must be copied into the value objects before serializing, otherwise the XML would
  	// hold the positions from the last load.
  	setDimension4AllFuncSteps(allFuncSteps);
  	setBreakPoints4AllTransitions(allTransitions);
	
	  UfBFDLSerializer serializer = new UfBFDLSerializer();
	  try {
		xmlString = serializer.serialize(this.getBizFlow());
	  } catch (Exception e) {
	    e.printStackTrace();
	  }
	return xmlString;
  }
    /**
     * Every element is cast to AbstractStepCell with a FuncStep user object. Its current bounds
     * are stored under the extended attribute "Dimension".
     */
    private void setDimension4AllFuncSteps(Set funcStepCells) {
        Iterator iter = funcStepCells.iterator();
        FuncStep userObject = null;
        Rectangle bounds = null;
        while (iter.hasNext()) {
            AbstractStepCell element = (AbstractStepCell) iter.next();
            // getBounds turns the floating-point bounds into an integer Rectangle before
            // conversion.
            bounds = GraphConstants.getBounds(element.getAttributes()).getBounds();
            userObject = (FuncStep) element.getUserObject();
            Map attrs = userObject.getExtendedAttributes();
            attrs.put("Dimension", GraphUtils.getRect(bounds));
        }
    }
  
    private void setBreakPoints4AllTransitions(Set transitionCells) {
    	if (transitionCells == null) return;
        Iterator iter = transitionCells.iterator();
        Transition transVo = null;
        while (iter.hasNext()) {
            TransitionCell tCell = (TransitionCell) iter.next();            
            List points = GraphConstants.getPoints(tCell.getAttributes());            
            AbstractStepCell fStepCell = null;
            AbstractStepCell tStepCell = null;
            transVo = (Transition) tCell.getUserObject();
            Map attrs = transVo.getExtendedAttributes();
            // The edge's routing points and its opacity are stored so a reload can redraw the same
            // line.
            attrs.put("BreakPoints", GraphUtils.parsePoints(points));
            attrs.put("Opaque", GraphUtils.isOpaque(transVo));
            
            // 设置总的From节点
            DefaultPort fPort = (DefaultPort) tCell.getSource();
			// A detached end clears the transition's from id and its FromPort attribute, so a
			// stale endpoint from an earlier save is not serialized. The to end below follows the
			// same rule.
			if (fPort != null) {
				fStepCell = (AbstractStepCell) fPort.getParent();
				transVo.setFrom(((FuncStep) fStepCell.getUserObject()).getId());
				attrs.put("FromPort", (fPort
						.getUserObject()));
			} else {
				transVo.setFrom(null);         
				attrs.remove("FromPort");
			}            
            
            
            // 设置总的to节点
            DefaultPort tPort = (DefaultPort) tCell.getTarget();
			if (tPort != null) {
				tStepCell = (AbstractStepCell) tPort.getParent();
				transVo.setTo(((FuncStep) tStepCell.getUserObject()).getId());
				attrs.put("ToPort", (tPort
						.getUserObject()));
			} else {
				transVo.setTo(null);
				attrs.remove("ToPort");
			}			
			}
	}  		  	
  
  
  /**
   * 端口、连线和组都不是顶点
   */
  public boolean isVertex(Object object) {
    // Ports and edges are never vertices.
    if (object instanceof Port || object instanceof Edge) {
      return false;
    }
    // Null is not a vertex. A cell counts as a group when its view is not a leaf.
    return !isGroup(object) && object != null;
  }

    /**
     * Walks up the container chain. Returns null when the graph is not inside any Window.
     */
    public Window getHostWindow() {
      Container p = getParent();
      while (p != null) {
        if (p instanceof Window)
          return (Window) p;
        p = p.getParent();
      }
      return null;
    }


    @Override
    public void updateUI() {
      // Every look-and-feel update installs a BizFlowGraphUI in place of the default UI.
      setUI(new BizFlowGraphUI());
      invalidate();
    }

    // 判断是否是组
    public boolean isGroup(Object cell) {
        // Passing false looks up an existing view without creating one, so an unmapped cell is
        // treated as not a group.
        CellView view = getGraphLayoutCache().getMapping(cell, false);
        if (view != null)
            return !view.isLeaf();
        return false;
    }

    public BizFlowManager getBizFlowManager() {
      return _bizFlowManager;
    }


  /**
   * 从文件中读取拖动的树节点
   */
  private Object readUserObject(){
    // Reads a tree node from the file DragNode.OBJ in the working directory. Any failure,
    // including a missing file, returns null.
    FileInputStream objfile = null;
    try{
        objfile = new FileInputStream("DragNode.OBJ");
        ObjectInputStream in = new ObjectInputStream(objfile);
        return (DefaultMutableTreeNode) in.readObject();

    }catch(Exception ex){}
    return null;
  }

  public void populateByXmlString(String flowXMLString) {
    // Parsing never yields null, because of the fallback in parseXmlString, so population always
    // gets a flow.
    populateByBizFlow(parseXmlString(flowXMLString));
  }

  public BizFlow parseXmlString(String flowXMLString) {
    UfBFDLParser parser = new UfBFDLParser();
    BizFlow bf = null;

    try {
        bf = parser.parseXMLString(flowXMLString);
    }
    catch(IOException e) {
        e.printStackTrace();
    }
    catch(BFDLParserException e) {
        e.printStackTrace();
    }
    catch (Exception e){

    }

    // On any parse failure a new flow is built, with a fresh GUID and the same default name
    // newBizFlow in the designer uses.
    if(bf == null) {
        FlowHeader fh = new FlowHeader(NCLangRes.getInstance().getStrByID("flowdesk","UPPflowdesk-000058"));
        bf =new BizFlow(GUID.generate(), NCLangRes.getInstance().getStrByID("flowdesk","UPPflowdesk-000058"), fh);
    }
    return bf;
  }
  private void setFlowChart(BizFlow flow){
      // Groups steps by icon id so each distinct id is queried once. For example, steps s1 and s2
      // with icon A and s3 with icon B give {A:[s1,s2], B:[s3]}, and the query is sent with two
      // keys.
      Map mapStepFlowChart = new HashMap();
      List list = flow.getFuncSteps();
      Iterator iter = list.iterator();

      // 将流程中的activity和图形ID进行对应，以便进行查询
      while (iter.hasNext()) {
          FuncStep funcstep = (FuncStep) iter.next();
          String sIconId = funcstep.getIcon();
          // Steps with a null or empty icon id get no icon content.
          if (sIconId != null && sIconId.length() > 0){
              ArrayList alFunc = (ArrayList)mapStepFlowChart.get(sIconId);
              if (alFunc == null)
                  alFunc = new ArrayList();
              alFunc.add(funcstep);
              mapStepFlowChart.put(sIconId,alFunc);
          }
      }
      if (mapStepFlowChart.size() == 0)
          return;
      try{

          String[] sFlowChartPK = new String[mapStepFlowChart.size()];
          mapStepFlowChart.keySet().toArray(sFlowChartPK);

          // One service call fetches every distinct icon; a null result leaves all steps
          // unchanged.
          FlowchartIconVO[] voFlowchart = SFServiceFacility.getFlowChartIconQueryService().queryFlowChartIconsByPKs(sFlowChartPK);
          if (voFlowchart == null)
              return;
          for(int i = 0; i < voFlowchart.length; i++){
              String sIconId = voFlowchart[i].getPk_flowchart_icon();
              ArrayList alFunc = (ArrayList)mapStepFlowChart.get(sIconId);
              // A returned icon whose id is not in the map is skipped.
              if (alFunc == null)
                  continue;
              iter = alFunc.iterator();
              while (iter.hasNext()) {
                FuncStep funcstep = (FuncStep) iter.next();
                // All steps sharing an icon id receive the same byte array from that one icon
                // record.
                funcstep.setIconContent(voFlowchart[i].getIconBytes());
              }

          }
      }catch(Exception ex){
          // A failed query is printed. The steps keep no icon bytes, and population still
          // continues.
          ex.printStackTrace();
      }
  }
  /**
   * flow must not be null, because setFlowChart reads its steps at once; parseXmlString guarantees
   * this for XML input.
   */
  public void populateByBizFlow(BizFlow flow) {
      // 先需要清除Model的数据，当然包括相应的GUI表现。
      _bizFlow = flow;
      setFlowChart(_bizFlow);
      // Clears the selection of the old cells before the model holding them is replaced.
      List allCells = BizFlowManager.getAllCellsInModel(this.getModel());
      if (allCells != null) {
          Iterator iter = allCells.iterator();
          while (iter.hasNext()) {
              Object cell = iter.next();
              removeSelectionCell(cell);
          }
      }
      
      // Starts from an empty model; the manager then creates the cells for the new flow in it.
      setModel(new DefaultGraphModel());
	  System.gc();
      _bizFlowManager.createBizFlowGraph(flow);
                
    revalidate();
  }

  /**
   * Description : <br>
   * <i>将符合的节点进行灰化处理</i>
   *
   * @param type 节点类型
   * @param sPK 为主键值的数组，如果要灰化处理的话必须至少含有一个主键值
   * @param bgColor 节点的背景色
   * @param fgColor 节点的内容颜色
   */
  public void deGrayUnavailable(int type, String[] sPK, Color bgColor, Color fgColor){
      // A null or empty key array is a no-op.
      if (sPK == null || sPK.length == 0)
          return;
      Map propertyMap = new HashMap();
      for (int i = 0; i < sPK.length; i++) {
          // Keys with no matching cell of the given type are skipped silently.
          AbstractStepCell stepCell = getBizFlowManager().getFuncStepByRealId(type, sPK[i]);
          if (stepCell != null){
              // 设置节点的背景色、边框色和前景色
              Map map = new Hashtable();
              GraphConstants.setBackground(map, bgColor);
              GraphConstants.setBorderColor(map, bgColor);
              GraphConstants.setSizeable(map, false);
              GraphConstants.setForeground(map, fgColor);
              GraphConstants.setOpaque(map, true);
              propertyMap.put(stepCell, map);
          }
      }
      // All collected attribute maps are applied in a single edit. For example, three keys with
      // two matching cells change exactly those two cells.
      this.getGraphLayoutCache().edit(propertyMap,null, null ,null);    
  }

  public void dragEnter(DropTargetDragEvent dtde) {
    // Every drag is accepted on entry; the flavor is only checked at drop time.
    dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
  }
  public void dragOver(DropTargetDragEvent dtde) {}
  public void dropActionChanged(DropTargetDragEvent dtde) {}
  public void dragExit(DropTargetEvent dte) {}
  
  public void drop(DropTargetDropEvent dtde) {
    if(dtde.isDataFlavorSupported(NodeItemSelection.nodeItemFlavor)){
      Transferable tr = dtde.getTransferable();
      try {
        dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
        // get NodeItemSelection from transfer
        NodeItemSelection transferObject = (NodeItemSelection)tr.
              getTransferData(NodeItemSelection.nodeItemFlavor);
        // get dropPoint from transfer
        Point point = dtde.getLocation();
        // modify dropPoint as gridpoint
        Point2D insertPoint = snap(new Point2D.Double(point.x, point.y));
        // 如果是功能节点
        int fromType = transferObject.getFromType();
        // fromType 0 creates a function step, and 1 creates a subflow step that refers to the
        // dragged flow's id. Either is placed at the grid-snapped drop point with the default cell
        // size. Any other type is accepted and completed without inserting anything.
        if (fromType == 0) {
        	System.out.println("waiting guid gen....");
            // Each inserted step gets a new GUID as its id, so dropping the same function twice
            // makes two distinct steps.
            String stepId = GUID.generate();
          System.out.println("waiting new funcstep....");
 
          FuncStep step = new FuncStep(stepId, transferObject.getFunName(), _bizFlow);
          step.setFunId(transferObject.getFunId());
          step.setFunCode(transferObject.getFunCode());
          step.setFunName(transferObject.getFunName());
          step.setFunClass(transferObject.getFunClass());
          _bizFlowManager.insertGenericFuncStep(new
                                              Rectangle((int)insertPoint.getX(),
              (int)insertPoint.getY(), FuncStepCell.DEFAULT_WIDTH,
              FuncStepCell.DEFAULT_HEIGHT), step, false);
          // 如果是流程节点
        } else if(fromType == 1){
        	System.out.println("waiting guid gen....");
            String stepId = GUID.generate();
          System.out.println("waiting new funcstep....");
          FuncStep step = new FuncStep(stepId, transferObject.getFlowName(), _bizFlow);
          // 设置引用流程图的ID
          Subflow sf = new Subflow();
          // Only the referenced flow id is stored; the subflow's own contents are not loaded here.
          sf.setRefFlowId(transferObject.getFlowId());
          step.setSubflow(sf);
          _bizFlowManager.insertSubflow(new
                                              Rectangle((int)insertPoint.getX(),
              (int)insertPoint.getY(), FuncStepCell.DEFAULT_WIDTH,
              FuncStepCell.DEFAULT_HEIGHT), step, false);
        }
        // Reported as complete once the insertion returns.
        dtde.dropComplete(true);
      } catch (IOException ex) {
        ex.printStackTrace();
        // A failure to read the transfer data rejects the drop after it was accepted above.
        dtde.rejectDrop();
      } catch (UnsupportedFlavorException ex) {
        ex.printStackTrace();
        dtde.rejectDrop();
      }
    }
    else {
      // Drops without the node-item flavor are rejected outright.
      dtde.rejectDrop();
    }
  }

	/**
	 * mouse listeners
	 * 非设计状态下用鼠标点击了某个节点时，<br>
	 * 将节点类型和节点数据通知给所有的Click事件监听者<br>
	 */
	public void mouseClicked(MouseEvent e) {
		// Clicks are ignored while designing; only the run-time mode reports them.
		if(!isDesigning){
			Object cell = getFirstCellForLocation(e.getX(), e.getY());
			// The type stays -1 and the step stays null when no step cell is under the pointer.
			// Subflow is checked first, so a step that is both a subflow and a block is reported
			// as 1.
			int cellType = -1;
			FuncStep userObject = null;
			if (cell instanceof AbstractStepCell) {
				userObject = (FuncStep) ((AbstractStepCell) cell).getUserObject();
				if (userObject.isSubflow()) {
					cellType = 1;
				} else if(userObject.isBlock()){
	                cellType = 2;
	            } else {
	                cellType = 0;
	            }
			}
			
          // Listeners are called in the order they were added, even for clicks on empty space.
          Enumeration enums = clickListeners.elements();
	      while (enums.hasMoreElements()) {
			IFlowMouseClick clickListener = (IFlowMouseClick)enums.nextElement();
			clickListener.doMouseAction(e, cellType, userObject);	      		
	      }			
	    }	
	  }
     public void mousePressed(MouseEvent e) {}
     public void mouseReleased(MouseEvent e) {}
     public void mouseEntered(MouseEvent e) {}
     public void mouseExited(MouseEvent e) {}
     public void mouseDragged(MouseEvent e) {}

     private Object oldCell = null;// 记录前一个选中的流程节点
     /**
      * 将鼠标选中的节点变换成光标中的手状标志，
      * 并在鼠标指向一个FuncStepCell或SubflowCell的时候改变其边框
      */
     public void mouseMoved(MouseEvent e) {

         // The topmost cell under the pointer; this is null over empty canvas.
         Object cell = getFirstCellForLocation(e.getX(), e.getY());
         // 为了避免鼠标一直在同一个节点中而多次设置，则只在节点改变的时候设置
         if (oldCell == cell)
             return;

         // Only FuncStepCell and SubflowCell get the hand cursor, so block cells keep the default
         // cursor.
         if (cell != null && (cell instanceof FuncStepCell||cell instanceof SubflowCell))
             setCursor(new Cursor(Cursor.HAND_CURSOR));
         else
             setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

         if (cell != null && (cell instanceof FuncStepCell||cell instanceof SubflowCell))
             createBorder(cell, false);

         // Restores the default border on the previously hovered cell. createBorder ignores null
         // and non-step cells, so this is safe on the first move.
         createBorder(oldCell, true);

         // Remembered so the next move can restore this cell's border and skip repeat work.
         oldCell = cell;
     }

     /**
      * Non-step cells are ignored. The default border is a line in the element's colour with its
      * width truncated to int, so 1.5 becomes 1, or an empty border when the element has none.
      * The hover border is a lowered etched border.
      */
     public void createBorder(Object cell, boolean isDefaultBorder){
         if (cell != null && cell instanceof AbstractStepCell) {
             AbstractBizFlowElement element = (AbstractBizFlowElement) ((AbstractStepCell) cell).getUserObject();
             Color color = GraphUtils.getBorderColor(element);
			 double borderWidth = GraphUtils.getBorderWidth(element);

             Border border = null;
             Map map = new Hashtable();
             Map propertyMap = new HashMap();
             if (isDefaultBorder) {
                 border = GraphUtils.hasBorder(element) ? BorderFactory.createLineBorder(color,(int)borderWidth) : BorderFactory.createEmptyBorder();
             }
             else {
                 border = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
             }

 		     GraphConstants.setBorder(map, border);
             propertyMap.put(cell, map);
             // The border goes into the view attributes through the layout cache, so the step's
             // value object is not modified.
             this.getGraphLayoutCache().edit(propertyMap, null, null, null);
         }
     }



     @Override
     public String getToolTipText(MouseEvent event) {
         // A cell implementing IBizFlowCell supplies its own tooltip; other cells fall back to
         // their string value. The result is null for no event or no cell.
         if (event != null) {
             Object cell = getFirstCellForLocation(event.getX(), event.getY());
             if (cell != null) {
                 String s = convertValueToString(cell);
                 if (cell instanceof IBizFlowCell) {
                     s = ((IBizFlowCell) cell).getTooltip();
                 }
                 return s;
             }
         }
         return null;
     }

}

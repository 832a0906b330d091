/*
 * Builds and edits the JGraph view of a BizFlow value object, keeping the graph model and the
 * flow's step and transition lists in step with each other. Loading runs through
 * createBizFlowGraph. Each FuncStep in the flow is sent by its kind (route, subflow, text, block
 * or generic) to a create method. That method converts screen coordinates to model coordinates,
 * wraps the step in a cell, fills an attribute map, adds named ports and inserts the result
 * through updateModel. Transitions are then wired to ports found by id on the step cells already
 * in the model, so steps must be inserted before transitions. Inserts that make a new step or
 * transition also add its value object to the flow, and removeCellsAndRelatives removes cells,
 * their descendants and attached edges together with their value objects.
 */
package nc.ui.pub.bizflow;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import nc.ui.ml.NCLangRes;
import nc.ui.pub.style.Style;
import nc.vo.pub.bizflow.BizFlow;
import nc.vo.pub.bizflow.Block;
import nc.vo.pub.bizflow.FuncStep;
import nc.vo.pub.bizflow.NoopText;
import nc.vo.pub.bizflow.Route;
import nc.vo.pub.bizflow.Transition;

import org.jgraph.graph.CellView;
import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.Edge;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;
import org.jgraph.graph.ParentMap;
import org.jgraph.graph.Port;
import org.jgraph.graph.PortView;


/**
 * Its only instance state is the managed graph; the model, layout cache, selection model and
 * BizFlow are all reached through it, so a manager is tied to one graph.
 */
public class BizFlowManager {

    /**
     * The graph whose model, layout cache and BizFlow this manager reads and changes; being
     * transient, it is left out when an instance is serialized.
     */
    private transient BizFlowGraph _graph;

    public BizFlowManager(BizFlowGraph graph) {
        super();
        this._graph = graph;
    }

    /**
     * getDescendants returns the roots plus every cell below them, so ports come back along with
     * steps and edges. An empty model gives null rather than an empty list, so every caller must
     * check for null.
     */
    public static List getAllCellsInModel(GraphModel model) {
        Object[] roots = DefaultGraphModel.getRoots(model);
        List allCellsInModel = DefaultGraphModel.getDescendants(model, roots);
        if (allCellsInModel == null || allCellsInModel.size() == 0)
            return null;
        else
            return allCellsInModel;
    }

    /**
     * Keeps only cells of AbstractStepCell type, such as block, route, subflow and generic step
     * cells. Returns null, not an empty set, when the model is empty or holds no step cell.
     */
    public static Set getAllFuncStepsInModel(GraphModel model) {
        List allCellsInModel = getAllCellsInModel(model);
        if (allCellsInModel == null)
            return null;
        Set steps = new HashSet();
        Iterator it = allCellsInModel.iterator();
        while (it.hasNext()) {
            Object cell = it.next();
            if (cell instanceof AbstractStepCell)
                steps.add(cell);
        }
        if (steps.size() == 0)
            return null;
        else
            return steps;
    }

    /**
     * Same filter as getAllFuncStepsInModel, but for TransitionCell edges, with the same null
     * result when there are none.
     */
    public static Set getAllTransitionsInModel(GraphModel model) {
        List allCellsInModel = getAllCellsInModel(model);
        if (allCellsInModel == null)
            return null;
        Set trans = new HashSet();
        Iterator it = allCellsInModel.iterator();
        while (it.hasNext()) {
            Object cell = it.next();
            if (cell instanceof TransitionCell)
                trans.add(cell);
        }
        if (trans.size() == 0)
            return null;
        else
            return trans;
    }

    /**
     * Writes r as the bounds of cell. If propertyMap already has a map for the cell, that map is
     * reused so its other attributes are kept. Otherwise a new map holding only the bounds is
     * added under the cell.
     */
    protected void changeBounds(Object cell, Map propertyMap, Rectangle r) {
        if ((propertyMap != null) && (propertyMap.containsKey(cell))) {
            Map map = (Map) propertyMap.get(cell);
            GraphConstants.setBounds(map, r);
        } else {
            Map map = new Hashtable();
            GraphConstants.setBounds(map, r);
            propertyMap.put(cell, map);
        }
    }

    /**
     * Resolves both ends of a transition from ids stored in its value object. Step ids select the
     * step cell through getFuncStep, and port ids select one of that cell's child ports through
     * findPort. An end whose step or port is not found stays null, and the edge is inserted anyway
     * with only the ends that were found.
     */
    private void connectFuncStep(TransitionCell tCell) {
        Transition transVo = (Transition) tCell.getUserObject();
        String fromStepId = transVo.getFrom();
        String toStepId = transVo.getTo();
        String fromPortId = GraphUtils.getFromPort(transVo);
        String toPortId = GraphUtils.getToPort(transVo);
        // getFuncStep scans the model, so the step cells must already be inserted;
        // createBizFlowGraph runs createFuncSteps first for this reason.
        AbstractStepCell fromCell = getFuncStep(fromStepId);
        DefaultPort fPort = findPort(fromCell, fromPortId);
        if (fPort != null)
            tCell.setSource(fPort);
        AbstractStepCell toCell = getFuncStep(toStepId);
        DefaultPort tPort = findPort(toCell, toPortId);
        if (tPort != null)
            tCell.setTarget(tPort);
        // Inserting through the layout cache puts the edge into the model connected to fPort and
        // tPort, using the attributes already set on the cell by setAppearForTransition.
        _graph.getGraphLayoutCache().insertEdge(tCell, fPort, tPort);
    }

    /**
     * A null flow does nothing. Steps are built first because transitions look up their end cells
     * in the model.
     */
    public void createBizFlowGraph(BizFlow bf) {
        if (bf == null)
            return;
        createFuncSteps(bf);
        createGraphTransitions(bf.getTransitions());
        // Leaves the freshly loaded graph with nothing selected.
        _graph.getSelectionModel().clearSelection();
    }

    /**
     * A null funcStep creates a new step with a fresh GUID and the default name, backed by a
     * Block value. It is added to the flow and given default attributes. Otherwise the given
     * step's shape and icon are used.
     */
    protected BlockCell createBlock(Rectangle rect, Map viewMap, FuncStep funcStep) {
        // rect is in screen coordinates, and fromScreen maps its corner into model coordinates.
        // The int casts truncate, so 10.7 becomes 10. Width and height are taken as given.
        Point2D realP = _graph.fromScreen(new Point2D.Double(rect.x, rect.y));
        int ulx = (int) realP.getX();
        int uly = (int) realP.getY();
        Rectangle bounds = new Rectangle(ulx, uly, rect.width, rect.height);

        // A new block keeps a rectangle shape and no icon path. An existing step takes both from
        // its own stored attributes.
        FuncStep userObject = null;
        int shapeStyle = FuncStepCell.SHAPE_RECTANGLE;
        String iconClsPath = null;
        if (funcStep == null) {
            BizFlow bf = _graph.getBizFlow();
            userObject = new FuncStep(GUID.generate(), NCLangRes.getInstance().getStrByID(
                    "flowdesk", "UPPflowdesk-000062")
, bf);
            userObject.setBlock(new Block());
            bf.getFuncSteps().add(userObject);
            // Stores the default appearance in the step's extended attributes before
            // setAppearForCell, which is given the same step, builds the cell's attribute map.
            genDefaultExtAttr4FuncStep(bounds, userObject);
        } else {
            userObject = funcStep;
            shapeStyle = GraphUtils.getShapeStyle(funcStep);
            iconClsPath = funcStep.getIcon();
        }
        BlockCell bCell = new BlockCell(userObject);
        bCell.setShapeStyle(shapeStyle);
        Map map = new Hashtable();
        GraphConstants.setBounds(map, bounds);
        // For a new block iconClsPath is still null, so setAppearForCell skips its icon branch
        // even though the defaults set UseIcon.
        setAppearForCell(map, userObject, iconClsPath);
        // The cell's own map goes into viewMap first. createOtherPorts then adds one entry per
        // port to the same map, so a single insert carries the cell and all its ports.
        viewMap.put(bCell, map);
        createOtherPorts(shapeStyle, bCell, viewMap);
        return bCell;
    }

    /**
     * Unlike createBlock, the caller always supplies the step and it is dereferenced in both
     * branches. With isLoadFromBFDL true the step already belongs to the flow and brings its own
     * shape and icon. With false it is treated as new: it is added to the flow's step list, given
     * default attributes and a foreground colour, and kept as a rectangle.
     */
    protected FuncStepCell createFuncStep(Rectangle rect, Map viewMap, FuncStep funcStep, boolean isLoadFromBFDL) {
        Point2D realP = _graph.fromScreen(new Point2D.Double(rect.x, rect.y));
        int ulx = (int) realP.getX();
        int uly = (int) realP.getY();
        Rectangle bounds = new Rectangle(ulx, uly, rect.width, rect.height);

        FuncStep userObject = null;
        int shapeStyle = FuncStepCell.SHAPE_RECTANGLE;
        String iconClsPath = null;
        // The map is created before the branch because the new-step branch already writes a
        // foreground colour into it.
        Map map = new Hashtable();
        if (isLoadFromBFDL) {
            userObject = funcStep;
            shapeStyle = GraphUtils.getShapeStyle(funcStep);
            iconClsPath = funcStep.getIcon();
        } else {
            BizFlow bf = _graph.getBizFlow();
            userObject = funcStep;
            bf.getFuncSteps().add(userObject);
            genDefaultExtAttr4FuncStep(bounds, userObject);
            GraphConstants.setForeground(map, new Color(219886162));
        }
        FuncStepCell stepCell = new FuncStepCell(userObject);
        stepCell.setShapeStyle(shapeStyle);
        GraphConstants.setBounds(map, bounds);
        setAppearForCell(map, userObject, iconClsPath);
        viewMap.put(stepCell, map);
        createOtherPorts(shapeStyle, stepCell, viewMap);
        return stepCell;
    }

    /**
     * Elements of the flow's list that are not FuncStep instances are skipped without error.
     */
    private void createFuncSteps(BizFlow bf) {
        List funcSteps = bf.getFuncSteps();
        Iterator it = funcSteps.iterator();
        while (it.hasNext()) {
            Object mayBeFuncStep = it.next();
            if (mayBeFuncStep instanceof FuncStep)
                insertFuncStep((FuncStep) mayBeFuncStep);
        }
    }

    /**
     * Creates one TransitionCell per Transition in the list and ignores any other element. Each
     * cell is styled before it is connected, so its attributes are in place when connectFuncStep
     * inserts it.
     */
    private void createGraphTransitions(List list) {
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            Object transObj = iter.next();
            if (transObj instanceof Transition) {
                Transition transVo = (Transition) transObj;
                TransitionCell tCell = new TransitionCell();
                tCell.setUserObject(transVo);
                // Styles the cell's own attribute map rather than a separate view map, because
                // insertEdge inserts the cell together with the attributes it already holds.
                setAppearForTransition(tCell.getAttributes(), transVo);
                connectFuncStep(tCell);
            }
        }
    }

    /**
     * Adds a fixed set of named ports to stepCell for the given shape and records each port's
     * offset in attributes, keyed by the port itself. The names are the ids that transitions store
     * and findPort matches on, so renaming a port means stored port ids no longer find it.
     * Rectangle, circle and parallelogram get eight ports, diamond and rotundity get four, and any
     * other shape gets none.
     */
    public void createOtherPorts(int shape, AbstractStepCell stepCell, Map attributes) {
        // Port offsets are given in per-mille of the cell bounds
        int u = GraphConstants.PERMILLE;

        // Rectangle: ports sit at the corners and edge midpoints. With u = 1000, TopCenter is at
        // (500, 0), halfway along the top edge, and BottomRight is at (1000, 1000).
        if (shape == FuncStepCell.SHAPE_RECTANGLE) {

            Map portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point(0, 0));
            DefaultPort dp = new DefaultPort("TopLeft");
            attributes.put(dp, portMap);
            stepCell.add(dp);

            portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point(u / 2, 0));
            dp = new DefaultPort("TopCenter");
            attributes.put(dp, portMap);
            stepCell.add(dp);

            portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point(u, 0));
            dp = new DefaultPort("TopRight");
            attributes.put(dp, portMap);
            stepCell.add(dp);

            portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point(0, u / 2));
            dp = new DefaultPort("MiddleLeft");
            attributes.put(dp, portMap);
            stepCell.add(dp);

            portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point(u, u / 2));
            dp = new DefaultPort("MiddleRight");
            attributes.put(dp, portMap);
            stepCell.add(dp);

            portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point(0, u));
            dp = new DefaultPort("BottomLeft");
            attributes.put(dp, portMap);
            stepCell.add(dp);

            portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point(u / 2, u));
            dp = new DefaultPort("BottomCenter");
            attributes.put(dp, portMap);
            stepCell.add(dp);

            portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point(u, u));
            dp = new DefaultPort("BottomRight");
            attributes.put(dp, portMap);
            stepCell.add(dp);

        } else if (shape == FuncStepCell.SHAPE_CIRCLE) {
            // Circle: the four corner ports move in to 15% and 85% of the box, (int) (1000 * .15)
            // = 150 and 850, so they sit inside the box corners, nearer the outline. The edge
            // midpoints stay as for the rectangle.
            Map portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point((int) (u * .15), (int) (u * .15)));
            DefaultPort dp = new DefaultPort("TopLeft");
            attributes.put(dp, portMap);
            stepCell.add(dp);

            portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point(u / 2, 0));
            dp = new DefaultPort("TopCenter");
            attributes.put(dp, portMap);
            stepCell.add(dp);

            portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point((int) (u * .85), (int) (u * .15)));
            dp = new DefaultPort("TopRight");
            attributes.put(dp, portMap);
            stepCell.add(dp);

            portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point(0, u / 2));
            dp = new DefaultPort("MiddleLeft");
            attributes.put(dp, portMap);
            stepCell.add(dp);

            portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point(u, u / 2));
            dp = new DefaultPort("MiddleRight");
            attributes.put(dp, portMap);
            stepCell.add(dp);

            portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point((int) (u * .15), (int) (u * .85)));
            dp = new DefaultPort("BottomLeft");
            attributes.put(dp, portMap);
            stepCell.add(dp);

            portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point(u / 2, u));
            dp = new DefaultPort("BottomCenter");
            attributes.put(dp, portMap);
            stepCell.add(dp);

            portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point((int) (u * .85), (int) (u * .85)));
            dp = new DefaultPort("BottomRight");
            attributes.put(dp, portMap);
            stepCell.add(dp);

        } else if (shape == FuncStepCell.SHAPE_DIAMOND) {
            // Diamond: only four ports, at the midpoints of the bounding box edges, where the
            // diamond's vertices lie.
            Map portMap = new Hashtable();

            portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point(u / 2, 0));
            DefaultPort dp = new DefaultPort("TopCenter");
            attributes.put(dp, portMap);
            stepCell.add(dp);

            portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point(0, u / 2));
            dp = new DefaultPort("MiddleLeft");
            attributes.put(dp, portMap);
            stepCell.add(dp);

            portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point(u, u / 2));
            dp = new DefaultPort("MiddleRight");
            attributes.put(dp, portMap);
            stepCell.add(dp);

            portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point(u / 2, u));
            dp = new DefaultPort("BottomCenter");
            attributes.put(dp, portMap);
            stepCell.add(dp);
        } else if (shape == FuncStepCell.SHAPE_ROTUNDITY) {

            // Rotundity: the side ports are not on the box edges but at one third and two thirds
            // of the width. With integer division that is 1000 / 3 = 333 and 2 * 1000 / 3 = 666.
            Map portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point(u / 2, 0));
            DefaultPort dp = new DefaultPort("TopCenter");
            attributes.put(dp, portMap);
            stepCell.add(dp);

            portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point(u / 3, u / 2));
            dp = new DefaultPort("MiddleLeft");
            attributes.put(dp, portMap);
            stepCell.add(dp);

            portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point(2 * u / 3, u / 2));
            dp = new DefaultPort("MiddleRight");
            attributes.put(dp, portMap);
            stepCell.add(dp);

            portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point(u / 2, u));
            dp = new DefaultPort("BottomCenter");
            attributes.put(dp, portMap);
            stepCell.add(dp);

        } else if (shape == FuncStepCell.SHAPE_PARALLELOGRAM) {

            // Parallelogram: offsets follow the slanted sides. TopLeft starts a quarter in (250),
            // the side midpoints sit at 125 and 875, and BottomRight is at three quarters (750).
            // TopRight and BottomLeft stay on the box corners.
            Map portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point(u / 4, 0));
            DefaultPort dp = new DefaultPort("TopLeft");
            attributes.put(dp, portMap);
            stepCell.add(dp);

            portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point(u / 2, 0));
            dp = new DefaultPort("TopCenter");
            attributes.put(dp, portMap);
            stepCell.add(dp);

            portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point(u, 0));
            dp = new DefaultPort("TopRight");
            attributes.put(dp, portMap);
            stepCell.add(dp);

            portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point(u / 8, u / 2));
            dp = new DefaultPort("MiddleLeft");
            attributes.put(dp, portMap);
            stepCell.add(dp);

            portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point(7 * u / 8, u / 2));
            dp = new DefaultPort("MiddleRight");
            attributes.put(dp, portMap);
            stepCell.add(dp);

            portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point(0, u));
            dp = new DefaultPort("BottomLeft");
            attributes.put(dp, portMap);
            stepCell.add(dp);

            portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point(u / 2, u));
            dp = new DefaultPort("BottomCenter");
            attributes.put(dp, portMap);
            stepCell.add(dp);

            portMap = new Hashtable();
            GraphConstants.setOffset(portMap, new Point(3 * u / 4, u));
            dp = new DefaultPort("BottomRight");
            attributes.put(dp, portMap);
            stepCell.add(dp);
        }


    }

    /**
     * Same steps as createBlock, but for routes. A null funcStep yields a new step with a fresh
     * GUID, a name from the language resources and an empty Route attached. That step is added to
     * the flow and given default attributes.
     */
    protected RouteCell createRoute(Rectangle rect, Map viewMap, FuncStep funcStep) {
        Point2D realP = _graph.fromScreen(new Point2D.Double(rect.x, rect.y));
        int ulx = (int) realP.getX();
        int uly = (int) realP.getY();
        Rectangle bounds = new Rectangle(ulx, uly, rect.width, rect.height);

        FuncStep userObject = null;
        int shapeStyle = FuncStepCell.SHAPE_RECTANGLE;
        String iconClsPath = null;

        if (funcStep == null) {
            BizFlow bf = _graph.getBizFlow();
            userObject = new FuncStep(GUID.generate(), NCLangRes.getInstance().getStrByID(
                    "flowdesk", "UPPflowdesk-000063")
, bf);
            // Attaching the Route is what later makes insertFuncStep send this step to insertRoute
            // when the flow is loaded again.
            Route r = new Route();
            userObject.setRoute(r);
            bf.getFuncSteps().add(userObject);
            genDefaultExtAttr4FuncStep(bounds, userObject);
        } else {
            userObject = funcStep;
            shapeStyle = GraphUtils.getShapeStyle(funcStep);
            iconClsPath = funcStep.getIcon();
        }
        RouteCell rCell = new RouteCell(userObject);
        rCell.setShapeStyle(shapeStyle);
        Map map = new Hashtable();
        GraphConstants.setBounds(map, bounds);
        setAppearForCell(map, userObject, iconClsPath);
        viewMap.put(rCell, map);
        createOtherPorts(shapeStyle, rCell, viewMap);
        return rCell;
    }

    /**
     * Follows the same load-or-new rule as createFuncStep. A new subflow keeps the circle shape
     * chosen here. A loaded one takes its shape from its stored attributes.
     */
    protected SubflowCell createSubflow(Rectangle rect, Map viewMap, FuncStep funcStep,
            boolean isLoadFromBFDL) {
        Point2D realP = _graph.fromScreen(new Point2D.Double(rect.x, rect.y));
        int ulx = (int) realP.getX();
        int uly = (int) realP.getY();
        Rectangle bounds = new Rectangle(ulx, uly, rect.width, rect.height);

        FuncStep userObject = null;
        int shapeStyle = FuncStepCell.SHAPE_CIRCLE;
        String iconClsPath = null;
        if (isLoadFromBFDL) {
            userObject = funcStep;
            shapeStyle = GraphUtils.getShapeStyle(funcStep);
            iconClsPath = funcStep.getIcon();
        } else {
            BizFlow bf = _graph.getBizFlow();
            userObject = funcStep;
            bf.getFuncSteps().add(userObject);
            genDefaultExtAttr4FuncStep(bounds, userObject);
            // These entries overwrite ShapeStyle and the colours that genDefaultExtAttr4FuncStep
            // just wrote, so they must come after that call. What is stored then matches the look
            // a new subflow is given.
            userObject.getExtendedAttributes().put("ShapeStyle", "1");
            userObject.getExtendedAttributes().put("Background", "r=213,g=219,b=184");
            userObject.getExtendedAttributes().put("BorderColor", "r=166,g=172,b=127");
            userObject.getExtendedAttributes().put("TextColor", "Color.black");
        }
        SubflowCell sfCell = new SubflowCell(userObject);
        sfCell.setShapeStyle(shapeStyle);
        Map map = new Hashtable();
        GraphConstants.setBounds(map, bounds);
        setAppearForCell(map, userObject, iconClsPath);
        viewMap.put(sfCell, map);
        createOtherPorts(shapeStyle, sfCell, viewMap);
        return sfCell;
    }

    /**
     * Works like createBlock, but a new step gets an empty NoopText and a different resource name.
     * Unlike the other create methods it adds no ports, so viewMap holds only the cell's own map.
     */
    protected TextCell createText(Rectangle rect, Map viewMap, FuncStep funcStep) {
        Point2D realP = _graph.fromScreen(new Point2D.Double(rect.x, rect.y));
        int ulx = (int) realP.getX();
        int uly = (int) realP.getY();
        Rectangle bounds = new Rectangle(ulx, uly, rect.width, rect.height);

        FuncStep userObject = null;
        int shapeStyle = AbstractStepCell.SHAPE_RECTANGLE;

        if (funcStep == null) {
            BizFlow bf = _graph.getBizFlow();
            userObject = new FuncStep(GUID.generate(), NCLangRes.getInstance().getStrByID(
                    "flowdesk", "UPPflowdesk-000061")
, bf);
            NoopText t = new NoopText();
            userObject.setNoopText(t);
            bf.getFuncSteps().add(userObject);
            genDefaultExtAttr4FuncStep(bounds, userObject);
            // Removing UseIcon after the defaults are written leaves new text steps without that
            // attribute in their stored appearance.
            userObject.getExtendedAttributes().remove("UseIcon");
        } else {
            userObject = funcStep;
            shapeStyle = GraphUtils.getShapeStyle(funcStep);
        }
        TextCell tCell = new TextCell(userObject, false);
        tCell.setShapeStyle(shapeStyle);
        Map map = new Hashtable();
        GraphConstants.setBounds(map, bounds);
        // A null icon path keeps setAppearForCell out of its icon branch whatever the step's
        // attributes say.
        setAppearForCell(map, userObject, null);
        viewMap.put(tCell, map);

        return tCell;
    }

    /**
     * Builds a styled edge between two port views using explicit line settings and inserts it
     * straight into the model. Unlike insertTransition it creates no Transition value object and
     * changes no BizFlow list. Both port views must be non-null because their cells are read.
     */
    @Deprecated
    private TransitionCell createTransition(Point start, Point end, PortView source,
            PortView target, float lineWidth, int lineStyle, Color transitionColor, boolean isRouting,
            boolean updateCollection) {
        // Both end points are mapped from screen to model coordinates and stored as the edge's
        // two-point path.
        Point2D p = _graph.fromScreen(new Point2D.Double(start.getX(), start.getY()));
        Point2D p2 = _graph.fromScreen(new Point2D.Double(end.getX(), end.getY()));
        ArrayList list = new ArrayList();
        list.add(p);
        list.add(p2);

        Map map = new Hashtable();
        GraphConstants.setPoints(map, list);
        if (isRouting)
            GraphConstants.setRouting(map, GraphConstants.ROUTING_SIMPLE);

        GraphConstants.setLineStyle(map, lineStyle);
        GraphConstants.setLineColor(map, transitionColor);
        GraphConstants.setLineWidth(map, lineWidth);
        GraphConstants.setLineEnd(map, GraphConstants.ARROW_TECHNICAL);
        GraphConstants.setEndFill(map, true);
        GraphConstants.setEndSize(map, 10);
        GraphConstants.setFont(map, new Font("Dialog", Font.PLAIN, 12));
        GraphConstants.setOpaque(map, true);

        Map viewMap = new Hashtable();
        TransitionCell transition = new TransitionCell();
        viewMap.put(transition, map);
        Object[] insert = new Object[] { transition };

        ConnectionSet cs = new ConnectionSet();

        // This overload connects source and target in one call, as the edge's source and target
        // ports respectively.
        cs.connect(transition, source.getCell(), target.getCell());

        _graph.getModel().insert(insert, viewMap, cs, null, null);

        return transition;
    }

    /**
     * Picks the non-port cell whose centre is nearest the selected cell's centre, searching only
     * within a 90-degree cone in the given direction. Direction 1 searches downward (larger y,
     * since screen y grows downward), 2 left, 3 right, and any other value upward. Returns null
     * when no cell lies in the cone.
     */
    public Object findNearestCell(Object selectedCell, int direction) {
        List cellSet = getAllCellsInModel(_graph.getModel());
        if ((cellSet == null) || (cellSet.size() == 0))
            return null;
        Object[] cells = cellSet.toArray();
        // With no selection, or a selection whose centre cannot be found, the first cell in
        // descendant order is returned.
        if (selectedCell == null)
            return cells[0];
        Point centerOfSelectedCell = getCenter(selectedCell);
        if (centerOfSelectedCell == null)
            return cells[0];

        Object nearestCell = null;
        double minDistance = Double.MAX_VALUE;
        for (int i = 0; i < cells.length; i++) {
            if ((cells[i] != selectedCell) && !(cells[i] instanceof Port)) {
                Point centerOfCell = getCenter(cells[i]);
                // ref shares x with the candidate and y with the selection, so the three points
                // form a right triangle and absOfTan is vertical leg over horizontal leg. Example:
                // selection (100,100), candidate (130,160): ref (130,100), legs 60 and 30,
                // absOfTan 2, dist about 67.1, so the candidate counts for direction 1 only.
                // Straight above or below gives x/0 = Infinity, which counts for up or down. An
                // identical centre gives NaN, which fails every test.
                Point ref = new Point(centerOfCell.x, centerOfSelectedCell.y);
                double dist = centerOfSelectedCell.distance(centerOfCell);
                double absOfTan = (centerOfCell.distance(ref)) / (ref.distance(centerOfSelectedCell));
                switch (direction) {
                    case 1:
                        // The strict < comparison keeps the first candidate found when two are
                        // equally distant.
                        if ((centerOfCell.y >= centerOfSelectedCell.y) && (dist < minDistance)
                                && (absOfTan >= 1)) {
                            minDistance = dist;
                            nearestCell = cells[i];
                        }
                        break;
                    case 2:
                        if ((centerOfCell.x <= centerOfSelectedCell.x) && (dist < minDistance)
                                && (absOfTan <= 1)) {
                            minDistance = dist;
                            nearestCell = cells[i];
                        }
                        break;
                    case 3:
                        if ((centerOfCell.x >= centerOfSelectedCell.x) && (dist < minDistance)
                                && (absOfTan <= 1)) {
                            minDistance = dist;
                            nearestCell = cells[i];
                        }
                        break;
                    default:
                        if ((centerOfCell.y <= centerOfSelectedCell.y) && (dist < minDistance)
                                && (absOfTan >= 1)) {
                            minDistance = dist;
                            nearestCell = cells[i];
                        }
                        break;
                }
            }
        }
        return nearestCell;
    }

    /**
     * Searches only the step cell's direct children for a DefaultPort whose user object equals
     * portId, which means one of the names given in createOtherPorts. A null id, a null cell or no
     * match gives null, and connectFuncStep then leaves that end of the edge unset.
     */
    private DefaultPort findPort(AbstractStepCell stepCell, String portId) {
        if ((portId == null) || (stepCell == null))
            return null;
        int iPortCount = stepCell.getChildCount();
        for (int i = 0; i < iPortCount; i++) {
            TreeNode node = stepCell.getChildAt(i);
            if (node instanceof DefaultPort)
                if (portId.equals(((DefaultPort) node).getUserObject()))
                    return (DefaultPort) node;
        }
        return null;
    }

    /**
     * Writes the default appearance of a new step as string-valued extended attributes, replacing
     * any entries with the same names. Colours use the r=..,g=..,b=.. text form. Dimension stores
     * the model-coordinate bounds passed in, which GraphUtils.getDimension later reads back when
     * the flow is loaded.
     */
    private void genDefaultExtAttr4FuncStep(Rectangle bounds, FuncStep funcStep) {
        Map attrs = funcStep.getExtendedAttributes();
        attrs.put("Dimension", GraphUtils.getRect(bounds));
        attrs.put("ShapeStyle", "0");
        // The Font entry joins the style's font name with two more fields, separated by
        // semicolons.
        attrs.put("Font", Style.getFontname() + ";0;12");
        attrs.put("TextColor", "r=27,g=50,b=82");
        attrs.put("TextPosition", "1");
        attrs.put("Background", "r=214,g=224,b=243");
        attrs.put("HasBorder", "true");
        attrs.put("BorderColor", "r=89,g=129,b=202");
        attrs.put("BorderWidth", "1");
        attrs.put("Opaque", "true");
        attrs.put("UseIcon", "true");
        attrs.put("gradientColor", "r=214,g=224,b=243");
        attrs.put("gradientDirection", "north");
    }

    /**
     * Stores the routing choice as text; setAppearForTransition later turns routing on only for
     * the value SIMPLE. The arrow entries are three semicolon-separated fields.
     */
    private void genDefaultExtAttr4Transition(Transition transVo, boolean isRouting) {
        Map attrs = transVo.getExtendedAttributes();
        if (isRouting)
            attrs.put("RoutingType", "SIMPLE");
        else
            attrs.put("RoutingType", "NOROUTING");

        attrs.put("LineColor", "r=147,g=147,b=147");
        attrs.put("LineWidth", "1");
        attrs.put("LineType", "0");
        attrs.put("StartArrow", "0;8;false");
        attrs.put("EndArrow", "4;8;false");
        attrs.put("Opaque", "true");
    }

    /**
     * Prefers bounds from a pending attribute map for the cell, which lets callers measure a cell
     * that is not yet in the view. Otherwise it asks the cell's view. Rectangle2D.getBounds()
     * widens to the smallest enclosing int rectangle.
     */
    public Rectangle getBounds(Object cell, Map propertyMap) {
        if ((propertyMap != null) && (propertyMap.containsKey(cell))) {
            Map map = (Map) propertyMap.get(cell);
            return GraphConstants.getBounds(map).getBounds();
        } else {
            // The view path needs the cell to be mapped in the layout cache, since getView creates
            // no view.
            CellView view = getView(cell);
            return view.getBounds().getBounds();
        }
    }

    /**
     * Always measures through the view (null property map) and halves with integer division. For
     * example, bounds (10, 20, 101, 50) give a centre of (60, 45).
     */
    private Point getCenter(Object cell) {
        if (cell == null)
            return null;
        Rectangle r = getBounds(cell, null);
        return new Point(r.x + r.width / 2, r.y + r.height / 2);
    }

    /**
     * Walks every step cell in the model and returns the first whose FuncStep id equals ID. Order
     * among equal ids follows HashSet iteration. A null ID or no match gives null. Each call
     * rebuilds the full cell list, so connecting n transitions scans the model 2n times.
     */
    public AbstractStepCell getFuncStep(String ID) {
        Set allActs = getAllFuncStepsInModel(_graph.getModel());
        if (allActs != null) {
            Iterator it = allActs.iterator();
            while (it.hasNext()) {
                AbstractStepCell cell = (AbstractStepCell) it.next();
                FuncStep userobj = (FuncStep) cell.getUserObject();
                String curID = userobj.getId();
                if ((curID != null) && curID.equals(ID))
                    return cell;
            }
        }
        return null;
    }

    /**
     * type 0 matches generic steps by their function id, and type 1 matches subflow steps by the
     * id of the flow they refer to. Any other type matches nothing and returns null.
     */
    public AbstractStepCell getFuncStepByRealId(int type, String realId) {
        Set allActs = getAllFuncStepsInModel(_graph.getModel());
        if (allActs != null) {
            Iterator it = allActs.iterator();
            while (it.hasNext()) {
                AbstractStepCell cell = (AbstractStepCell) it.next();
                FuncStep userobj = (FuncStep) cell.getUserObject();
                if (userobj.isGeneric() && (type == 0)) {
                    String curID = userobj.getFunId();
                    if ((curID != null) && curID.equals(realId))
                        return cell;
                }
                else if (userobj.isSubflow() && (type == 1)) {
                    String curID = userobj.getSubflow().getRefFlowId();
                    if ((curID != null) && curID.equals(realId))
                        return cell;
                }
            }
        }
        return null;
    }

    /**
     * Copies the first rectangle so the caller's array is not changed, then grows the copy through
     * computeUnion, which writes the union into its last argument. For example, (0,0,10,10) and
     * (20,5,10,10) give (0,0,30,15). A null or empty array gives null.
     */
    protected Rectangle getUnionBounds(Rectangle[] rects) {

        if ((rects == null) || (rects.length <= 0))
            return null;

        Rectangle unionRect = null;

        for (int i = 0; i < rects.length; i++) {
            if (unionRect == null)
                unionRect = new Rectangle(rects[i]);
            else {
                SwingUtilities.computeUnion(rects[i].x, rects[i].y, rects[i].width, rects[i].height,
                        unionRect);
            }
        }

        return unionRect;
    }

    /**
     * getMapping with create set to false returns the existing view or null and never makes a new
     * one.
     */
    public CellView getView(Object cell) {
        return _graph.getGraphLayoutCache().getMapping(cell, false);
    }

    /**
     * Passes viewMap as the fourth argument. updateModel copies it into a new property map, so the
     * block ends up inserted with the same attributes as a generic step, whose insert passes the
     * map as propertyMap.
     */
    public void insertBlock(Rectangle rect, FuncStep funcStep) {
        Map viewMap = new Hashtable();
        BlockCell bCell = createBlock(rect, viewMap, funcStep);
        updateModel(new Object[] { bCell }, null, null, viewMap, "MessageInsertingBlock", true);
    }

    /**
     * The test order sets precedence: a step holding both a route and a subflow is shown as a
     * route. A step with none of the four parts becomes a generic step. Route, text and block
     * receive the existing step, so their create methods take the existing-step branch. Subflow
     * and generic pass true for the same reason.
     */
    private void insertFuncStep(FuncStep funcStep) {
        Rectangle stepRect = GraphUtils.getDimension(funcStep);
        if (funcStep.getRoute() != null) {
            insertRoute(stepRect, funcStep);
        }
        else if (funcStep.getSubflow() != null) {
            insertSubflow(stepRect, funcStep, true);
        }
        else if (funcStep.getNoopText() != null) {
            insertText(stepRect, funcStep);
        }
        else if (funcStep.getBlock() != null) {
            insertBlock(stepRect, funcStep);
        }
        else {
            insertGenericFuncStep(stepRect, funcStep, true);
        }
    }

    /**
     * With isLoadFromBFDL false, funcStep is added to the flow by createFuncStep. With true, it is
     * assumed to be in the flow already.
     */
    public void insertGenericFuncStep(Rectangle rect, FuncStep funcStep, boolean isLoadFromBFDL) {
        FuncStepCell stepCell = null;
        Map viewMap = new Hashtable();
        stepCell = createFuncStep(rect, viewMap, funcStep, isLoadFromBFDL);
        updateModel(new Object[] { stepCell }, viewMap, null, null, "MessageInsertingGenericFuncStep", true);
    }

    /**
     * A null funcStep makes a new route step and adds it to the flow. A given step is only drawn.
     */
    public void insertRoute(Rectangle rect, FuncStep funcStep) {
        Map viewMap = new Hashtable();
        RouteCell rCell = createRoute(rect, viewMap, funcStep);
        updateModel(
                new Object[] { rCell },
                null,
                null,
                viewMap,
                "MessageInsertingRoute"
,
                true);
    }

    /**
     * Same load-or-new rule as insertGenericFuncStep, through createSubflow.
     */
    public void insertSubflow(Rectangle rect, FuncStep funcStep, boolean isLoadFromBFDL) {
        Map viewMap = new Hashtable();
        SubflowCell sfCell = createSubflow(rect, viewMap, funcStep, isLoadFromBFDL);
        updateModel(
                new Object[] { sfCell },
                null,
                null,
                viewMap,
                "MessageInsertingSubflow"
,
                true);
    }

    /**
     * A null funcStep makes a new text step and adds it to the flow. A text cell is inserted
     * without ports.
     */
    public void insertText(Rectangle rect, FuncStep funcStep) {
        Map viewMap = new Hashtable();
        TextCell tCell = createText(rect, viewMap, funcStep);
        updateModel(
                new Object[] { tCell },
                null,
                null,
                viewMap,
                "MessageInsertingText"
,
                true);
    }

    /**
     * Creates a Transition with a fresh GUID and a name from the language resources, stores
     * default attributes in it, then styles the edge from those same attributes so the stored look
     * and the drawn look agree. Either port view may be null, leaving that end unconnected. After
     * the model insert the value object joins the flow's transition list, and
     * removeCellsAndRelatives undoes both.
     */
    public TransitionCell insertTransition(Point start, Point end, PortView source, PortView target,
            boolean isRouting) {
        TransitionCell transCell = new TransitionCell();
        Transition transVo = new Transition(GUID.generate(), "", NCLangRes.getInstance().getStrByID(
                "flowdesk", "UPPflowdesk-000064")
);
        transCell.setUserObject(transVo);
        genDefaultExtAttr4Transition(transVo, isRouting);
        Map viewMap = new Hashtable();
        Map map = new Hashtable();
        // Start and end arrive in screen coordinates and are stored as the edge's two-point path
        // in model coordinates.
        Point2D p = _graph.fromScreen(new Point2D.Double(start.getX(), start.getY()));
        Point2D p2 = _graph.fromScreen(new Point2D.Double(end.getX(), end.getY()));
        ArrayList list = new ArrayList();
        list.add(p);
        list.add(p2);
        GraphConstants.setPoints(map, list);
        setAppearForTransition(map, transVo);

        viewMap.put(transCell, map);
        Object[] insert = new Object[] { transCell };
        ConnectionSet cs = new ConnectionSet();
        // In this overload the boolean chooses the end: true connects the source and false
        // connects the target.
        if (source != null)
            cs.connect(transCell, source.getCell(), true);
        if (target != null)
            cs.connect(transCell, target.getCell(), false);
        _graph.getModel().insert(insert, viewMap, cs , null, null);

        _graph.getBizFlow().getTransitions().add(transVo);
        return transCell;
    }

    /**
     * Ports cannot be deleted on their own. They are dropped from the request and go only with
     * their owning cell. If only ports were passed, nothing happens.
     */
    public void removeCellsAndRelatives(Object[] cellsToDelete) {
        Set ports = new HashSet();
        for (int i = 0; i < cellsToDelete.length; i++) {
            if (cellsToDelete[i] instanceof Port)
                ports.add(cellsToDelete[i]);
        }

        // Building a HashSet also removes duplicate entries before the descendants are gathered.
        Set ctd = new HashSet(Arrays.asList(cellsToDelete));
        ctd.removeAll(ports);
        if (ctd.size() == 0)
            return;
        cellsToDelete = ctd.toArray();

        // getDescendants adds each cell's children, such as its ports, and getEdges adds every
        // edge attached to any of them, so no transition is left pointing at a removed step.
        List realCellsToDel = DefaultGraphModel.getDescendants(_graph.getModel(), cellsToDelete);
        Set edges = DefaultGraphModel.getEdges(_graph.getModel(), realCellsToDel.toArray());
        realCellsToDel.addAll(edges);

        // The model removal comes first. The loop then removes the matching value objects from the
        // flow: step cells from the step list and edges from the transition list. Other cells,
        // such as ports, change no list.
        _graph.getModel().remove(realCellsToDel.toArray());

        Iterator iter = realCellsToDel.iterator();
        DefaultGraphCell cell = null;
        while (iter.hasNext()) {
            // The cast expects every removed object to be a DefaultGraphCell, which holds for the
            // ports and cells this class creates.
            cell = (DefaultGraphCell) iter.next();
            if (cell instanceof AbstractStepCell)
                _graph.getBizFlow().getFuncSteps().remove(cell.getUserObject());
            else if (cell instanceof Edge)
                _graph.getBizFlow().getTransitions().remove(cell.getUserObject());
        }
    }

    /**
     * Turns the step's stored appearance into JGraph attributes in map: fill, gradient, border,
     * icon, text position, font, colour, opacity and alignment.
     */
    private void setAppearForCell(Map map, FuncStep userObject, String iconClsPath) {

        GraphConstants.setBackground(map, GraphUtils.getBackground(userObject));
        GraphConstants.setGradientColor(map, GraphUtils.getGradientColor(userObject));
        // With no border, the border keys are marked for removal, so applying the map also clears
        // a border the cell had before.
        if (GraphUtils.hasBorder(userObject))
            GraphConstants.setBorderColor(map, GraphUtils.getBorderColor(userObject));
        else
            GraphConstants
                    .setRemoveAttributes(map, new Object[] { "border", "bordercolor" });
        GraphConstants.setLineWidth(map, GraphUtils.getBorderWidth(userObject));
        // Icon and text position are applied only when the step asks for an icon and a path was
        // passed. Loaded steps pass their own icon path and new ones pass null.
        if (GraphUtils.isUseIcon(userObject) && (iconClsPath != null)) {
            byte[] bIconContent = userObject.getIconContent();
            // An icon path without icon bytes still sets the text position but no icon.
            if ((bIconContent != null) && (bIconContent.length > 0))
                GraphConstants.setIcon(map, GraphUtils.getImageIcon(userObject));
            int textPosition = GraphUtils.getTextPosition(userObject);
            switch (textPosition) {
                case AbstractStepCell.LEFT_ICON_RIGHT_TEXT:
                    GraphConstants.setHorizontalTextPosition(map, SwingConstants.RIGHT);
                    GraphConstants.setVerticalTextPosition(map, SwingConstants.CENTER);
                    break;
                case AbstractStepCell.LEFT_TEXT_RIGHT_ICON:
                    GraphConstants.setHorizontalTextPosition(map, SwingConstants.LEFT);
                    GraphConstants.setVerticalTextPosition(map, SwingConstants.CENTER);
                    break;
                // The top and bottom cases set only the vertical text position and leave the
                // horizontal one as it was.
                case AbstractStepCell.TOP_ICON_BOTTOM_TEXT:
                    GraphConstants.setVerticalTextPosition(map, SwingConstants.BOTTOM);
                    break;
                case AbstractStepCell.TOP_TEXT_BOTTOM_ICON:
                    GraphConstants.setVerticalTextPosition(map, SwingConstants.TOP);
                    break;
                case AbstractStepCell.BACKGROUND_ICON:
                    GraphConstants.setHorizontalTextPosition(map, SwingConstants.CENTER);
                    GraphConstants.setVerticalTextPosition(map, SwingConstants.CENTER);
                    break;
                default:
                    break;
            }
        }
        GraphConstants.setFont(map, GraphUtils.getTextFont(userObject));
        GraphConstants.setForeground(map, GraphUtils.getTextColor(userObject));
        GraphConstants.setOpaque(map, GraphUtils.isOpaque(userObject));
        // One integer covers both axes: an even value is taken as horizontal and an odd one as
        // vertical, and the other axis is centred. With SwingConstants, LEFT 2 and RIGHT 4 are
        // even while TOP 1 and BOTTOM 3 are odd. CENTER 0 is even, so both axes are centred.
        int textAlign = GraphUtils.getAlignment(userObject);
        if (textAlign % 2 == 0) {
            GraphConstants.setHorizontalAlignment(map, textAlign);
            GraphConstants.setVerticalAlignment(map, SwingConstants.CENTER);
        }
        else {
            GraphConstants.setVerticalAlignment(map, textAlign);
            GraphConstants.setHorizontalAlignment(map, SwingConstants.CENTER);
        }

    }

    /**
     * Turns a transition's stored attributes into edge attributes in map. It is used both when
     * loading a flow and when inserting a new transition.
     */
    private void setAppearForTransition(Map map, Transition userObject) {
        GraphConstants.setLineColor(map, GraphUtils.getLineColor(userObject));
        GraphConstants.setLineWidth(map, GraphUtils.getLineWidth(userObject));
        String routingType = GraphUtils.getRoutingType(userObject);
        GraphConstants.setOpaque(map, GraphUtils.isOpaque(userObject));
        // Any routing type other than SIMPLE leaves routing unset. routingType must be non-null
        // because equals is called on it.
        if (routingType.equals("SIMPLE")) {
            GraphConstants.setRouting(map, GraphConstants.ROUTING_SIMPLE);
        }
        int lineType = GraphUtils.getLineType(userObject);
        // Line type 0 and any unknown value give orthogonal lines; 1 gives a spline and 2 a Bezier
        // curve.
        switch (lineType) {
            case 0:
                GraphConstants.setLineStyle(map, GraphConstants.STYLE_ORTHOGONAL);
                break;
            case 1:
                GraphConstants.setLineStyle(map, GraphConstants.STYLE_SPLINE);
                break;
            case 2:
                GraphConstants.setLineStyle(map, GraphConstants.STYLE_BEZIER);
                break;
            default:
                GraphConstants.setLineStyle(map, GraphConstants.STYLE_ORTHOGONAL);
                break;
        }

        float[] dash = GraphUtils.getDashPattern(userObject);
        if (dash != null)
            GraphConstants.setDashPattern(map, dash);

        // Stored break points are keyed by Integer position from 0 to size - 1 and are rebuilt
        // here as an ordered list. That list replaces any points set in map earlier, such as the
        // two end points insertTransition sets before calling this method.
        Map points = GraphUtils.getBreakPoints(userObject);
        if ((points != null) && (points.size() > 0)) {
            ArrayList list = new ArrayList();
            Integer key = null;
            for (int i = 0; i < points.size(); i++) {
                key = new Integer(i);
                list.add(points.get(key));
            }
            GraphConstants.setPoints(map, list);
        }

        // Each arrow spec is three fields: line-end style and size, both parsed as ints, then a
        // fill flag. Only the exact text "true" fills the arrow, and a null spec leaves that end
        // as it was.
        String[] startArrow = GraphUtils.getStartArrow(userObject);
        String[] endArrow = GraphUtils.getEndArrow(userObject);
        if (startArrow != null) {
            GraphConstants.setLineBegin(map, Integer.parseInt(startArrow[0]));
            GraphConstants.setBeginSize(map, Integer.parseInt(startArrow[1]));
            GraphConstants.setBeginFill(map, startArrow[2].equals("true"));
        }
        if (endArrow != null) {
            GraphConstants.setLineEnd(map, Integer.parseInt(endArrow[0]));
            GraphConstants.setEndSize(map, Integer.parseInt(endArrow[1]));
            GraphConstants.setEndFill(map, endArrow[2].equals("true"));
        }

    }

    /**
     * Inserts cells into the model with a single attribute map. If both maps are null nothing is
     * inserted. viewMap is used only as a copied fallback when propertyMap is null, and no
     * connections are passed.
     */
    protected void updateModel(Object[] insert, Map propertyMap, ParentMap parentMap, Map viewMap,
            String actionName, boolean updateCollection) {
        if ((propertyMap == null) && (viewMap == null))
            return;
        if (propertyMap == null)
            propertyMap = new HashMap(viewMap);
        // propertyMap is passed as the attribute map, so the port offset entries written by
        // createOtherPorts go into the model along with the cell's own attributes.
        _graph.getModel().insert(insert, propertyMap, null, parentMap, null);
    }
}

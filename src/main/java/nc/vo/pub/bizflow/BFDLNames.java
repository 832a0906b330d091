/*
 * Defines the element and attribute names of the BizFlow XML format as string constants; the
 * serializer builds its DOM tree from these names, so changing a value changes the XML it writes,
 * and stored files that use the old name no longer match.
 */
package nc.vo.pub.bizflow;

public interface BFDLNames {

	/**
	 * Id and Name are written as attributes on the BizFlow root, each FuncStep and each
	 * Transition; Id also goes on each FuncStepSet, and Name on each ExtendedAttribute.
	 */
	static public final String ID = "Id";
	static public final String NAME = "Name";
	static public final String DESCRIPTION = "Description";
	static public final String EXTENDED_ATTRIBUTES = "ExtendedAttributes";
	static public final String EXTENDED_ATTRIBUTE = "ExtendedAttribute";
	static public final String VALUE = "Value";

	/**
	 * Flow header properties
	 */
	static public final String BFDL_VERSION = "Version";
	static public final String CREATED = "Created";
	static public final String ICON = "Icon";

	static public final String TRANSITIONS = "Transitions";
	static public final String TRANSITION = "Transition";

	/**
	 * Name of the root element; FlowHeader names its first child, which holds Version, Created and
	 * Description.
	 */
	static public final String BIZ_FLOW = "BizFlow";
	static public final String BIZFLOW_HEADER = "FlowHeader";

	static public final String FUNCSTEP_SET = "FuncStepSet";
	static public final String FUNCSTEP_SETS = "FuncStepSets";
	static public final String FUNCSTEPS = "FuncSteps";
	static public final String FUNCSTEP = "FuncStep";
	static public final String ROUTE = "Route";
	static public final String TEXT = "Text";
	static public final String SUBFLOW = "Subflow";
	static public final String BLOCK = "Block";
	/**
	 * Child elements written only for a plain function step, one with no route, subflow, text or
	 * block.
	 */
	public static final String FUNCODE = "FunCode";
	public static final String FUNNAME = "FunName";
	public static final String FUNID = "FunId";
	public static final String FUNCLASS = "FunClass";

	static public final String DIMENSION = "Dimension";

	static public final String SHAPE_STYLE = "ShapeStyle";
	static public final String FONT = "Font";
	static public final String TEXT_COLOR = "TextColor";
	static public final String TEXT_POSITION = "TextPosition";
	static public final String TEXT_ALIGNMENT = "TextAlignment";
	static public final String ISMULTILINE = "N";
	static public final String BACKGROUND = "Background";
	static public final String GRADIENTCOLOR = "gradientColor";
	static public final String HAS_BORDER = "HasBorder";
	static public final String BORDER_COLOR = "BorderColor";
	static public final String BORDER_WIDTH = "BorderWidth";
	static public final String OPAQUE = "Opaque";
	static public final String USE_ICON = "UseIcon";

	/**
	 * RefId goes on a Subflow element and BlockId on a Block element, each carrying the referenced
	 * identifier.
	 */
	static public final String REF_ID = "RefId";
	static public final String BLOCK_ID = "BlockId";

	static public final String LINE_COLOR = "LineColor";
	static public final String LINE_WIDTH = "LineWidth";
	static public final String LINE_TYPE = "LineType";
	static public final String ROUTING_TYPE = "RoutingType";
	static public final String BREAK_POINTS = "BreakPoints";
	static public final String START_ARROW = "StartArrow";
	static public final String END_ARROW = "EndArrow";
	static public final String DASH_PATTERN = "DashPattern";
	/**
	 * Attributes of a Transition holding the ids it links; each is written only when non-null.
	 */
	static public final String FROM = "From";
	static public final String TO = "To";

	static public final String FROM_PORT = "FromPort";
	static public final String TO_PORT = "ToPort";
}

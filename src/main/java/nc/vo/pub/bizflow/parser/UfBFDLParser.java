/*
 * Parses a BFDL string into a DOM tree and walks it into a BizFlow. The root must carry the
 * BIZ_FLOW tag; then the header, the step sets, the loose steps and the transitions are read in
 * that order, and each object is added to its list as soon as it is built. The private helpers
 * look only at direct child elements, so an element of another name, or one nested deeper, is
 * ignored. A missing optional section leaves its list empty. Malformed XML, a wrong root or a bad
 * Created date ends in a BFDLParserException.
 */
package nc.vo.pub.bizflow.parser;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import nc.vo.pub.bizflow.BFDLNames;
import nc.vo.pub.bizflow.BizFlow;
import nc.vo.pub.bizflow.Block;
import nc.vo.pub.bizflow.FlowHeader;
import nc.vo.pub.bizflow.FuncStep;
import nc.vo.pub.bizflow.FuncStepSet;
import nc.vo.pub.bizflow.NoopText;
import nc.vo.pub.bizflow.Route;
import nc.vo.pub.bizflow.Subflow;
import nc.vo.pub.bizflow.Transition;
import nc.vo.pub.bizflow.serializer.SerializerUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads the BFDL documents that UfBFDLSerializer writes back into a BizFlow.
 */
public class UfBFDLParser {

	public UfBFDLParser() {
	}

	/**
	 * Reads the text itself, so the GBK its declaration names plays no part. The steps and
	 * transitions are added to the flow (or the step set) here.
	 */
	public BizFlow parseXMLString(String bfdl) throws IOException, BFDLParserException {
		Document doc;
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			doc = builder.parse(new InputSource(new StringReader(bfdl)));
		} catch (ParserConfigurationException e) {
			// Configuration and SAX failures are both wrapped with their message and cause, so
			// callers only have to handle BFDLParserException and IOException.
			throw new BFDLParserException(e.getMessage(), e);
		} catch (SAXException e) {
			throw new BFDLParserException(e.getMessage(), e);
		}

		Element flowElement = doc.getDocumentElement();
		// The root's tag is checked before anything is read, so any other root fails at once
		// instead of giving an empty flow.
		if (!BFDLNames.BIZ_FLOW.equals(flowElement.getTagName()))
			throw new BFDLParserException("not a " + BFDLNames.BIZ_FLOW + " document: <" + flowElement.getTagName() + ">");

		// The header is read before the flow is built. A missing header element gives a null
		// header rather than an error.
		BizFlow flow = new BizFlow(flowElement.getAttribute(BFDLNames.ID), flowElement.getAttribute(BFDLNames.NAME),
				readFlowHeader(getChild(flowElement, BFDLNames.BIZFLOW_HEADER)));

		Element setsElement = getChild(flowElement, BFDLNames.FUNCSTEP_SETS);
		if (setsElement != null) {
			List sets = getChildren(setsElement, BFDLNames.FUNCSTEP_SET);
			for (int i = 0; i < sets.size(); i++) {
				Element setElement = (Element) sets.get(i);
				FuncStepSet set = new FuncStepSet(setElement.getAttribute(BFDLNames.ID));
				// Steps inside a set go into the set's list, not the flow's, so
				// BizFlow.getFuncSteps and its generic-step and subflow queries never see them.
				readFuncSteps(getChild(setElement, BFDLNames.FUNCSTEPS), flow, set.getFuncSteps());
				flow.getFuncStepSets().add(set);
			}
		}

		readFuncSteps(getChild(flowElement, BFDLNames.FUNCSTEPS), flow, flow.getFuncSteps());

		Element transitionsElement = getChild(flowElement, BFDLNames.TRANSITIONS);
		if (transitionsElement != null) {
			List transitions = getChildren(transitionsElement, BFDLNames.TRANSITION);
			for (int i = 0; i < transitions.size(); i++) {
				// Transitions keep document order. Their from and to ids are stored as strings and
				// are not checked against the steps read above.
				flow.getTransitions().add(readTransition((Element) transitions.get(i)));
			}
		}
		return flow;
	}

	private FlowHeader readFlowHeader(Element headerElement) throws BFDLParserException {
		if (headerElement == null)
			return null;
		Date created = null;
		String sCreated = getChildText(headerElement, BFDLNames.CREATED);
		// Created is optional: a missing or empty element leaves the date null.
		if (sCreated != null && sCreated.length() > 0) {
			try {
				// Parses with the same DATE_FORMAT that SerializerUtil writes with; text that does
				// not fit it raises a ParseException, which is rethrown as BFDLParserException.
				created = new SimpleDateFormat(SerializerUtil.DATE_FORMAT).parse(sCreated);
			} catch (ParseException e) {
				throw new BFDLParserException(e.getMessage(), e);
			}
		}
		return new FlowHeader(getChildText(headerElement, BFDLNames.BFDL_VERSION), created,
				getChildText(headerElement, BFDLNames.DESCRIPTION));
	}

	/**
	 * A null section does nothing, so callers can pass getChild's result without checking it.
	 */
	private void readFuncSteps(Element stepsElement, BizFlow flow, List steps) {
		if (stepsElement == null)
			return;
		List stepElements = getChildren(stepsElement, BFDLNames.FUNCSTEP);
		for (int i = 0; i < stepElements.size(); i++) {
			steps.add(readFuncStep((Element) stepElements.get(i), flow));
		}
	}

	private FuncStep readFuncStep(Element stepElement, BizFlow flow) {
		// DOM getAttribute returns "" for a missing attribute, so a step without an id or name
		// gets empty strings, not null.
		FuncStep step = new FuncStep(stepElement.getAttribute(BFDLNames.ID), stepElement.getAttribute(BFDLNames.NAME), flow);
		String icon = stepElement.getAttribute(BFDLNames.ICON);
		step.setIcon(icon.length() == 0 ? null : icon);
		step.setDescription(getChildText(stepElement, BFDLNames.DESCRIPTION));

		Element kind;
		// The kinds are tested in the order route, subflow, text, block, and only the first one
		// present is set. A step with both a Route and a Block child becomes a route only.
		if (getChild(stepElement, BFDLNames.ROUTE) != null) {
			step.setRoute(new Route());
		} else if ((kind = getChild(stepElement, BFDLNames.SUBFLOW)) != null) {
			Subflow subflow = new Subflow();
			// A Subflow child without the ref id attribute gives an empty ref id, not null.
			subflow.setRefFlowId(kind.getAttribute(BFDLNames.REF_ID));
			step.setSubflow(subflow);
		} else if (getChild(stepElement, BFDLNames.TEXT) != null) {
			step.setNoopText(new NoopText());
		} else if ((kind = getChild(stepElement, BFDLNames.BLOCK)) != null) {
			Block block = new Block();
			block.setBlockId(kind.getAttribute(BFDLNames.BLOCK_ID));
			step.setBlock(block);
		} else {
			// The writer writes an empty element for a null field.
			step.setFunCode(emptyToNull(getChildText(stepElement, BFDLNames.FUNCODE)));
			step.setFunName(emptyToNull(getChildText(stepElement, BFDLNames.FUNNAME)));
			step.setFunId(emptyToNull(getChildText(stepElement, BFDLNames.FUNID)));
			step.setFunClass(emptyToNull(getChildText(stepElement, BFDLNames.FUNCLASS)));
		}
		// Extended attributes are read for every kind of step, after the kind-specific fields.
		readExtendedAttributes(stepElement, step.getExtendedAttributes());
		return step;
	}

	private Transition readTransition(Element transitionElement) {
		// Transition's constructor takes the description before the name. The name is null when
		// its attribute is missing, while the id is "" in that case.
		Transition transition = new Transition(transitionElement.getAttribute(BFDLNames.ID),
				getChildText(transitionElement, BFDLNames.DESCRIPTION), getAttribute(transitionElement, BFDLNames.NAME));
		transition.setFrom(getAttribute(transitionElement, BFDLNames.FROM));
		transition.setTo(getAttribute(transitionElement, BFDLNames.TO));
		readExtendedAttributes(transitionElement, transition.getExtendedAttributes());
		return transition;
	}

	/**
	 * Each ExtendedAttribute as a string; one without a Value maps to null.
	 */
	private void readExtendedAttributes(Element parent, Map attributes) {
		// Only the first EXTENDED_ATTRIBUTES child is read.
		Element attrsElement = getChild(parent, BFDLNames.EXTENDED_ATTRIBUTES);
		if (attrsElement == null)
			return;
		List attrElements = getChildren(attrsElement, BFDLNames.EXTENDED_ATTRIBUTE);
		for (int i = 0; i < attrElements.size(); i++) {
			Element attrElement = (Element) attrElements.get(i);
			// Entries are put in document order. A repeated name keeps the last value, and a
			// missing name attribute gives the key "".
			attributes.put(attrElement.getAttribute(BFDLNames.NAME), getAttribute(attrElement, BFDLNames.VALUE));
		}
	}

	/**
	 * The attribute's value, or null when the element does not have it.
	 */
	private String getAttribute(Element element, String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/**
	 * The child elements of that name; the whitespace the writer indents with is skipped.
	 */
	private List getChildren(Element parent, String name) {
		List children = new ArrayList();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// Matches on the node name, which is the whole tag as written, so only elements with
			// exactly that tag count.
			if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName()))
				children.add(node);
		}
		return children;
	}

	private Element getChild(Element parent, String name) {
		List children = getChildren(parent, name);
		return children.isEmpty() ? null : (Element) children.get(0);
	}

	/**
	 * The text of the child element, or null when there is no such child.
	 */
	private String getChildText(Element parent, String name) {
		Element child = getChild(parent, name);
		// getTextContent joins all the text below the child, keeping whitespace as written; an
		// empty element gives "".
		return child == null ? null : child.getTextContent();
	}

	private String emptyToNull(String s) {
		// Turns the "" of an empty element into null. Whitespace-only text is not empty and is
		// kept as it is.
		return s == null || s.length() == 0 ? null : s;
	}
}

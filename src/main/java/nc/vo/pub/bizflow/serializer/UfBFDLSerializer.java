/*
 * Turns a BizFlow object graph into indented XML text encoded as GBK. Each serialize overload ends
 * in the OutputStream form. That form builds a DOM tree: a BizFlow root with Id and Name
 * attributes, a FlowHeader child, then optional FuncStepSets, FuncSteps and Transitions sections,
 * where each step and transition carries its extended attributes. writeToBPDL then runs a JAXP
 * Transformer over the tree and closes the target stream. The string form collects the bytes in
 * memory; the file form opens a file and closes it in a finally block.
 */
package nc.vo.pub.bizflow.serializer;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.bizflow.BFDLNames;
import nc.vo.pub.bizflow.BizFlow;
import nc.vo.pub.bizflow.FlowHeader;
import nc.vo.pub.bizflow.FuncStep;
import nc.vo.pub.bizflow.FuncStepSet;
import nc.vo.pub.bizflow.Transition;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * UFBIZ BizFlow Definition Language(UfBFDL).
 * 
 */
public class UfBFDLSerializer implements BFDLSerializer {

	public static final String DEFAULT_BFDL_VERSION = "1.0";

	public UfBFDLSerializer() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see nc.vo.pub.bizflow.serializer.BFDLSerializer#serialize(nc.vo.pub.bizflow.BizFlow)
	 */
	public String serialize(BizFlow bizFlow) throws Exception {
		// Decoding with GBK matches the encoding the transformer declares and writes, so non-ASCII
		// names come back intact; closing a ByteArrayOutputStream, as writeToBPDL does, has no
		// effect on toString.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		this.serialize(bizFlow, baos);
		return baos.toString("GBK");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see nc.vo.pub.bizflow.serializer.BFDLSerializer#serialize(nc.vo.pub.bizflow.BizFlow,
	 *      java.io.OutputStream)
	 */
	public void serialize(BizFlow bizFlow, OutputStream out) throws Exception {
		// xml document
		Document doc = new DocumentImpl();

		Element flowElement = doc.createElement(BFDLNames.BIZ_FLOW);
		doc.appendChild(flowElement);

		flowElement.setAttribute(BFDLNames.ID, bizFlow.getId());
		flowElement.setAttribute(BFDLNames.NAME, bizFlow.getName());

		// The header goes first, then the sections. A null header throws before writeToBPDL runs,
		// so in that case nothing reaches out and out is not closed here.
		writeFlowHeader(bizFlow.getFlowHeader(), flowElement);
		serializeBizFlow(bizFlow, flowElement);

		writeToBPDL(doc, out);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see nc.vo.pub.bizflow.serializer.BFDLSerializer#serialize(nc.vo.pub.bizflow.BizFlow,
	 *      java.lang.String)
	 */
	public void serialize(BizFlow bizFlow, String bfdlFilePath)
			throws Exception {
		// writeToBPDL closes the stream on success; closing it again here covers a failure.
		FileOutputStream fos = new FileOutputStream(bfdlFilePath);
		try {
			this.serialize(bizFlow, fos);
		} finally {
			fos.close();
		}
	}

	/**
	 * Writes the whole DOM tree to out in one transform, then flushes and closes out, so a caller
	 * must not write to that stream afterwards.
	 */
	private void writeToBPDL(Document doc, OutputStream out) throws Exception {
		BufferedOutputStream bos = new BufferedOutputStream(out);

		TransformerFactory tFactory = TransformerFactory.newInstance();
		Transformer transformer = tFactory.newTransformer();
		// Indents output by four spaces per level; the amount is set through the Apache
		// serializer's own property key.
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(
				"{http://xml.apache.org/xslt}indent-amount", "4");
		// Sets both the encoding named in the XML declaration and the byte encoding of the output.
		transformer.setOutputProperty(OutputKeys.ENCODING, "GBK");

		DOMSource source = new DOMSource(doc);
		StreamResult result = new StreamResult(bos);
		transformer.transform(source, result);
		out.flush();
		out.close();
	}

	/**
	 * Writes the three sections in a fixed order. A wrapper element is omitted when its list is
	 * null or empty, so a flow with no sets, steps or transitions has only the header under the
	 * root.
	 */
	private void serializeBizFlow(BizFlow bizFlow, Element flowElement)
			throws BFDLSerializerException {

		// The lists are untyped and each item is cast to FuncStepSet, FuncStep or Transition, so
		// an item of another type throws ClassCastException.
		List funcStepSets = bizFlow.getFuncStepSets();
		List funcSteps = bizFlow.getFuncSteps();
		List transitions = bizFlow.getTransitions();

		// FuncStepSets
		if (funcStepSets != null && funcStepSets.size() != 0) {
			Element funcStepSetsElement = SerializerUtil.addElement(flowElement,
					BFDLNames.FUNCSTEP_SETS);

			Iterator iter = funcStepSets.iterator();

			while (iter.hasNext()) {
				writeFuncStepSet((FuncStepSet) iter.next(),
						funcStepSetsElement);
			}
		}

		// FuncSteps
		if (funcSteps != null && funcSteps.size() != 0) {
			Element functionsElement = SerializerUtil.addElement(flowElement,
					BFDLNames.FUNCSTEPS);

			Iterator iterFunc = funcSteps.iterator();
			while (iterFunc.hasNext()) {
				writeFuncStep((FuncStep) iterFunc.next(), functionsElement);
			}
		}

		// Transitions
		if (transitions != null && transitions.size() != 0) {
			Element transitionsElement = SerializerUtil.addElement(flowElement,
					BFDLNames.TRANSITIONS);

			Iterator iterTrans = transitions.iterator();
			while (iterTrans.hasNext()) {
				writeTransition((Transition) iterTrans.next(),
						transitionsElement);
			}
		}
	}

	/**
	 * Writes one FuncStepSet element with its Id and nests the set's steps inside it; it is
	 * protected, so a subclass can change how sets are written.
	 */
	protected void writeFuncStepSet(FuncStepSet funcStepSet, Element parent)
			throws BFDLSerializerException {
		Element funcStepSetElement = SerializerUtil.addElement(parent,
				BFDLNames.FUNCSTEP_SET);
		funcStepSetElement.setAttribute(BFDLNames.ID, funcStepSet.getId());

		writeFuncSteps(funcStepSet.getFuncSteps(), funcStepSetElement);
	}

	protected void writeFuncSteps(List steps, Element parent)
			throws BFDLSerializerException {
		// A set with no steps gets no FuncSteps child at all, rather than an empty one.
		if (steps == null || steps.size() == 0) {
			return;
		}

		Element funcStepsElement = SerializerUtil.addElement(parent,
				BFDLNames.FUNCSTEPS);

		Iterator iter = steps.iterator();
		while (iter.hasNext()) {
			writeFuncStep((FuncStep) iter.next(), funcStepsElement);
		}
	}

	// serialize FuncStep
	private void writeFuncStep(FuncStep funcStep, Element parent) {
		// Writes one FuncStep element: Id, Name and Icon attributes, an optional Description
		// child, one element naming the step kind, then the extended attributes.
		Element funcElement = SerializerUtil.addElement(parent,
				BFDLNames.FUNCSTEP);

		// ID
		funcElement.setAttribute(BFDLNames.ID, funcStep.getId());

		// NAME
		funcElement.setAttribute(BFDLNames.NAME, funcStep.getName());

		// ICON
		funcElement.setAttribute(BFDLNames.ICON, funcStep.getIcon());

		// DESCRIPTION
		if (funcStep.getDescription() != null) {
			SerializerUtil.addElement(funcElement, BFDLNames.DESCRIPTION,
					funcStep.getDescription());
		}

		// step kind: route, subflow, text, block or function
		if (funcStep.getRoute() != null) {
			// The first non-null kind wins, checked in the order route, subflow, text, block, so a
			// step with both a route and a subflow is written as Route only. Route and Text are
			// written as empty elements, without their content.
			SerializerUtil.addElement(funcElement, BFDLNames.ROUTE);
		} else if (funcStep.getSubflow() != null) {
			Element subFlowElement = SerializerUtil.addElement(funcElement,
					BFDLNames.SUBFLOW);
			subFlowElement.setAttribute(BFDLNames.REF_ID, funcStep.getSubflow()
					.getRefFlowId());
		} else if (funcStep.getNoopText() != null) {
			SerializerUtil.addElement(funcElement, BFDLNames.TEXT);
		} else if (funcStep.getBlock() != null) {
			Element blockElement = SerializerUtil.addElement(funcElement,
					BFDLNames.BLOCK);
			blockElement.setAttribute(BFDLNames.BLOCK_ID, funcStep.getBlock()
					.getBlockId());
		} else {
			// Only a step with none of the four kinds gets the FunCode, FunName, FunId and
			// FunClass children.
			SerializerUtil.addElement(funcElement, BFDLNames.FUNCODE, funcStep
					.getFunCode());
			SerializerUtil.addElement(funcElement, BFDLNames.FUNNAME, funcStep
					.getFunName());
			SerializerUtil.addElement(funcElement, BFDLNames.FUNID, funcStep
					.getFunId());
			SerializerUtil.addElement(funcElement, BFDLNames.FUNCLASS, funcStep
					.getFunClass());
		}

		// extended properties
		writeExtendedAttributes(funcStep.getExtendedAttributes(), funcElement);
	}

	/**
	 * Each map entry becomes one ExtendedAttribute element whose Name comes from the key's
	 * toString, so keys must be non-null. Value is added only for a non-null value. The elements
	 * follow the map's own iteration order.
	 */
	protected void writeExtendedAttributes(Map extendedAttributes, Element parent) {
		if (extendedAttributes == null || extendedAttributes.size() == 0) {
			return;
		}
		Element extendedAttributesElement = SerializerUtil.addElement(parent,
				BFDLNames.EXTENDED_ATTRIBUTES);

		Iterator keys = extendedAttributes.keySet().iterator();
		while (keys.hasNext()) {
			Object key = keys.next();
			Object value = extendedAttributes.get(key);

			Element extendedAttributeElement = SerializerUtil.addElement(
					extendedAttributesElement,
					BFDLNames.EXTENDED_ATTRIBUTE);

			extendedAttributeElement.setAttribute(BFDLNames.NAME, key
					.toString());
			if (value != null) {
				extendedAttributeElement.setAttribute(BFDLNames.VALUE, value
						.toString());
			}
		}
	}

	/**
	 * Writes one Transition element; Id is always set, while Name, From, To and the Description
	 * child appear only when non-null.
	 */
	private void writeTransition(Transition transition, Element parent) {
		Element transitionElement = SerializerUtil.addElement(parent,
				BFDLNames.TRANSITION);
		transitionElement.setAttribute(BFDLNames.ID, transition.getId());
		if (transition.getName() != null) {
			transitionElement.setAttribute(BFDLNames.NAME, transition.getName());
		}
		if (transition.getFrom() != null) {
			transitionElement.setAttribute(BFDLNames.FROM, transition.getFrom());
		}
		if (transition.getTo() != null) {
			transitionElement.setAttribute(BFDLNames.TO, transition.getTo());
		}
		if (transition.getDescription() != null) {
			SerializerUtil.addElement(transitionElement,
					BFDLNames.DESCRIPTION,
					transition.getDescription());
		}

		writeExtendedAttributes(transition.getExtendedAttributes(),
				transitionElement);
	}

	/**
	 * A null header is rejected with a BFDLSerializerException whose message comes from the
	 * localized flowdesk resources.
	 */
	private void writeFlowHeader(FlowHeader flowHeader, Element parent)
			throws BFDLSerializerException {
		if (flowHeader == null){
			throw new BFDLSerializerException(
					NCLangRes4VoTransl.getNCLangRes().getStrByID("flowdesk", "UPPflowdesk-000107"));
		}

		Element headerElement = SerializerUtil.addElement(parent,
				BFDLNames.BIZFLOW_HEADER);
		// Each header field is passed along with a fallback: the default version, the current
		// time, and a localized default description.
		SerializerUtil.addElement(headerElement, BFDLNames.BFDL_VERSION,
				flowHeader.getVersion(), DEFAULT_BFDL_VERSION);
		SerializerUtil.addElement(headerElement, BFDLNames.CREATED, flowHeader
				.getCreated(), new Date());
		SerializerUtil.addElement(headerElement, BFDLNames.DESCRIPTION,
				flowHeader.getDiscrition(),
				 NCLangRes4VoTransl.getNCLangRes().getStrByID("flowdesk", "UPPflowdesk-000108"));
	}
}

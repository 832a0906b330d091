/*
 * Round-trips a business flow through UfBFDLSerializer and UfBFDLParser. The first test builds a
 * flow with one step of each kind (function, route, subflow, text and block), plus a step set and
 * a transition with extended attributes. It serializes the flow to text, parses that back and
 * compares ids, names, header, step kinds and attributes. The second test checks that three kinds
 * of bad text raise BFDLParserException. It also checks that a FuncStep built with a flow is not
 * added to that flow's step list, which is why the step helper adds it explicitly.
 */
package nc.vo.pub.bizflow.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;
import java.util.List;

import nc.vo.pub.bizflow.BizFlow;
import nc.vo.pub.bizflow.Block;
import nc.vo.pub.bizflow.FlowHeader;
import nc.vo.pub.bizflow.FuncStep;
import nc.vo.pub.bizflow.FuncStepSet;
import nc.vo.pub.bizflow.NoopText;
import nc.vo.pub.bizflow.Route;
import nc.vo.pub.bizflow.Subflow;
import nc.vo.pub.bizflow.Transition;
import nc.vo.pub.bizflow.serializer.UfBFDLSerializer;

import org.junit.Test;

public class UfBFDLParserTest {

	/** What the writer writes, the reader reads back as the same flow. */
	@Test
	public void readsBackWhatTheSerializerWrites() throws Exception {
		// The created time carries milliseconds (…123) and the description carries XML special
		// characters, so the round trip checks that neither the precision nor the escaping is
		// lost.
		BizFlow flow = new BizFlow("F1", "采购流程", new FlowHeader("1.2", new Date(1200000000123L), "说明 <&>"));

		// S1 is the plain function step; it must come back with isGeneric true and every function
		// field intact.
		FuncStep fun = step(flow, "S1", "订单");
		fun.setFunCode("4004");
		fun.setFunName("采购订单");
		fun.setFunId("0001AA");
		fun.setFunClass("nc.ui.po.OrderUI");
		fun.setIcon("ICON1");
		fun.setDescription("录入订单");
		// Extended attributes are free string pairs; a comma list and a font spec with Chinese
		// text must come back unchanged.
		fun.getExtendedAttributes().put("Dimension", "10,20,90,40");
		fun.getExtendedAttributes().put("Font", "宋体;1;12");
		// S2 to S5 each get one kind of content (route, subflow, text, block), so every isXxx flag
		// is meaningful when compared.
		FuncStep route = step(flow, "S2", "分支");
		route.setRoute(new Route());
		FuncStep sub = step(flow, "S3", "入库");
		sub.setSubflow(new Subflow());
		sub.getSubflow().setRefFlowId("F9");
		FuncStep text = step(flow, "S4", "备注");
		text.setNoopText(new NoopText());
		FuncStep block = step(flow, "S5", "块");
		block.setBlock(new Block());
		block.getBlock().setBlockId("B7");

		// S6 is built with the flow but added only to the set, so it must come back inside SET1
		// and not among the top-level steps.
		FuncStepSet set = new FuncStepSet("SET1");
		FuncStep inSet = new FuncStep("S6", "集内", flow);
		set.getFuncSteps().add(inSet);
		flow.getFuncStepSets().add(set);

		// Empty description, which must come back as an empty string.
		Transition t = new Transition("T1", "", "到分支");
		t.setFrom("S1");
		t.setTo("S2");
		t.getExtendedAttributes().put("FromPort", "MiddleRight");
		// An attribute with an empty value must survive too, since the whole map is compared
		// later.
		t.getExtendedAttributes().put("BreakPoints", "");
		flow.getTransitions().add(t);

		// The serializer's text output is the parser's only input here.
		BizFlow back = new UfBFDLParser().parseXMLString(new UfBFDLSerializer().serialize(flow));

		assertEquals("F1", back.getId());
		assertEquals("采购流程", back.getName());
		assertEquals("1.2", back.getFlowHeader().getVersion());
		assertEquals(new Date(1200000000123L), back.getFlowHeader().getCreated());
		assertEquals("说明 <&>", back.getFlowHeader().getDiscrition());

		List steps = back.getFuncSteps();
		// Five, not six: S6 lives only in the set.
		assertEquals(5, steps.size());
		// Steps must come back in the order they were added.
		for (int i = 0; i < steps.size(); i++)
			assertSameStep((FuncStep) flow.getFuncSteps().get(i), (FuncStep) steps.get(i));
		FuncStep backFun = (FuncStep) steps.get(0);
		assertTrue(backFun.isGeneric());
		assertEquals("4004", backFun.getFunCode());
		assertEquals("采购订单", backFun.getFunName());
		assertEquals("0001AA", backFun.getFunId());
		assertEquals("nc.ui.po.OrderUI", backFun.getFunClass());
		assertEquals("ICON1", backFun.getIcon());
		// A step's toString gives its name.
		assertEquals("订单", backFun.toString());
		assertTrue(((FuncStep) steps.get(1)).getRoute() != null);
		assertEquals("F9", ((FuncStep) steps.get(2)).getSubflow().getRefFlowId());
		assertTrue(((FuncStep) steps.get(3)).getNoopText() != null);
		assertEquals("B7", ((FuncStep) steps.get(4)).getBlock().getBlockId());
		assertEquals(1, back.getFuncStepSets().size());
		FuncStepSet backSet = (FuncStepSet) back.getFuncStepSets().get(0);
		assertEquals("SET1", backSet.getId());
		assertSameStep(inSet, (FuncStep) backSet.getFuncSteps().get(0));

		assertEquals(1, back.getTransitions().size());
		Transition backT = (Transition) back.getTransitions().get(0);
		assertEquals("T1", backT.getId());
		// A transition's toString gives its third constructor argument, while getDescription gives
		// its second.
		assertEquals("到分支", backT.toString());
		assertEquals("", backT.getDescription());
		assertEquals("S1", backT.getFrom());
		assertEquals("S2", backT.getTo());
		// Map equality also covers the BreakPoints key with its empty value.
		assertEquals(t.getExtendedAttributes(), backT.getExtendedAttributes());
	}

	/**
	 * Adds the step to the flow explicitly, since the FuncStep constructor does not, as the second
	 * test checks.
	 */
	private static FuncStep step(BizFlow flow, String id, String name) {
		FuncStep s = new FuncStep(id, name, flow);
		flow.getFuncSteps().add(s);
		return s;
	}

	/**
	 * Compares the fields that every step kind has; the content of each kind is asserted
	 * separately.
	 */
	private static void assertSameStep(FuncStep expected, FuncStep actual) {
		assertEquals(expected.getId(), actual.getId());
		assertEquals(expected.getName(), actual.getName());
		assertEquals(expected.getIcon(), actual.getIcon());
		assertEquals(expected.getDescription(), actual.getDescription());
		assertEquals(expected.isGeneric(), actual.isGeneric());
		assertEquals(expected.isSubflow(), actual.isSubflow());
		assertEquals(expected.isBlock(), actual.isBlock());
		assertEquals(expected.getExtendedAttributes(), actual.getExtendedAttributes());
	}

	/** Text that is not a flow fails as the callers catch it; a new step is not in its flow. */
	@Test
	public void rejectsTextThatIsNotAFlow() throws Exception {
		// Not XML at all, a root element that is never closed, and well-formed XML whose root is
		// not BizFlow.
		String[] bad = { "not xml at all", "<BizFlow Id=\"x\">", "<?xml version=\"1.0\"?><Other/>" };
		for (int i = 0; i < bad.length; i++) {
			try {
				new UfBFDLParser().parseXMLString(bad[i]);
				// Reached only if parsing wrongly succeeded.
				fail("parsed: " + bad[i]);
			} catch (BFDLParserException expected) {
			}
		}
		BizFlow flow = new BizFlow("F", "f", new FlowHeader());
		// A step built with the flow is still not listed among its steps.
		new FuncStep("S", "s", flow);
		assertTrue(flow.getFuncSteps().isEmpty());
	}
}

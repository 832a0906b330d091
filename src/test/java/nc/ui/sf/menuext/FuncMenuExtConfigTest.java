/*
 * Seeds the sm_funcmenuext and sm_funcnodeapi tables once for the class. It then checks that
 * FuncMenuExtConfig builds a node's menu extensions from rows keyed by the node's class name and
 * by a function code. It also checks that FuncNodeApiFactory resolves an interface name to an
 * implementation for a given node. The rows are never removed, so both tests read the same
 * configuration. The nested classes exist only so the rows have class names to store and the tests
 * have types to compare.
 */
package nc.ui.sf.menuext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

import nc.impl.stub.Store;
import nc.test.Seed;
import nc.ui.pub.ButtonObject;
import nc.ui.pub.ToftPanel;

public class FuncMenuExtConfigTest {

	public static class Node extends ToftPanel {
		public String getTitle() {
			return "node";
		}

		public void onButtonClicked(ButtonObject bo) {
		}
	}

	public static class ByClass extends FuncMenuExtends {
	}

	public static class ByCode extends FuncMenuExtends {
	}

	/** Node API implementations: the node itself, one made with the node, one given it later. */
	public interface Printable {
	}

	public interface Exportable {
	}

	public interface Checkable {
	}

	public static class Exporter implements Exportable {
		/**
		 * Kept so the test can check which panel the factory passed to the constructor.
		 */
		final ToftPanel tp;

		public Exporter(ToftPanel tp) {
			this.tp = tp;
		}
	}

	public static class Checker implements Checkable {
		/**
		 * Filled only through the setter, so the test can see that the factory called it with the
		 * node.
		 */
		ToftPanel tp;

		public void setToftPanel(ToftPanel tp) {
			this.tp = tp;
		}
	}

	public static class NodeWithPrint extends Node implements Printable {
	}

	@BeforeClass
	public static void config() throws Exception {
		Seed.client();
		String node = Node.class.getName();
		// This row is keyed by Node's class name, not by a code; the first test expects it to come
		// before the code-keyed extension.
		Store.update("INSERT INTO sm_funcmenuext VALUES (?, ?)", node, ByClass.class.getName());
		Store.update("INSERT INTO sm_funcmenuext VALUES (?, ?)", "100101", ByCode.class.getName());
		// The first test expects exactly two extensions, so neither this second ByClass row nor
		// the next row adds one.
		Store.update("INSERT INTO sm_funcmenuext VALUES (?, ?)", "100101", ByClass.class.getName());
		Store.update("INSERT INTO sm_funcmenuext VALUES (?, ?)", "100101", "nc.no.SuchExtension");
		// NodeWithPrint is its own implementation, and the lookup is expected to hand back the
		// node instance itself.
		Store.update("INSERT INTO sm_funcnodeapi VALUES (?, ?, ?)", NodeWithPrint.class.getName(), Printable.class.getName(), NodeWithPrint.class.getName());
		// Exporter takes the panel in its constructor, while Checker below has a no-argument
		// constructor and a setter, so both ways of giving the node are covered.
		Store.update("INSERT INTO sm_funcnodeapi VALUES (?, ?, ?)", node, Exportable.class.getName(), Exporter.class.getName());
		Store.update("INSERT INTO sm_funcnodeapi VALUES (?, ?, ?)", node, Checkable.class.getName(), Checker.class.getName());
	}

	/** A node's menu extensions, by its class then by its code, each made once and given the node. */
	@Test
	public void extensionsOfANodeByClassAndCode() throws Exception {
		Node tp = new Node();
		ArrayList<FuncMenuExtends> exts = FuncMenuExtConfig.getInstance().getFuncMenuExtends(tp, "100101");
		assertEquals(2, exts.size());
		assertEquals(ByClass.class, exts.get(0).getClass());
		assertEquals(ByCode.class, exts.get(1).getClass());
		assertSame(tp, exts.get(0).tp);
		assertSame(tp, exts.get(1).tp);
		// The expected 0 shows that Node's row does not apply to its subclass NodeWithPrint, and
		// that code 100102 has no rows.
		assertEquals(0, FuncMenuExtConfig.getInstance().getFuncMenuExtends(new NodeWithPrint(), "100102").size());
	}

	/** A node's API object: the node itself, one built with it, or one it is set on. */
	@Test
	public void nodeApiLookup() throws Exception {
		NodeWithPrint printing = new NodeWithPrint();
		assertSame(printing, FuncNodeApiFactory.getInstance().lookup(printing, Printable.class.getName()));
		Node tp = new Node();
		assertSame(tp, ((Exporter) FuncNodeApiFactory.getInstance().lookup(tp, Exportable.class.getName())).tp);
		assertSame(tp, ((Checker) FuncNodeApiFactory.getInstance().lookup(tp, Checkable.class.getName())).tp);
		// The Printable row is keyed by NodeWithPrint, so a plain Node gets null.
		assertNull(FuncNodeApiFactory.getInstance().lookup(tp, Printable.class.getName()));
	}
}

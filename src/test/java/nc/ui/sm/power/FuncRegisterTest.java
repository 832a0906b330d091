/*
 * Checks FuncRegister, UserPowerUI, FuncRegTree and PowerCellRenderer. A user's menu comes from
 * their rights and is cached in a local file. Registry lookups by code and button rights per corp
 * are checked. The function tree nests nodes under their real parents whatever order they arrive
 * in. A node whose property is unknown is painted with the leaf icon.
 */
package nc.ui.sm.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.junit.Test;

import nc.bs.framework.common.RuntimeEnv;
import nc.test.Seed;
import nc.ui.pub.ClientEnvironment;
import nc.ui.sm.funcreg.FuncRegTree;
import nc.ui.sm.funcreg.FunRegNode;
import nc.ui.sm.funcreg.PowerCellRenderer;
import nc.ui.sm.login.ClientAssistant;
import nc.ui.sm.user.UserPowerUI;
import nc.vo.bd.CorpVO;
import nc.vo.sm.funcreg.FuncRegisterVO;

public class FuncRegisterTest {

	/**
	 * Codes are sorted so the comparisons do not depend on the order in which queries return
	 * nodes.
	 */
	private static List<String> codes(FuncRegisterVO[] vos) {
		List<String> codes = new ArrayList<String>();
		for (FuncRegisterVO vo : vos)
			codes.add(vo.getFunCode());
		Collections.sort(codes);
		return codes;
	}

	@Test
	public void aUsersMenuComesFromTheRightsAndIsCachedLocally() throws Exception {
		Seed.login(Seed.USER1, "user1", "1001");
		// Confirms that the client talks to the local stub server before any rights are queried.
		assertTrue(RuntimeEnv.getInstance().getProperty("SERVICELOOKUP_URL").startsWith("http://127.0.0.1:8080/"));
		assertEquals(Arrays.asList("10", "1001", "100101", "100102"),
				codes(FuncRegister.queryFuncNodeWithDate("2026", "12", Seed.USER1)));
		// The cached menu file is named from account "01" followed by the user id.
		assertTrue(new File(ClientAssistant.getNCCodeBase() + "/loginpower/01" + Seed.USER1 + ".properties").exists());
		// the second query is answered from the local copy of the same version
		assertEquals(4, FuncRegister.queryFuncNodeWithDate("2026", "12", Seed.USER1).length);

		Seed.login(Seed.USER2, "user2", "1001");
		List<String> user2 = codes(FuncRegister.queryFuncNodeWithDate("2026", "12", Seed.USER2));
		assertTrue(user2.contains("100102"));
		assertFalse(user2.contains("100101"));
		// before the module's first period nothing may be used
		assertEquals(0, FuncRegister.queryFuncNodeWithDate("2019", "12", Seed.USER2).length);
	}

	@Test
	public void registryLookupsButtonRightsAndTree() throws Exception {
		Seed.login(Seed.USER2, "user2", "1001");
		FuncRegisterVO vo = FuncRegister.getFuncRegisterVOByCode("100102");
		assertEquals("nc.ui.sm.flowdesktop.FlowPreservePanel", vo.getClassName());
		// A function's id and its primary key must be the same value.
		assertEquals(vo.getFunID(), vo.getPrimaryKey());
		assertEquals(Arrays.asList("刷新"),
				Arrays.asList(UserPowerUI.queryButtonCodeOfFuncByCorp("1001", Seed.USER2, vo.getPrimaryKey()).getPowerId()));

		ClientEnvironment ce = ClientEnvironment.getInstance();
		CorpVO corp = ce.getCorporation();
		try {
			// finally restores the corporation so that later calls in this process see the login
			// corp again.
			ce.setCorporation(null); // a group-level login has no corporation: no button is granted
			assertEquals(0, UserPowerUI.queryButtonCodeOfFunc(Seed.USER2, vo.getPrimaryKey()).getPowerId().length);
		} finally {
			ce.setCorporation(corp);
		}

		TreeModel tree = new FuncRegTree().createTreeModelByAllnode(UserPowerUI.queryAllFuncNode());
		Object platform = tree.getChild(tree.getRoot(), 0);
		Object tools = tree.getChild(platform, 0);
		// Takes the first child of the root, then that child's first child, which must have 2
		// children.
		assertEquals(2, tree.getChildCount(tools));
	}

	/**
	 * Builds a bare function with its name equal to its code and forbid flag 0; the property may
	 * be null.
	 */
	private static FuncRegisterVO func(String code, String pk, Integer property) {
		FuncRegisterVO vo = new FuncRegisterVO();
		vo.setFunCode(code);
		vo.setFunName(code);
		vo.setPrimaryKey(pk);
		vo.setFunProperty(property);
		vo.setForbidFlag(0);
		return vo;
	}

	@Test
	public void aChildListedBeforeItsParentsHangsUnderTheRealParents() throws Exception {
		FuncRegisterVO platform = func("10", "F10", 1), tools = func("1001", "F1001", 1);
		// The child comes first and the parents come after it in reverse order, yet the tree must
		// still nest 10 > 1001 > 100101.
		TreeModel tree = new FuncRegTree().createTreeModelByAllnode(new FuncRegisterVO[] { func("100101", "F100101", 0), tools, platform });
		assertEquals(1, tree.getChildCount(tree.getRoot()));
		FunRegNode top = (FunRegNode) tree.getChild(tree.getRoot(), 0);
		// Identity is checked, so the tree must wrap the given VO objects, not copies.
		assertTrue(top.getNodeVo() == platform);
		assertEquals(1, top.getChildCount());
		FunRegNode middle = (FunRegNode) top.getChildAt(0);
		assertTrue(middle.getNodeVo() == tools);
		assertEquals("100101", ((FunRegNode) middle.getChildAt(0)).getNodeVo().getFunCode());
	}

	@Test
	public void aNodeWithoutAKnownPropertyDoesNotTakeTheLastPaintedIcon() throws Exception {
		JTree tree = new JTree();
		PowerCellRenderer renderer = new PowerCellRenderer();
		// Property 2 is painted first to record its icon, so the later checks show that the
		// renderer does not keep it.
		renderer.getTreeCellRendererComponent(tree, new FunRegNode(func("100101", "F100101", 2)), false, false, true, 0, false);
		Icon powerful = renderer.getIcon();
		// Both null and 7 are property values the renderer does not know; each must get the leaf
		// icon.
		for (Integer property : new Integer[] { null, 7 }) {
			renderer.getTreeCellRendererComponent(tree, new FunRegNode(func("100102", "F100102", property)), false, false, true, 1, false);
			assertTrue(renderer.getIcon() == renderer.getLeafIcon());
			assertFalse(renderer.getIcon() == powerful);
		}
	}
}

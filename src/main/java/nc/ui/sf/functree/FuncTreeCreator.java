/*
 * Builds a CMenuItem menu tree from function registrations under a caller's root. A single shared
 * instance offers two layouts: nesting by display code prefix, or a flat list under the root. The
 * prefix layout sorts a copy of the input and walks it with a stack holding the path from the root
 * to the last added node.
 */
package nc.ui.sf.functree;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Stack;

import nc.ui.sm.cmenu.CMenuItem;
import nc.vo.sm.funcreg.FuncRegisterVO;

/**
 * 用功能注册VO生成功能菜单树（CMenuItem）。
 */
public class FuncTreeCreator {

	private static FuncTreeCreator instance = new FuncTreeCreator();

	private FuncTreeCreator() {
	}

	public static FuncTreeCreator getInstance() {
		return instance;
	}

	/**
	 * 按显示编码生成树，挂在root下：节点挂在显示编码是它前缀的最长的节点下，没有时挂在root下；
	 * 同级节点按显示编码排列。例如 10、1001、100101、100102 生成 10 > 1001 > (100101, 100102)。
	 */
	public void createFuncTreeByDispCode(CMenuItem root, FuncRegisterVO[] vos) {
		// Sorts a copy, so the caller's array keeps its order; no element or display code may be
		// null, since the comparator reads each code.
		FuncRegisterVO[] sorted = vos.clone();
		// 按显示编码排序后，前缀总在它的下级之前
		Arrays.sort(sorted, new Comparator<FuncRegisterVO>() {
			public int compare(FuncRegisterVO vo1, FuncRegisterVO vo2) {
				return vo1.getDispCode().compareTo(vo2.getDispCode());
			}
		});
		// 从root到上一个节点的路径
		Stack<CMenuItem> path = new Stack<CMenuItem>();
		for (int i = 0; i < sorted.length; i++) {
			String dispCode = sorted[i].getDispCode();
			// Pops until the top is a strict prefix; for 10, 1001, 100101, 100102, 11 the code
			// 100102 pops 100101 and lands under 1001, and 11 empties the stack and lands under
			// root.
			while (!path.isEmpty() && !isParentCode(path.peek().getFuncRegisterVO().getDispCode(), dispCode))
				path.pop();
			CMenuItem node = new CMenuItem(sorted[i]);
			(path.isEmpty() ? root : path.peek()).add(node);
			path.push(node);
		}
	}

	private boolean isParentCode(String parentCode, String code) {
		// Requires a strictly longer code, so two equal codes become siblings, not parent and
		// child.
		return code.length() > parentCode.length() && code.startsWith(parentCode);
	}

	/**
	 * 所有节点按数组的顺序直接挂在root下，跳过数组中为null的元素
	 */
	public void createFuncTreeAllToRoot(CMenuItem root, FuncRegisterVO[] vos) {
		for (int i = 0; i < vos.length; i++) {
			if (vos[i] != null)
				root.add(new CMenuItem(vos[i]));
		}
	}
}

package nc.ui.sm.funcreg;

import javax.swing.tree.DefaultMutableTreeNode;

import nc.vo.sm.funcreg.FuncRegisterVO;

/**
 * A node of the function registry tree, holding its function. Painting may replace the user
 * object by a text; the function stays in getNodeVo().
 */
public class FunRegNode extends DefaultMutableTreeNode {

	private FuncRegisterVO nodeVo = null;

	/** How many functions the last expance(root, array) placed. */
	private int offset = 0;

	/** Whether the node stands for the group's right to it. */
	private boolean groupPower = false;

	/** Whether the node stands for a right that may be passed on. */
	private boolean appendPower = false;

	public FunRegNode() {
	}

	public FunRegNode(FuncRegisterVO vo) {
		super(vo);
		nodeVo = vo;
	}

	public FuncRegisterVO getNodeVo() {
		return nodeVo;
	}

	public void setNodeVo(FuncRegisterVO nodeVo) {
		this.nodeVo = nodeVo;
	}

	/**
	 * Places the functions under root: each takes the functions after it whose codes extend its
	 * own as its children. The array must be sorted by code, parents first; getOffset() tells
	 * how many were placed.
	 */
	public void expance(FunRegNode root, FuncRegisterVO[] vos) {
		offset = 0;
		if (vos != null)
			place(root, root, vos);
	}

	private void place(FunRegNode root, FunRegNode parent, FuncRegisterVO[] vos) {
		String parentCode = parent.getNodeVo() == null ? null : parent.getNodeVo().getFunCode();
		while (offset < vos.length) {
			String code = vos[offset].getFunCode();
			if (parent != root && (parentCode == null || code == null || code.length() <= parentCode.length() || !code.startsWith(parentCode)))
				return;
			FunRegNode node = new FunRegNode(vos[offset++]);
			parent.add(node);
			place(root, node, vos);
		}
	}

	/**
	 * Copies the tree below srcRoot under root.
	 */
	public void expance(FunRegNode root, FunRegNode srcRoot) {
		for (int i = 0; i < srcRoot.getChildCount(); i++) {
			FunRegNode src = (FunRegNode) srcRoot.getChildAt(i);
			FunRegNode node = new FunRegNode(src.getNodeVo());
			root.add(node);
			expance(node, src);
		}
	}

	public int getOffset() {
		return offset;
	}

	public void setGroupPower(boolean groupPower) {
		this.groupPower = groupPower;
	}

	public void setAppendPower(boolean appendPower) {
		this.appendPower = appendPower;
	}
}

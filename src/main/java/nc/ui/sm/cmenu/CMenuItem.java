/*
 * Menu-tree node whose user object is normally a FuncRegisterVO. The code and name getters return
 * null for any other user object, and toString falls back to that object's own text, or an empty
 * string when there is none. The showCodeAndName flag, set only through the two-argument
 * FuncRegisterVO constructor, chooses between the name alone and the code plus the name.
 */
package nc.ui.sm.cmenu;

import javax.swing.tree.DefaultMutableTreeNode;

import nc.bs.uap.sf.facility.SFServiceFacility;
import nc.ui.pub.ClientEnvironment;
import nc.vo.sm.funcreg.FuncRegisterVO;

public class CMenuItem extends DefaultMutableTreeNode {
	private boolean showCodeAndName = false;

	/**
	 * 构造函数若此处增加类的参数判断功能可增强此节点的识别功能从而增强在使用setUserObject(Object
	 * obj)时的可重用性
	 */
	public CMenuItem(Object obj) {
		super(obj);
	}

	public CMenuItem(FuncRegisterVO item) {
		super(item);
	}

	public CMenuItem(FuncRegisterVO item, boolean showCodeAndName) {
		super(item);
		this.showCodeAndName = showCodeAndName;
	}

	public FuncRegisterVO getFuncRegisterVO() {
		Object o = getUserObject();
		if (o != null && o instanceof FuncRegisterVO) {
			return (FuncRegisterVO) o;
		}
		return null;
	}

	/**
	 * Returns true for a node without a FuncRegisterVO, and also when the remote query for the
	 * current user's shortcut throws; only a successful query can give false.
	 */
	public boolean hasShortCut() {
		FuncRegisterVO vo = getFuncRegisterVO();
		if (vo == null) {
			return true;
		}
		boolean isExist = true;
		try {
			String userId = ClientEnvironment.getInstance().getUser()
					.getPrimaryKey();
			String cFunId = vo.getPrimaryKey();
			isExist = SFServiceFacility.getCustomMenuQueryService()
					.isExistShortCut(userId, cFunId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isExist;
	}

	public String toString() {
		String str = "";
		Object o = getUserObject();
		if (o != null) {
			if (o instanceof FuncRegisterVO) {
				FuncRegisterVO funcVO = (FuncRegisterVO) o;
				if (showCodeAndName) {
					// For code 1001 and name Sales this gives "1001 Sales".
					str = funcVO.getFunCode() + " " + funcVO.getFunName();
				} else {
					str = funcVO.getFunName();
				}
			} else {
				str = o.toString();
			}
		}
		return str;
	}

	/*
	 * 增加两个取得节点功能定义的方法
	 */

	public String getNodeCode() {
		String funCode = null;
		FuncRegisterVO funcVO = getFuncRegisterVO();
		if (funcVO != null) {
			funCode = funcVO.getFunCode();
		}
		return funCode;
	}

	public String getNodeName() {
		String funName = null;
		FuncRegisterVO funcVO = getFuncRegisterVO();
		if (funcVO != null) {
			funName = funcVO.getFunName();
		}
		return funName;
	}

}

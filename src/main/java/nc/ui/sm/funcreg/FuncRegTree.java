/*
 * Builds Swing tree models of function-registration VOs in one of two ways. `createTreeModel`
 * hands the array to `FunRegNode.expance` and beeps when the root's offset differs from the array
 * length. `createTreeModelByAllnode` instead nests nodes by their codes, two characters per level,
 * and creates grey placeholder directory VOs for parents the array lacks. Each public builder
 * catches every exception, logs it and returns null. The static `getFunTransStr` helpers return
 * localized display names and are also used by `PowerCellRenderer`.
 */
package nc.ui.sm.funcreg;

import java.awt.Toolkit;
import java.util.HashMap;

import javax.swing.tree.DefaultTreeModel;

import nc.bs.logging.Logger;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.UITree;
import nc.vo.sm.funcreg.FuncRegisterVO;
import nc.vo.sm.user.UserPowerVO;

public class FuncRegTree {
	public FuncRegTree() {}

	/**
	 * 用VO数组创建功能注册树・方法
	 * 功能：用VO数组创建功能注册树
	 * 参数：VO数组
	 * 返回值：返回树
	 * 例外：无
	 */
	public UITree createTree(FuncRegisterVO[] voArray) {
		try{
			// Any exception while building is logged and null is returned, so callers must check
			// for null.
			return new UITree(createTreeModel(voArray));
		}catch (Exception ex){
		Logger.error(ex.getMessage(), ex);
		}
		return null;
	}
	
	
	/**
	 * 用VO数组创建功能注册树・方法
	 * 功能：用VO数组创建功能注册树
	 * 参数：VO数组、根节点VO
	 * 返回值：返回树
	 * 例外：无
	 */
	public UITree createTree(FuncRegisterVO[] voArray, FuncRegisterVO rootVO) {
		try{
			return new UITree(createTreeModel(voArray,rootVO));
		}catch (Exception ex){
		Logger.error(ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * 用树创建功能注册树・方法
	 * 功能：用树创建功能注册树
	 * 参数：源树、根节点VO
	 * 返回值：返回树
	 * 例外：无
	 */
	public UITree createTree(UITree treeSource, FuncRegisterVO rootVO) {
		try{
			return new UITree(createTreeModel(treeSource,rootVO));
		}catch (Exception ex){
		Logger.error(ex.getMessage(), ex);
		}
		return null;
	}



	/**
	 * 用VO数组创建一个默认树模型・方法
	 * 功能：用VO数组创建一个默认树模型・方法
	 * 参数：VO数组
	 * 返回值：树模型
	 * 例外：无
	 */
	public DefaultTreeModel createTreeModel(FuncRegisterVO[] voArray) {
		try{
			// The default root has level 0, property 1, forbid flag 0, a localized name and no
			// primary key.
			FuncRegisterVO vo = new FuncRegisterVO();
			vo.setFunName(nc.ui.ml.NCLangRes.getInstance().getStrByID("102005","UPP102005-000012"));
			vo.setFunLevel(new Integer(0));
			vo.setFunProperty(new Integer(1));
			vo.setForbidFlag(new Integer(0));

			return createTreeModel(voArray, vo);
		}catch (Exception ex){
		Logger.error(ex.getMessage(), ex);
		}
		return null;
	}



	/**
	 * 用VO数组创建一个默认树模型・方法
	 * 功能：用VO数组创建一个默认树模型・方法
	 * 参数：VO数组、根节点VO
	 * 返回值：树模型
	 * 例外：无
	 */
	public DefaultTreeModel createTreeModel(FuncRegisterVO[] voArray, FuncRegisterVO rootVO) {
		try{
		FunRegNode root = new FunRegNode(rootVO);

			root.expance(root, voArray);


			// A null array skips the count check below.
			if(voArray!=null){
				System.out.println("m_offset="+root.getOffset()+",   VO数组长度="+voArray.length);
				// 读取的节点数与VO数组长度不一致时提示
				if(root.getOffset() != voArray.length)
				Toolkit.getDefaultToolkit().beep();
			}
			return new DefaultTreeModel(root);
		}catch (Exception ex){
		Logger.error(ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * 用树创建一个默认树模型・方法
	 * 功能：用树创建一个默认树模型・方法
	 * 参数：源树、根节点VO
	 * 返回值：树模型
	 * 例外：无
	 */
	public DefaultTreeModel createTreeModel(UITree treeSource, FuncRegisterVO rootVO) {
		try{
		FunRegNode root = new FunRegNode(rootVO);
		// The source tree's root must be a `FunRegNode`; any other root makes the cast fail, which
		// is logged and gives null.
		root.expance(root, (FunRegNode) treeSource.getModel().getRoot());
		root.setGroupPower(false);
		root.setAppendPower(false);
		return new DefaultTreeModel(root);
		}catch (Exception ex){
		Logger.error(ex.getMessage(), ex);
		}
		return null;
	}




	 /**
	 * 用VO数组处理树中所有节点的创建。不用考虑节点是否按序，任何情况都形成一棵树结构
	 * 不用考虑根节点，节点就是用户注册表的第一级节点
	 * 父节点找不到时，自动创建在根下面
	 * 功能 : 用VO数组处理树中所有节点的创建。不用考虑节点是否按序，任何情况都形成一棵树结构
	 * 参数 : VO数组
	 */
	public UITree createTreeByAllnode(FuncRegisterVO[] voArray) {
		try {
			return new UITree(createTreeModelByAllnode(voArray));
		} catch(Exception ex) {
			Logger.error(ex.getMessage(), ex);
		}
		return null;
	}	// createTreeByAllnode


	 /**
	 * 用VO数组处理树中所有节点的创建。不用考虑节点是否按序，任何情况都形成一棵树结构
	 * 不用考虑根节点，节点就是用户注册表的第一级节点
	 * 父节点找不到时，自动创建在根下面
	 * 功能 : 用VO数组处理树中所有节点的创建。不用考虑节点是否按序，任何情况都形成一棵树结构
	 * 参数 : VO数组、根节点VO
	 */
	public UITree createTreeByAllnode(FuncRegisterVO[] voArray, FuncRegisterVO rootVO) {
		try {
			return new UITree(createTreeModelByAllnode(voArray, rootVO));
		} catch(Exception ex) {
			Logger.error(ex.getMessage(), ex);
		}
		return null;
	}	// createTreeByAllnode





	/**
	 * 用VO数组创建一个默认树模型・方法
	 * 功能 : 用VO数组处理树中所有节点的创建。不用考虑节点是否按序，任何情况都形成一棵树结构
	 * 不用考虑根节点，节点就是用户注册表的第一级节点
	 * 父节点找不到时，自动创建在根下面
	 * 参数：VO数组
	 * 返回值：树模型
	 */
	public DefaultTreeModel createTreeModelByAllnode(FuncRegisterVO[] voArray) {
		try{
			FuncRegisterVO vo = new FuncRegisterVO();
			vo.setFunName(nc.ui.ml.NCLangRes.getInstance().getStrByID("102005","UPP102005-000012"));
			vo.setFunLevel(new Integer(0));
			vo.setFunProperty(new Integer(1));
			vo.setForbidFlag(new Integer(0));

			return createTreeModelByAllnode(voArray, vo);
		}catch (Exception ex){
		Logger.error(ex.getMessage(), ex);
		}
		return null;
	}




	/**
	 * 用VO数组处理树中所有节点的创建。不用考虑节点是否按序，
	 * 不用考虑根节点，节点就是用户注册表的第一级节点
	 * 父节点找不到时，自动创建在根下面
	 * 功能 : 用VO数组处理树中所有节点的创建。不用考虑节点是否按序，任何情况都形成一棵树结构
	 * 参数 : VO数组、根节点VO
	 */
	public DefaultTreeModel createTreeModelByAllnode(FuncRegisterVO[] voArray, FuncRegisterVO rootVO) {
		try{
			// The root is never put in `mapCodeNode`, so no code resolves to it.
			FunRegNode root = new FunRegNode();
			root.setNodeVo(rootVO);
			root.setUserObject(rootVO);


			// A null array gives a model holding only the root.
			int iLen = voArray == null ? 0 : voArray.length;

			// Maps each function code to its node, whether built from a real VO or created as a
			// placeholder parent.
			HashMap mapCodeNode = new HashMap();
			FunRegNode nodeNew = null, nodeParent = null;
			FuncRegisterVO voParent = null;
			String sFuncode = null, sParentcode = null;
			for(int i = 0; i < iLen; i++) {
				// A placeholder made for this code by an earlier child becomes this VO's node.
				nodeNew = (FunRegNode) mapCodeNode.get(voArray[i].getFunCode());
				// A placeholder, marked by a null primary key, is reused so children already
				// attached to it stay put. For a duplicate real code, a fresh node is made and
				// replaces the map entry, while the earlier node stays in the tree.
				if(nodeNew == null || nodeNew.getNodeVo().getPrimaryKey() != null)
					nodeNew= new FunRegNode();
				nodeNew.setNodeVo(voArray[i]);
				nodeNew.setUserObject(voArray[i]);
				mapCodeNode.put(voArray[i].getFunCode(), nodeNew);

				// Because `&&` binds tighter than `||`, a node is first level when its level is 1
				// or its code has two characters. A level-1 node with a longer code goes straight
				// under the root with no parent chain.
				if(voArray[i].getFunLevel() != null && voArray[i].getFunLevel().intValue() == 1 ||
					voArray[i].getFunCode().length() == 2) { //第一级节点
					root.add(nodeNew);
					continue;
				}


				//形成所有父节点:生成VO，创建节点
				sFuncode = voArray[i].getFunCode();
				int iLength = 2;
				int j = 1;
				// Walks ancestors by dropping two characters at a time. For "010203", j=1 gives
				// "0102" and j=2 gives "01", then 6 > 6 stops the loop. The walk continues even
				// when a parent already exists, re-adding each ancestor under its own parent.
				while(sFuncode.length() > iLength*j) {
					sParentcode = sFuncode.substring(0, sFuncode.length() - iLength*j);
					nodeParent = (FunRegNode) mapCodeNode.get(sParentcode);
					if(nodeParent == null) {
						//父节点不存在时创建
						//生成VO：
						voParent = new FuncRegisterVO();
						voParent.setFunProperty(new Integer(1));//用途：目录。系统保留属性
						voParent.setForbidFlag(new Integer(1));//封闭
						// `nodeNew` moves up one level per iteration, so each placeholder's level
						// is one less than the node below it; a null level stays null.
						Integer intFunlevel = nodeNew.getNodeVo().getFunLevel();
						voParent.setFunLevel(intFunlevel == null ? null : new Integer(intFunlevel.intValue()-1));//层次
						//系统注册，多语
						voParent.setFunName(nc.ui.ml.NCLangRes.getInstance().getStrByID("102005","UPP102005-000013"));
						voParent.setPrimaryKey(null);
						voParent.setFunCode(sParentcode);//功能代码
						//创建节点
						nodeParent= new FunRegNode();
						nodeParent.setNodeVo(voParent);
						nodeParent.setUserObject(voParent);
						// Only placeholders with a code of at most two characters join the root;
						// deeper ones are attached on the next iteration, when they become
						// `nodeNew`.
						if(sParentcode.length() <= iLength)
							root.add(nodeParent);
					}
					nodeParent.add(nodeNew);

					mapCodeNode.put(sParentcode, nodeParent);
					nodeNew = nodeParent;
					j++;
				}
			}
			return new DefaultTreeModel(root);
		}catch (Exception ex){
		Logger.error(ex.getMessage(), ex);
		}
		return null;
	}	// createTreeModelByAllnode

	/** 父节点找不到时，先创建父节点 */
	private void genenateNode(FunRegNode nodeNew, HashMap mapCodeNode,	FunRegNode root){
		String sFuncode = nodeNew.getNodeVo().getFunCode().trim();
		FunRegNode nodeParent = null;
		String sParentcode = null;
		sParentcode = sFuncode.substring(0, sFuncode.length()-2);

		nodeParent = (FunRegNode) mapCodeNode.get(sParentcode);
		if(nodeParent == null) {
			//父节点不存在时创建
			//生成VO：
			FuncRegisterVO voParent = new FuncRegisterVO();
			voParent.setFunProperty(new Integer(1));//用途：目录。系统保留属性
			voParent.setForbidFlag(new Integer(1));//封闭
			voParent.setFunLevel(new Integer(nodeNew.getNodeVo().getFunLevel().intValue()-1));//层次
			//系统注册，多语
			voParent.setFunName(nc.ui.ml.NCLangRes.getInstance().getStrByID("102005","UPP102005-000013"));

			voParent.setPrimaryKey(null);
			voParent.setFunCode(sParentcode);//功能代码
			//创建节点
			nodeParent= new FunRegNode(voParent);
			boolean bNotFirstNode = sParentcode.length() > 2;
			if(bNotFirstNode) {
				genenateNode(nodeParent, mapCodeNode, root);
			} else {
				root.add(nodeParent);
				mapCodeNode.put(sParentcode, nodeParent);
			}
		}
		nodeParent.add(nodeNew);
		mapCodeNode.put(sFuncode, nodeNew);
	}

	/** 取功能注册多语Name */
	public static String getFunTransStr(FuncRegisterVO voFunc) {
		// VOs without a primary key, such as placeholders, show their raw name.
		String sPk = voFunc.getPrimaryKey();
		if(sPk == null)
			return voFunc.getFunName();

		String sTransString = null;
		Integer intProp = voFunc.getFunProperty();
		if(intProp == null) {
			sTransString = voFunc.getFunName();
		} else {
			int iFunprop = voFunc.getFunProperty().intValue();
			// Properties 2, 3 and 4 look up `resid` in the module named by the code minus its last
			// two characters; for example, "1020" gives "10". A null `resid` falls back to the raw
			// name.
			if(iFunprop == 2 || iFunprop == 3 || iFunprop == 4) {
				if(voFunc.getResid() == null)
					sTransString = voFunc.getFunName();
				else
					sTransString = nc.ui.ml.NCLangRes.getInstance().getString(voFunc.getFunCode().substring(0, voFunc.getFunCode().length()-2), voFunc.getFunName(), voFunc.getResid());
			} else {
				sTransString = getFunTransStr(voFunc.getFunCode(), voFunc.getFunName());
			}
		}

		return sTransString;
	}//getFunTransStr(FuncRegisterVO voFunc)


	/** 取功能注册多语Name */
	public static String getFunnodeTransStr(UserPowerVO voPower) {
		String sPk = voPower.getPrimaryKey();
		if(sPk == null)
			return voPower.getFunName();

		return getFunTransStr(voPower.getFunCode(), voPower.getFunName());
	}

	/** 取功能注册多语Name */
	public static String getFunTransStr(String sFuncode, String sFunname) {
		// Looks up group "FUNCODE" with key "D" plus the code, so "1020" becomes "D1020", passing
		// the stored name alongside.
		return nc.ui.ml.NCLangRes.getInstance().getString("FUNCODE", sFunname, "D"+sFuncode);
	}

}

/*
 * Base of function node extension menus, giving subclasses the node's panel in tp.
 */
package nc.ui.sf.menuext;

import nc.ui.pub.ToftPanel;

/**
 * 功能节点的扩展菜单。按配置由类名创建(须有公共的无参构造子)，FuncMenuExtConfig 把所属的功能节点面板注入 tp。
 */
public abstract class FuncMenuExtends {

	// 所属的功能节点面板
	protected ToftPanel tp = null;

	public FuncMenuExtends() {
		super();
	}
}

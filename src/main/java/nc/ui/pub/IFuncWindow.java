/*
 * Contract for a window hosting a function node: showing, a refusable or forced close, and access
 * to its panel, module code and registration.
 */
package nc.ui.pub;

import nc.vo.sm.funcreg.FuncRegisterVO;

/**
 * 功能节点的窗口：独立窗口(FuncNodeFrame)、对话框(FuncNodeDialog)或桌面页签(FuncNodePanel)。
 * 打开的窗口登记在 ClientEnvironment.getOpenModules() 中。
 */
public interface IFuncWindow {

	/** 显示窗口；已显示时再次显示到前面 */
	void showWindow();

	/** 关闭窗口，功能面板可以拒绝；返回是否已关闭 */
	boolean closeWindow();

	/** 不询问功能面板，强制关闭 */
	void forceCloseWindow();

	FramePanel getFuncPanel();

	String getModuleCode();

	FuncRegisterVO getFuncRegisterVO();
}

package nc.ui.sm.custommenu;

import java.awt.Component;

import nc.vo.sm.cmenu.CustomMenuItemVO;

/**
 * 创建、修改一种类型的自定义菜单项（桌面上的自定义图标）。
 */
public interface ICreateCustomMenuItem {

	/**
	 * 显示配置界面，新建菜单项
	 * 
	 * @return 新的菜单项；取消时为null
	 */
	public CustomMenuItemVO createNewCustomMenuItemVO(Component parent);

	/**
	 * 校验菜单项，不合法时抛出异常，异常信息提示给用户
	 */
	public void validate(CustomMenuItemVO itemVO) throws Exception;

	/**
	 * 显示配置界面，修改菜单项
	 * 
	 * @return 确定时修改itemVO并返回true，取消时返回false
	 */
	public boolean updateCustomMenuItemVO(Component parent, CustomMenuItemVO itemVO);
}

/*
 * Maps custom menu item type codes to handler objects: a creator that builds and edits item VOs,
 * and a doer that executes them. Only the web-browse type is configured, and any other code, null
 * included, gives null from both lookups. The single shared instance holds no state.
 */
package nc.ui.sm.custommenu;

import nc.ui.sm.custommenu.impl.CreateWebBrowseMenuItem;
import nc.ui.sm.custommenu.impl.DoneWebBrowseMenuItem;
import nc.vo.sm.custommenu.CustomMenuItemConfig;

/**
 * 自定义菜单项的类型：按类型编码给出创建、执行菜单项的处理类。
 */
public class CustomMenuItemFactory {

	/** 网页链接：command为web地址 */
	private static final String TYPE_WEBBROWSE = "WEBBROWSE";

	private static CustomMenuItemFactory instance = new CustomMenuItemFactory();

	private CustomMenuItemFactory() {
	}

	public static CustomMenuItemFactory getInstance() {
		return instance;
	}

	/**
	 * 每次新建处理类，配置界面不带上次输入的内容
	 * 
	 * @return 类型编码未配置时为null
	 */
	public ICreateCustomMenuItem getCreateCustomMenuItem(String typeCode) {
		// The constant comes first, so a null typeCode returns false instead of throwing.
		if (TYPE_WEBBROWSE.equals(typeCode))
			return new CreateWebBrowseMenuItem();
		return null;
	}

	/**
	 * @return 类型编码未配置时为null
	 */
	public IDoneCustomMenuItem getDoneCustomMenuItem(String typeCode) {
		if (TYPE_WEBBROWSE.equals(typeCode))
			return new DoneWebBrowseMenuItem();
		return null;
	}

	/**
	 * 所有配置的菜单项类型
	 */
	public CustomMenuItemConfig[] getAllMenuItemConfs() {
		// A new array and config object are built on each call, and the list has exactly one
		// entry.
		CustomMenuItemConfig web = new CustomMenuItemConfig();
		web.setTypeCode(TYPE_WEBBROWSE);
		web.setDefDisplayName("网页链接");
		web.setResId("custommenu-00003");
		return new CustomMenuItemConfig[] { web };
	}
}

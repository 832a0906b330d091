/*
 * Looks up designer strings in one resource bundle, loaded once when the class initializes. A
 * lookup for an absent key returns null instead of throwing.
 */
package nc.ui.pub.bizflow;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 流程设计器的资源: 工具栏的组成(键 bizflowtoolbar), 以及每个动作按钮的文字和提示。
 * 取自类路径上的 nc/ui/pub/bizflow/bizflow.properties。
 */
public class ResManager {

	private static ResourceBundle resources = ResourceBundle.getBundle("nc.ui.pub.bizflow.bizflow");

	/**
	 * 没有该键时为 null。
	 */
	public static String getResourceString(String key) {
		try {
			return resources.getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}
}

package nc.vo.sf.menuext;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Which class implements an interface for a function node: by ToftPanel class name, then by
 * interface name.
 */
public class FuncNodeApiInterfaceConfigInfo implements Serializable {

	private HashMap<String, HashMap<String, String>> implClassNames = null;

	public FuncNodeApiInterfaceConfigInfo(HashMap<String, HashMap<String, String>> implClassNames) {
		this.implClassNames = implClassNames;
	}

	/**
	 * Null when nothing is configured.
	 */
	public String getImplementClassName(String tpClassName, String interfaceClassName) {
		HashMap<String, String> byInterface = implClassNames.get(tpClassName);
		return byInterface == null ? null : byInterface.get(interfaceClassName);
	}
}

package nc.vo.sf.menuext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The menu extensions of function nodes: for a ToftPanel class name or a function code, the class
 * names of its FuncMenuExtends.
 */
public class FuncMenuExtConfigInfo implements Serializable {

	private HashMap<String, ArrayList<String>> extClassNames = null;

	public FuncMenuExtConfigInfo(HashMap<String, ArrayList<String>> extClassNames) {
		this.extClassNames = extClassNames;
	}

	public boolean existMenuExtConfigInfo() {
		return !extClassNames.isEmpty();
	}

	/**
	 * A copy, since the caller adds to it; null when nothing is configured for key.
	 */
	public ArrayList<String> getMenuExtClassName(String key) {
		ArrayList<String> names = extClassNames.get(key);
		return names == null ? null : new ArrayList<String>(names);
	}
}

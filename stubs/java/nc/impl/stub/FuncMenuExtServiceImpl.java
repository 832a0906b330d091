/*
 * Stand-in for the server's function-node extension config (IFuncMenuExtService): reads the menu
 * extensions (sm_funcmenuext) and the node API implementations (sm_funcnodeapi).
 */
package nc.impl.stub;

import java.util.ArrayList;
import java.util.HashMap;

import nc.itf.uap.sf.IFuncMenuExtService;
import nc.vo.pub.BusinessException;
import nc.vo.sf.menuext.FuncMenuExtConfigInfo;
import nc.vo.sf.menuext.FuncNodeApiInterfaceConfigInfo;

public class FuncMenuExtServiceImpl implements IFuncMenuExtService {

	public FuncMenuExtConfigInfo getFuncMenuExtConfigInfo() throws BusinessException {
		HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
		Store.query("SELECT configkey, extclassname FROM sm_funcmenuext ORDER BY configkey, extclassname", rs -> map
				.computeIfAbsent(rs.getString(1), k -> new ArrayList<String>()).add(rs.getString(2)));
		return new FuncMenuExtConfigInfo(map);
	}

	public FuncNodeApiInterfaceConfigInfo getFuncNodeApiInterfaceConfigInfo() throws BusinessException {
		HashMap<String, HashMap<String, String>> map = new HashMap<String, HashMap<String, String>>();
		Store.query("SELECT tpclassname, interfacename, implclassname FROM sm_funcnodeapi", rs -> map
				.computeIfAbsent(rs.getString(1), k -> new HashMap<String, String>()).put(rs.getString(2), rs.getString(3)));
		return new FuncNodeApiInterfaceConfigInfo(map);
	}
}

/*
 * Supplies two parameterless configuration objects for function nodes: one describing menu
 * extensions, the other describing node API interfaces.
 */
package nc.itf.uap.sf;

import nc.vo.pub.BusinessException;
import nc.vo.sf.menuext.FuncMenuExtConfigInfo;
import nc.vo.sf.menuext.FuncNodeApiInterfaceConfigInfo;

/**
 * The configured extensions of function nodes.
 */
public interface IFuncMenuExtService {

	FuncMenuExtConfigInfo getFuncMenuExtConfigInfo() throws BusinessException;

	FuncNodeApiInterfaceConfigInfo getFuncNodeApiInterfaceConfigInfo() throws BusinessException;
}

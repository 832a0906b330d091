package nc.itf.uap.sf;

import nc.vo.pub.BusinessException;
import nc.vo.sm.funcreg.FuncRegisterVO;

/**
 * Reads the function registry. Every result is sorted by function code.
 */
public interface IFuncRegisterQueryService {

	FuncRegisterVO[] queryByFunCode(String funCode) throws BusinessException;

	/**
	 * Every function when pkCorp is null; otherwise the functions of every corp and those
	 * private to that corp.
	 */
	FuncRegisterVO[] queryAllFuncNode(String pkCorp) throws BusinessException;

	/** The functions matching a where clause on sm_funcregister, used as given. */
	FuncRegisterVO[] queryFuncWhere(String where) throws BusinessException;

	/** Whether any function belongs to this organisation type. */
	boolean hasFuncNode4OrgType(String orgType) throws BusinessException;

	/** The functions of an organisation type that the corp may use. */
	FuncRegisterVO[] queryCompanyFuncNodeByOrgType(String pkCorp, String orgType) throws BusinessException;
}

/*
 * Stand-in for the server's function registry queries: the rows of sm_funcregister.
 */
package nc.impl.stub;

import nc.itf.uap.sf.IFuncRegisterQueryService;
import nc.vo.pub.BusinessException;
import nc.vo.sm.funcreg.FuncRegisterVO;

public class FuncRegisterQueryServiceImpl implements IFuncRegisterQueryService {

	public FuncRegisterVO[] queryByFunCode(String funCode) throws BusinessException {
		return Rows.funcs("fun_code = ?", funCode);
	}

	public FuncRegisterVO[] queryAllFuncNode(String pkCorp) throws BusinessException {
		return pkCorp == null ? Rows.funcs("1 = 1") : Rows.funcs("pk_corp IS NULL OR pk_corp = ?", pkCorp);
	}

	public FuncRegisterVO[] queryFuncWhere(String where) throws BusinessException {
		return Rows.funcs(where);
	}

	public boolean hasFuncNode4OrgType(String orgType) throws BusinessException {
		return Rows.funcs("org_type = ?", orgType).length > 0;
	}

	public FuncRegisterVO[] queryCompanyFuncNodeByOrgType(String pkCorp, String orgType) throws BusinessException {
		return Rows.funcs("org_type = ? AND forbid_flag = 0 AND (pk_corp IS NULL OR pk_corp = ?)", orgType, pkCorp);
	}
}

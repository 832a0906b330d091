/*
 * Stand-in for the server's function registry changes: rows of sm_funcregister.
 */
package nc.impl.stub;

import nc.itf.uap.sf.IFuncRegisterService;
import nc.vo.pub.BusinessException;
import nc.vo.sm.funcreg.FuncRegisterVO;

public class FuncRegisterServiceImpl implements IFuncRegisterService {

	public void insertButtonArray(FuncRegisterVO[] buttons) throws BusinessException {
		for (FuncRegisterVO vo : buttons)
			Store.update("INSERT INTO sm_funcregister (cfunid, fun_code, fun_name, fun_level, fun_property, forbid_flag, class_name, parent_id,"
					+ " subsystem_id, pk_corp, group_flag, system_flag, has_para, module_type) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					Store.newKey(), vo.getFunCode(), vo.getFunName(), vo.getFunLevel(), vo.getFunProperty(),
					vo.getForbidFlag() == null ? 0 : vo.getForbidFlag(), vo.getClassName(), vo.getParentId(), vo.getSubsystemId(), vo.getPkCorp(),
					vo.getGroupFlag(), vo.getSystemFlag(), vo.getHasPara() == null ? null : vo.getHasPara().toString(),
					String.valueOf(vo.getModuleType()));
	}

	public FuncRegisterVO[] queryGroupFuncByOrgType(String orgType, boolean includeCorpPrivate, boolean includeForbidden)
			throws BusinessException {
		return Rows.funcs("org_type = ?" + (includeCorpPrivate ? "" : " AND pk_corp IS NULL") + (includeForbidden ? "" : " AND forbid_flag = 0"), orgType);
	}
}

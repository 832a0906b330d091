package nc.itf.uap.sf;

import nc.vo.pub.BusinessException;
import nc.vo.sm.funcreg.FuncRegisterVO;

/**
 * Changes the function registry.
 */
public interface IFuncRegisterService {

	/** Registers a node's buttons; each gets a new function id. */
	void insertButtonArray(FuncRegisterVO[] buttons) throws BusinessException;

	/**
	 * The functions of an organisation type for the group: those of every corp, with the corps'
	 * private ones when includeCorpPrivate, with closed ones when includeForbidden.
	 */
	FuncRegisterVO[] queryGroupFuncByOrgType(String orgType, boolean includeCorpPrivate, boolean includeForbidden)
			throws BusinessException;
}

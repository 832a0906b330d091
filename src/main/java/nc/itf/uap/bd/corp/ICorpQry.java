package nc.itf.uap.bd.corp;

import nc.vo.bd.CorpVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

/**
 * Reads corps.
 */
public interface ICorpQry {

	/** Every corp below this one, at any depth; sealed ones only when includeSealed. */
	CorpVO[] getAllChildCorp(String pkCorp, UFBoolean includeSealed) throws BusinessException;

	/** The corp, or null. */
	CorpVO findCorpVOByPK(String pkCorp) throws BusinessException;
}

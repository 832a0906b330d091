package nc.itf.uap.bd.psndoc;

import nc.vo.bd.psndoc.PsnMainJobVO;
import nc.vo.pub.BusinessException;

/**
 * Queries of the person records.
 */
public interface IPsnDocQueryService {

	/** The main job of the person who is the user userId; null if the user is no person. */
	PsnMainJobVO queryPsnMainJobVOByUserID(String userId) throws BusinessException;
}

package nc.itf.uap.sf;

import nc.vo.bd.CorpVO;
import nc.vo.pub.BusinessException;

/**
 * The corps a user may log in to.
 */
public interface ILogin3Service {

	/**
	 * The corps the user of this data source may log in to: the user's own corp and the corps
	 * the user holds rights in. Empty for an unknown user or a wrong password.
	 */
	CorpVO[] getValidateCorp(String dataSource, String userCode, String password) throws BusinessException;
}

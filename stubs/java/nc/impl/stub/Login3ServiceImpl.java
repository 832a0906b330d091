/*
 * Stand-in for the server's service that lists the corps a user may log in to: the user's own
 * corp and the corps of its rights in sm_user_power.
 */
package nc.impl.stub;

import nc.itf.uap.sf.ILogin3Service;
import nc.vo.bd.CorpVO;
import nc.vo.pub.BusinessException;
import nc.vo.sm.UserVO;

public class Login3ServiceImpl implements ILogin3Service {

	public CorpVO[] getValidateCorp(String dataSource, String userCode, String password) throws BusinessException {
		UserVO user = Login2ServiceImpl.user(dataSource, userCode);
		if (user == null || !Login2ServiceImpl.matches(user.getUserPassword(), password))
			return new CorpVO[0];
		return corps(user.getPrimaryKey());
	}

	static CorpVO[] corps(String cuserid) throws BusinessException {
		return Rows.corps("SELECT * FROM bd_corp WHERE pk_corp = (SELECT pk_corp FROM sm_user WHERE cuserid = ?)"
				+ " OR pk_corp IN (SELECT pk_corp FROM sm_user_power WHERE cuserid = ?) ORDER BY unitcode", cuserid, cuserid);
	}
}

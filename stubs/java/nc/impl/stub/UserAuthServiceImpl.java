/*
 * Stand-in for the licence server (IUserAuthService). The licence check stays in force and no
 * licence server runs here, so it refuses every request.
 */
package nc.impl.stub;

import nc.itf.uap.sf.IUserAuthService;
import nc.vo.pub.BusinessException;
import nc.vo.sm.userauth.UserAuthVO;

public class UserAuthServiceImpl implements IUserAuthService {

	public UserAuthVO[] getAllUserAuth() throws BusinessException {
		throw new BusinessException("The licence service is not available.");
	}
}

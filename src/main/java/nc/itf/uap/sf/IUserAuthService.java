package nc.itf.uap.sf;

import nc.vo.pub.BusinessException;
import nc.vo.sm.userauth.UserAuthVO;

/**
 * The licence server: how many users each module allows and who uses it.
 */
public interface IUserAuthService {

	UserAuthVO[] getAllUserAuth() throws BusinessException;
}

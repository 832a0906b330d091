package nc.itf.uap.rbac;

import nc.vo.pub.BusinessException;
import nc.vo.sm.UserVO;

/**
 * Reads users.
 */
public interface IUserManageQuery {

	/** The users of a corp: those it owns and those holding rights in it, by code. */
	UserVO[] queryAllUsersByRight(String pkCorp) throws BusinessException;
}

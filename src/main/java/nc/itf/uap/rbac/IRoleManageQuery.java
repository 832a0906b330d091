package nc.itf.uap.rbac;

import nc.vo.pub.BusinessException;
import nc.vo.sm.UserVO;
import nc.vo.uap.rbac.RoleVO;

/**
 * Reads roles.
 */
public interface IRoleManageQuery {

	/** The roles of a corp, by code. */
	RoleVO[] getRoleOfOwnAndAlloc(String pkCorp) throws BusinessException;

	/** The users holding the role in the corp, by code. */
	UserVO[] getUsers(String pkRole, String pkCorp) throws BusinessException;
}

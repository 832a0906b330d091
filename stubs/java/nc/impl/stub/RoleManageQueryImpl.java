/*
 * Stand-in for the server's role queries: the roles of sm_role and their users in sm_user_role.
 */
package nc.impl.stub;

import nc.itf.uap.rbac.IRoleManageQuery;
import nc.vo.pub.BusinessException;
import nc.vo.sm.UserVO;
import nc.vo.uap.rbac.RoleVO;

public class RoleManageQueryImpl implements IRoleManageQuery {

	public RoleVO[] getRoleOfOwnAndAlloc(String pkCorp) throws BusinessException {
		return Store.query("SELECT pk_role, role_code, role_name, pk_corp FROM sm_role WHERE pk_corp = ? ORDER BY role_code", rs -> {
			RoleVO vo = new RoleVO();
			vo.setPrimaryKey(rs.getString(1));
			vo.setRoleCode(rs.getString(2));
			vo.setRoleName(rs.getString(3));
			vo.setPkCorp(rs.getString(4));
			return vo;
		}, pkCorp).toArray(new RoleVO[0]);
	}

	public UserVO[] getUsers(String pkRole, String pkCorp) throws BusinessException {
		return Rows.users("SELECT u.* FROM sm_user u JOIN sm_user_role ur ON ur.cuserid = u.cuserid JOIN sm_role r ON r.pk_role = ur.pk_role"
				+ " WHERE r.pk_role = ? AND r.pk_corp = ? ORDER BY u.user_code", pkRole, pkCorp);
	}
}

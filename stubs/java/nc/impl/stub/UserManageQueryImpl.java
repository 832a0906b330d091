/*
 * Stand-in for the server's user queries: the rows of sm_user.
 */
package nc.impl.stub;

import nc.itf.uap.rbac.IUserManageQuery;
import nc.vo.pub.BusinessException;
import nc.vo.sm.UserVO;

public class UserManageQueryImpl implements IUserManageQuery {

	public UserVO[] queryAllUsersByRight(String pkCorp) throws BusinessException {
		return Rows.users("SELECT * FROM sm_user WHERE pk_corp = ? OR cuserid IN (SELECT cuserid FROM sm_user_power WHERE pk_corp = ?) ORDER BY user_code",
				pkCorp, pkCorp);
	}
}

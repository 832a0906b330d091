/*
 * Stand-in for the server's password service (nc.itf.uap.sf.IUserPasswordService): changes the
 * password of a row of sm_user in the store.
 */
package nc.impl.stub;

import nc.itf.uap.sf.IUserPasswordService;
import nc.vo.pub.BusinessException;

public class UserPasswordServiceImpl implements IUserPasswordService {

	public boolean changePassword(String userId, String oldPassword, String newPassword) throws BusinessException {
		return Store.update("UPDATE sm_user SET user_password = ? WHERE cuserid = ? AND COALESCE(user_password, '') = ?",
				newPassword, userId, oldPassword == null ? "" : oldPassword) == 1;
	}
}

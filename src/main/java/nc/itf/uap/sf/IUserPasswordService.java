package nc.itf.uap.sf;

import nc.vo.pub.BusinessException;

/**
 * Changes users' passwords.
 */
public interface IUserPasswordService {
	/**
	 * Sets the user's new password when the old one is right.
	 *
	 * @return false when the user does not exist or the old password is wrong
	 */
	boolean changePassword(String userId, String oldPassword, String newPassword) throws BusinessException;
}

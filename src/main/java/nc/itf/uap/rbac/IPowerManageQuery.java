package nc.itf.uap.rbac;

import nc.vo.pub.BusinessException;
import nc.vo.uap.rbac.power.UserPowerQueryVO;

/**
 * Users' rights to data.
 */
public interface IPowerManageQuery {

	/** Whether the user holds the right to this data of the resource in the corp. */
	boolean isUserHavePower(UserPowerQueryVO query, String dataId) throws BusinessException;
}

/*
 * Stand-in for the server's data rights: the rows of sm_data_power.
 */
package nc.impl.stub;

import nc.itf.uap.rbac.IPowerManageQuery;
import nc.vo.pub.BusinessException;
import nc.vo.uap.rbac.power.UserPowerQueryVO;

public class PowerManageQueryImpl implements IPowerManageQuery {

	/**
	 * The user is named by key or by code: the message dialog asks with the user's code.
	 */
	public boolean isUserHavePower(UserPowerQueryVO query, String dataId) throws BusinessException {
		return !Store.query("SELECT d.cuserid FROM sm_data_power d JOIN sm_user u ON u.cuserid = d.cuserid WHERE (u.cuserid = ? OR u.user_code = ?)"
				+ " AND d.pk_corp = ? AND d.resource_id = ? AND d.data_id = ?", Rows::string, query.getUserPK(), query.getUserPK(), query.getCorpPK(),
				query.getResouceId(), dataId).isEmpty();
	}
}

/*
 * Static client helpers. The first attaches a self-and-subsidiary corporation model to a reference
 * pane. The second tests the logged-in user's type codes. The third asks the server-side power
 * query service for bulletin permission.
 */
package nc.ui.pub;

import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.itf.uap.rbac.IPowerManageQuery;
import nc.ui.pub.beans.UIRefPane;
import nc.ui.sm.cmenu.Desktop;
import nc.ui.sm.nodepower.CorpSelfAndSubModel;
import nc.vo.pub.BusinessException;
import nc.vo.uap.rbac.power.UserPowerQueryVO;

public class ClientEnvUtil {

	public static void setCorpRefBySubCorp(UIRefPane refPane, String chacheTag) {
		refPane.setRefModel(new CorpSelfAndSubModel(chacheTag));
	}

	/**
	 * True only when the environment's user type is 2 and the session's account admin type is 0.
	 * Every other combination gives false.
	 */
	public static boolean isRealAccountManager() {
		Desktop desk = Desktop.getApplet();
		return Desktop.getCE().getUserType() == 2 ? (desk.getLoginSessBean()
				.getAccAdmType() == 0 ? true : false)
				: false;
	}

	/**
	 * Looks up the service through NCLocator and queries with resource id 12. The corp key is used
	 * as both corp and org. A BusinessException is logged and answered with false.
	 */
	public static boolean hasBulletinPower(String pk_corp, String userId) {
		IPowerManageQuery pmq = (IPowerManageQuery) NCLocator.getInstance()
				.lookup(IPowerManageQuery.class.getName());
		UserPowerQueryVO queryVo = new UserPowerQueryVO();
		queryVo.setCorpPK(pk_corp);
		queryVo.setOrgPK(pk_corp);
		queryVo.setUserPK(userId);
		queryVo.setResouceId(12);
		try {
			return pmq.isUserHavePower(queryVo, "bulletin_data_id");
		} catch (BusinessException e) {
			Logger.error(e.getMessage(), e);
			return false;
		}

	}

}

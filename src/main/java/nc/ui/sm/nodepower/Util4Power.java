/*
 * Static helpers build organization SQL by joining strings, doubling single quotes in the keys,
 * and map an organization to its company.
 */
package nc.ui.sm.nodepower;

import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.itf.uap.sf.ITableQueryService;
import nc.vo.sm.nodepower.OrgnizeTypeVO;

/**
 * 权限分配用到的组织工具。
 */
public class Util4Power {

	/**
	 * 主体账簿参照的条件：只列公司pkCorp的账簿。
	 */
	public static String getSQLWhere4GLOrgBook(String pkCorp) {
		// A null corp becomes an empty literal, giving pk_corp = ''.
		return "pk_corp = '" + (pkCorp == null ? "" : pkCorp.replace("'", "''")) + "'";
	}

	/**
	 * 组织所属的公司：主体账簿("2")查账簿的公司，其他类型的组织就是公司本身。
	 */
	public static String getCorpPkByOrg(String orgPK, OrgnizeTypeVO orgType) {
		// A null argument or any type other than "2" returns orgPK unchanged.
		if (orgPK == null || orgType == null || !"2".equals(orgType.getTypecode()))
			return orgPK;
		try {
			String[][] rows = NCLocator.getInstance().lookup(ITableQueryService.class).query(
					"SELECT pk_corp FROM bd_glorgbook WHERE pk_glorgbook = '" + orgPK.replace("'", "''") + "'");
			// Reads the second row's first column; with one row or none the result is null, and it
			// is also null when the query throws.
			return rows.length > 1 ? rows[1][0] : null;
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
			return null;
		}
	}
}

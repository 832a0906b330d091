/*
 * Stand-in for the server's corp queries: the corp tree of bd_corp.
 */
package nc.impl.stub;

import nc.itf.uap.bd.corp.ICorpQry;
import nc.vo.bd.CorpVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;

public class CorpQryImpl implements ICorpQry {

	public CorpVO[] getAllChildCorp(String pkCorp, UFBoolean includeSealed) throws BusinessException {
		return Rows.corps("WITH RECURSIVE sub(pk_corp) AS (SELECT pk_corp FROM bd_corp WHERE fathercorp = ?"
				+ " UNION ALL SELECT c.pk_corp FROM bd_corp c JOIN sub ON c.fathercorp = sub.pk_corp)"
				+ " SELECT b.* FROM bd_corp b JOIN sub ON sub.pk_corp = b.pk_corp" + (includeSealed.booleanValue() ? "" : " WHERE b.isseal = 'N'")
				+ " ORDER BY b.showorder, b.unitcode", pkCorp);
	}

	public CorpVO findCorpVOByPK(String pkCorp) throws BusinessException {
		CorpVO[] corps = Rows.corps("SELECT * FROM bd_corp WHERE pk_corp = ?", pkCorp);
		return corps.length == 0 ? null : corps[0];
	}
}

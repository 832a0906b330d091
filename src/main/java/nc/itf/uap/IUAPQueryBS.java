package nc.itf.uap;

import java.util.Collection;

import nc.vo.pub.BusinessException;
import nc.vo.uap.rbac.UserVoMappingMeta;

/**
 * Reads value objects by where clause.
 */
public interface IUAPQueryBS {

	/**
	 * The objects of the meta's table matching the where clause (used as given), with only the
	 * named columns filled.
	 */
	Collection retrieveByClause(Class voClass, UserVoMappingMeta meta, String where, String[] fields)
			throws BusinessException;
}

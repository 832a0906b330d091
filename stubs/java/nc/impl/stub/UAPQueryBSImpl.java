/*
 * Stand-in for the server's query by where clause: users of sm_user, the one table client code
 * asks this way.
 */
package nc.impl.stub;

import java.util.Arrays;
import java.util.Collection;

import nc.itf.uap.IUAPQueryBS;
import nc.vo.pub.BusinessException;
import nc.vo.uap.rbac.UserVoMappingMeta;

public class UAPQueryBSImpl implements IUAPQueryBS {

	public Collection retrieveByClause(Class voClass, UserVoMappingMeta meta, String where, String[] fields) throws BusinessException {
		String columns = fields == null || fields.length == 0 ? "*" : String.join(", ", fields);
		return Arrays.asList(Rows.users("SELECT " + columns + " FROM " + meta.getTableName() + " WHERE " + where));
	}
}

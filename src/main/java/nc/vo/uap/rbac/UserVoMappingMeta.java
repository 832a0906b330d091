package nc.vo.uap.rbac;

import java.io.Serializable;

/**
 * Maps UserVO to its table for a query by where clause: the table sm_user, whose columns cuserid,
 * user_code, user_name, user_password and pk_corp fill the user's key, code, name, password and
 * corp.
 */
public class UserVoMappingMeta implements Serializable {

	public String getTableName() {
		return "sm_user";
	}
}

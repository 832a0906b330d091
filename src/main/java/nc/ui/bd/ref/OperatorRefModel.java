/*
 * A user reference that overrides getData instead of using the table query. On first use it
 * fetches the users of the login corp from the user service and caches them as rows.
 */
package nc.ui.bd.ref;

import java.util.Vector;

import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.itf.uap.rbac.IUserManageQuery;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.ClientEnvironment;
import nc.vo.sm.UserVO;

/**
 * 参照"权限操作员"：登录公司的用户(属于它的和在它有权限的)。
 */
public class OperatorRefModel extends AbstractRefModel {

	public String getRefTitle() {
		return NCLangRes.getInstance().getString("common", "操作员", "OperatorRef-000000");
	}

	public String[] getFieldCode() {
		return new String[] { "sm_user.user_code", "sm_user.user_name" };
	}

	public String[] getFieldName() {
		return new String[] { NCLangRes.getInstance().getString("common", "用户编码", "OperatorRef-000001"),
				NCLangRes.getInstance().getString("common", "用户名称", "OperatorRef-000002") };
	}

	public String[] getHiddenFieldCode() {
		return new String[] { "sm_user.cuserid", "sm_user.pk_corp" };
	}

	public String getPkFieldCode() {
		return "sm_user.cuserid";
	}

	public Vector getData() {
		// The cache is set even when the lookup fails, so an error leaves an empty list until
		// reloadData1 or setWherePart clears it. No where part is applied here.
		if (m_vecData == null) {
			m_vecData = new Vector();
			try {
				UserVO[] users = NCLocator.getInstance().lookup(IUserManageQuery.class)
						.queryAllUsersByRight(ClientEnvironment.getInstance().getCorporation().getPk_corp());
				for (int i = 0; i < users.length; i++) {
					// Values must follow the field codes and then the hidden codes: code, name,
					// user key, corp key. getFieldIndex("sm_user.cuserid") is therefore 2.
					Vector row = new Vector();
					row.add(users[i].getUserCode());
					row.add(users[i].getUserName());
					row.add(users[i].getPrimaryKey());
					row.add(users[i].getCorpId());
					m_vecData.add(row);
				}
			} catch (Exception e) {
				Logger.error(e.getMessage(), e);
			}
		}
		return m_vecData;
	}
}

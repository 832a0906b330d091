/*
 * Stand-in for the server's own description: its logged-in users are the open sessions of
 * sm_session.
 */
package nc.impl.stub;

import nc.itf.uap.sf.IServiceProviderService;
import nc.vo.pub.BusinessException;
import nc.vo.pub.services.ServerEnvironment;
import nc.vo.sm.login.LoginSessBean;

public class ServiceProviderServiceImpl implements IServiceProviderService {

	public ServerEnvironment getServerEnvByCorp(String pkCorp) throws BusinessException {
		ServerEnvironment env = new ServerEnvironment();
		for (LoginSessBean lsb : Store.query("SELECT s.sid, s.data_source, s.account_code, s.pk_corp, u.cuserid, u.user_code, u.user_name, u.user_type"
				+ " FROM sm_session s JOIN sm_user u ON u.cuserid = s.cuserid WHERE s.state = 'A' AND s.pk_corp = ?", rs -> {
					LoginSessBean b = new LoginSessBean();
					b.setSID(rs.getString(1));
					b.setDataSourceName(rs.getString(2));
					b.setAccountId(rs.getString(3));
					b.setPk_corp(rs.getString(4));
					b.setUserId(rs.getString(5));
					b.setUserCode(rs.getString(6));
					b.setUserName(rs.getString(7));
					b.setUserType(rs.getInt(8));
					b.setLogin(true);
					return b;
				}, pkCorp))
			env.getLoginUsers().put(lsb.getSID(), lsb);
		return env;
	}
}

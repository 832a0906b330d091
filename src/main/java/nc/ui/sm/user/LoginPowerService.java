/*
 * Fetches the function-power list for three login kinds (account administrator, corporation user,
 * group user) from the remote IFuncPower service, reusing a per-user disk cache kept by
 * LoginPowerTool. Each query reads the cached LoginPower first and sends its version with the
 * request. getRealPower then either decodes the cached power data or stores the server's new
 * version and data and decodes those. A failed remote call is logged and yields null, with no
 * fallback to the cache.
 */
package nc.ui.sm.user;

import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.bs.sm.login2.LoginPowerUtil;
import nc.itf.uap.rbac.function.IFuncPower;
import nc.ui.pub.ClientEnvironment;
import nc.vo.bd.CorpVO;
import nc.vo.pub.ValueObject;

public class LoginPowerService {
	/**
	 * Passed in place of a user id as the cache key for the account administrator, so its cache
	 * file name is the account code followed by this string.
	 */
	private final static String ACCOUNT_ADM = "#account_adm#";
	
	/**
	 * 查询账套管理员登录对象的权限，优先使用本地权限缓存。
	 */
	public static String[] queryLoginFunc_Account() {
		String[] result = null;
		//从客户端查询当前的权限版本号，与服务端最新版本号进行比较
		LoginPower lpwr = LoginPowerTool.getInstance().getLoginPower(ACCOUNT_ADM, getAccountcode());
		try {
			boolean candobusi = ClientEnvironment.getInstance().getConfigAccount().canDoBusi();
			IFuncPower iPower = (IFuncPower) NCLocator.getInstance().
    	    	lookup(IFuncPower.class.getName());
			result = iPower.queryLoginFunc_Account(candobusi, lpwr.getVersion());
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
		return getRealPower(result, lpwr, ACCOUNT_ADM);
	}
	
	public static String[] queryLoginFunc_Corp(String loginYear, String loginMonth, String userid) {
		String[] result = null;

		//从客户端查询当前的权限版本号，与服务端最新版本号进行比较
		LoginPower lpwr = LoginPowerTool.getInstance().getLoginPower(userid, getAccountcode());

		CorpVO corp = ClientEnvironment.getInstance().getCorporation();
		// Without a corporation in the session, this fixed literal is sent as the corporation key.
		String strCorp = (corp == null)?"2011":corp.getPk_corp();

		String sMain_Zhangbu = null;
		ValueObject vo = (ValueObject)ClientEnvironment.getInstance().getValue("pk_glorgbook");
		if(vo != null){
			try {
				sMain_Zhangbu = vo.getPrimaryKey();
			} catch (Exception e) {}
		}
		try {
			IFuncPower iPower = (IFuncPower) NCLocator.getInstance().
    	    	lookup(IFuncPower.class.getName());
			result = iPower.queryLoginFunc_Corp(loginYear, loginMonth, userid, strCorp, sMain_Zhangbu, lpwr.getVersion());
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
		return getRealPower(result, lpwr, userid);
	}
	
	public static String[] queryLoginFunc_Group(String userid) {
		String[] result = null;

		//从客户端查询当前的权限版本号，与服务端最新版本号进行比较
		LoginPower lpwr = LoginPowerTool.getInstance().getLoginPower(userid, getAccountcode());

		CorpVO corp = ClientEnvironment.getInstance().getCorporation();
		String strCorp = (corp == null)?"2011":corp.getPk_corp();
		try {
			IFuncPower iPower = (IFuncPower) NCLocator.getInstance().
    	    	lookup(IFuncPower.class.getName());
			result = iPower.queryLoginFunc_Group(userid, strCorp, lpwr.getVersion());
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
		return getRealPower(result, lpwr, userid);
	}
	
	/**
	 * Reads the reply as {version, powerdata}. If result[0] matches the cached version, the cached
	 * data is decoded; otherwise result[1] is written to this user's cache with its version before
	 * being decoded. Example: with cached version "5", reply {"5", x} returns the cache, while
	 * reply {"6", y} stores "6" and y, then returns y decoded.
	 */
	private static String[] getRealPower(String[] result, LoginPower lpwr, String userid) {
		if(result == null) {
			return null;
		}
		if(result[0].equals(lpwr.getVersion())) {
			return LoginPowerUtil.convertPower2Array(lpwr.getPowerdata());
		}
		lpwr.setVersion(result[0]);
		lpwr.setPowerdata(result[1]);
		LoginPowerTool.getInstance().writeLoginPower(userid, getAccountcode(), lpwr);
		return LoginPowerUtil.convertPower2Array(result[1]);
	}
	
	private static String getAccountcode() {
		return ClientEnvironment.getInstance().getConfigAccount().
			getAccountCode();
	}
}

/*
 * Gives client UI code static access to power, function-registration and accounting-period queries
 * through SFServiceFacility services, IFuncPower located by NCLocator, FuncRegister and
 * LoginPowerService. The SFServiceFacility and IFuncPower wrappers other than getCorpFunction
 * catch any exception, log it and return false, null or nothing, so a null result can mean the
 * call failed. The button-power queries and getLoginUserFuncpower read the gl org book,
 * corporation, user type, user and accounting period from the shared ClientEnvironment, so those
 * must be set before the call.
 */
package nc.ui.sm.user;

import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.bs.uap.sf.facility.SFServiceFacility;
import nc.itf.uap.rbac.function.IFuncPower;
import nc.ui.pub.ClientEnvironment;
import nc.ui.sm.login.NCAppletStub;
import nc.ui.sm.power.FuncRegister;
import nc.vo.bd.CorpVO;
import nc.vo.jcom.lang.StringUtil;
import nc.vo.pub.BusinessException;
import nc.vo.pub.ValueObject;
import nc.vo.sm.funcreg.FuncRegisterVO;
import nc.vo.uap.rbac.power.PowerResultVO;

/**
 * 为客户UI端调用权限需要而编撰的接口类<br>
 * 该类的方法能供UI调用，通过代理到NC权限接口取得数据
 */
public class UserPowerUI
{
    /**
     * 判断当前公司的,是否可用
     * @param pkCorp
     * @param funcCode
     * @return
     */
    public static boolean isEnabled(String pkCorp, String funcCode)
    {
    	// Starts false so any failure of the remote check reads as disabled.
    	boolean isEnabled = false;
    	try {
			isEnabled = SFServiceFacility.getCreateCorpQueryService().
				isEnabled(pkCorp, funcCode);
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
        return isEnabled;
    }

    /**
     * 查询所有注册的功能权限
     * @return
     */
    public static FuncRegisterVO[] queryAllFuncNode()
    {
    	FuncRegisterVO[] powers = null;
    	try {
			powers = SFServiceFacility.getFuncRegisterQueryService().
				queryAllFuncNode(null);
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
        return powers;
    }

    /**
     * 查询账务期间封存表中,当前公司的已启用期间
     * @param pkCorp 公司pk
     * @param prodID 模块标识(如DBCENTER,GENERALLEDGER等)
     * @return String[2] {_年, _月}
     */
    public static String[] queryEnabledPeriod(String pkCorp, String prodID)
    {
    	String[] strs = null;
    	try {
			strs = SFServiceFacility.getCreateCorpQueryService().
				queryEnabledPeriod(pkCorp, prodID);
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
        return strs;
    }

    /**
     * The three login-function queries forward to LoginPowerService, which adds the
     * version-checked local cache.
     */
    public static String[] queryLoginFunc_Account() {
    	return LoginPowerService.queryLoginFunc_Account();
    }
    
    public static String[] queryLoginFunc_Corp(String loginYear, String loginMonth, String userid) {
    	return LoginPowerService.queryLoginFunc_Corp(loginYear, loginMonth, userid);
    }
    
    public static String[] queryLoginFunc_Group(String userid) {
    	return LoginPowerService.queryLoginFunc_Group(userid);
    }
    
    /**
     * 查询账务期间封存表中,当前公司的已完成的期间
     * @param pkCorp 公司pk
     * @param prodID 模块标识(如DBCENTER,GENERALLEDGER等)
     * @return String[2] {_年, _月}
     */
    public static String[] querySettledPeriod(String pkCorp, String prodID)
    {
    	String[] strs = null;
    	try {
			strs = SFServiceFacility.getCreateCorpQueryService().
				querySettledPeriod(pkCorp, prodID);
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
        return strs;
    }

    /**
     * 更新账务期间封存表中,当前公司的已完成的期间
     * @param pkCorp 公司pk
     * @param funcCode 模块标识(如DBCENTER,GENERALLEDGER等)
     * @param settledYear 已完成的年
     * @param settledMonth 已完成的月
     */
    public static void updateSettledPeriod(String pkCorp, String funcCode, 
    		String settledYear, String settledMonth)
    {
    	try {
			SFServiceFacility.getCreateCorpService().
				updateSettledPeriod(pkCorp, funcCode, settledYear, settledMonth);
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
    }

	/**
	 * 根据菜单的功能节点注册编码，为登录用户查询其有权限的功能点。<br>
	 * @param userid 登录用户的 ID。
	 * @param parentid 父功能点的功能注册编号。
	 * @return 登录用户在该功能节点下有权限的所有功能点。
	 */
	public static PowerResultVO queryButtonCodeOfFunc(String userid, String parentid) {
		// A parent code that StringUtil.isEmptyWithTrim reports as empty short-circuits to null
		// with no remote call.
		if(StringUtil.isEmptyWithTrim(parentid)) {
			return null;
		}
		PowerResultVO power = null;
		CorpVO corp = ClientEnvironment.getInstance().getCorporation();
		// No corporation (a group-level login) asks with none.
		String strCorp = corp == null ? null : corp.getPk_corp();
		try {
			String sGlorgbook = null;
			// The gl org book key is read inside the try, so an exception from getPrimaryKey
			// abandons the whole query and null is returned; the corporation login query in
			// LoginPowerService ignores that exception instead.
			ValueObject vo = (ValueObject)ClientEnvironment.getInstance().getValue("pk_glorgbook");
			if(vo != null){
				sGlorgbook = vo.getPrimaryKey();
			}
			IFuncPower iPower = (IFuncPower) NCLocator.getInstance().
    	    	lookup(IFuncPower.class.getName());
			power = iPower.queryButtonCodeOfFunc(userid, parentid, strCorp, sGlorgbook);
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
		// Builds a debug line with each returned power id in brackets. For example, ids A and B
		// give ">> 权限按钮集：[A][B]". Nothing is appended when the result or its id array is null or
		// empty.
		String str = ">> 权限按钮集：";
    	if(power != null && power.getPowerId() != null && 
    			power.getPowerId().length > 0) {
    		for(int i = 0; i < power.getPowerId().length; i++) {
    			str += "[" + power.getPowerId()[i] + "]";
    		}
    	}
    	Logger.debug(str);
		return power;
	}
	
	/**
	 * Same steps as queryButtonCodeOfFunc, but the corporation key comes from the caller instead
	 * of the session, and a null pkCorp is passed through unchanged.
	 */
	public static PowerResultVO queryButtonCodeOfFuncByCorp(String pkCorp, String userid, String parentid) {
		if(StringUtil.isEmptyWithTrim(parentid)) {
			return null;
		}
		PowerResultVO power = null;
		try {
			String sGlorgbook = null;
			ValueObject vo = (ValueObject)ClientEnvironment.getInstance().getValue("pk_glorgbook");
			if(vo != null){
				sGlorgbook = vo.getPrimaryKey();
			}
			IFuncPower iPower = (IFuncPower) NCLocator.getInstance().
    	    	lookup(IFuncPower.class.getName());
			power = iPower.queryButtonCodeOfFunc(userid, parentid, pkCorp, sGlorgbook);
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
		String str = ">> 权限按钮集：";
    	if(power != null && power.getPowerId() != null && 
    			power.getPowerId().length > 0) {
    		for(int i = 0; i < power.getPowerId().length; i++) {
    			str += "[" + power.getPowerId()[i] + "]";
    		}
    	}
    	Logger.debug(str);
		return power;
	}
       
    /**
    *查询当前用户的功能
    *@return FuncRegisterVO[] 当前登陆用户有权限的功能数组
    */
   public static FuncRegisterVO[] getLoginUserFuncpower()
   {
       FuncRegisterVO[] fvo = null;
       // Picks the query by user type. Type 1 returns null, type 2 branches on the applet
       // parameter ACC_ADM_TYPE, and any other value takes the period-based query at the end.
       int userType = ClientEnvironment.getInstance().getUserType();
    
       if(userType == 1) //内部用户管理员
           return null; //返回NULL
       else if(userType == 2){ //外部用户 
           String type = NCAppletStub.getInstance().getParameter("ACC_ADM_TYPE");
           // The parameter must be an integer string; a null or non-numeric value makes parseInt
           // throw NumberFormatException out of this method. Example: "0" takes queryAccountFunc,
           // while "1" queries the nodes for the current user's primary key.
           if(Integer.parseInt(type) == 0){ //系统管理员
               fvo = FuncRegister.queryAccountFunc(); 
               return fvo;
           }else{ //账套管理员 
               String sUserid = ClientEnvironment.getInstance().getUser().getPrimaryKey();
               fvo = FuncRegister.queryFuncNode(sUserid);
               return fvo;
           }
       }
       else{ //普通用户
       //普通用户权限  
           ClientEnvironment ce = ClientEnvironment.getInstance();
           String sUserid = ce.getUser().getPrimaryKey();          
           String accountYear = ce.getAccountYear();
           String accountMonth = ce.getAccountMonth();
           // Only this branch passes the session's accounting year and month, so its result
           // depends on the period.
           fvo = FuncRegister.queryFuncNodeWithDate(accountYear, accountMonth, sUserid);
           return fvo;
       }
   }
   
   /**
    * 查找公司级或集团级的功能
    * @param sCorpPK 公司级pk
    * 		 若公司级pk为null或0001,则查集团的功能;否则查公司的功能
    * @param sOrgType 功能归属的组织类型,如GROUP则是集团X功能,CORP则是公司X功能
    * @return nc.vo.sm.funcreg.FuncRegisterVO
    */
   public static FuncRegisterVO[] getCorpFunction(String sCorpPK,String sOrgType)
   throws BusinessException
   {	  
	   // Sends null and "0001" to the group query and any other key to the company query.
	   // Exceptions are not caught here, so failures reach the caller.
	   if((sCorpPK == null) || ("0001".equals(sCorpPK))){
		   // Corporation-private functions are included only for null, so null and "0001" make the
		   // same group call with this flag true and false respectively. The third argument is
		   // false in both cases.
		   boolean bIncludeCorpPrivate = sCorpPK == null;
		   return SFServiceFacility.getFuncRegisterService().
			 queryGroupFuncByOrgType(sOrgType, bIncludeCorpPrivate, false);
	   }

	   return SFServiceFacility.getFuncRegisterQueryService().
		 queryCompanyFuncNodeByOrgType(sCorpPK, sOrgType);       
   }
}

/*
 * Keeps one observable cache of the business navigation nodes the logged-in user may access.
 * getBusiNavis queries the busi-flow desktop service once, with parameters taken from the client
 * login context, and then returns the same list. clearRepo drops that list and notifies observers,
 * so the next read queries again. BizflowDesktopListener triggers clearRepo each time the desktop
 * is entered.
 */
package nc.ui.sm.flowdesktop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Observable;

import nc.bs.logging.Logger;
import nc.bs.uap.sf.facility.SFServiceFacility;
import nc.ui.pub.ClientEnvironment;
import nc.ui.sm.login.NCAppletStub;
import nc.vo.pub.BusinessException;
import nc.vo.pub.ValueObject;
import nc.vo.sm.flowdesktop.BusiNavigationVO;

public class BizflowRepo extends Observable
{
    /**
     * BizflowRepo实例
     */
	private static final BizflowRepo instance = new BizflowRepo();
    
    /**
     * 用户能访问的业务导航节点
     */
    private ArrayList<BusiNavigationVO> alBusiNavis;

    /**
     * 返回{@link BizflowRepo}实例
     * @return {@link BizflowRepo}
     */
    public static final BizflowRepo getInstance()
    {
    	return instance;
    }

    /**
     * 默认构造器
     */
    private BizflowRepo(){
    	
    }
    
    /**
     * 用户能访问的业务导航节点
     */
    public synchronized ArrayList<BusiNavigationVO> getBusiNavis()
    {
        // The list is loaded lazily on the first call, and synchronization makes concurrent
        // callers wait for that single load.
        if ( alBusiNavis == null )
        {
            alBusiNavis = new ArrayList<BusiNavigationVO>();
            BusiNavigationVO[] aryBusiNavis;
			try
			{
				aryBusiNavis = this.queryBusiNavisOfUser();
				if ( aryBusiNavis != null && aryBusiNavis.length > 0 )
	            {
	                alBusiNavis.addAll(Arrays.asList(aryBusiNavis));
	            }
			}
			catch (BusinessException e) {
				// On failure the error is logged and the empty list stays cached, so no retry
				// happens until clearRepo resets it.
				Logger.error(e.getMessage(), e);
			}
        }
        return alBusiNavis;
    }
    /**
     * 清空缓存的业务导航节点
     */
    public void clearRepo()
    {
        // The next getBusiNavis call queries the service again; the observers (the flow trees
        // on screen) are told, so they show the flows of the user now logged in.
        alBusiNavis = null;
        setChanged();
        notifyObservers();
    }   
    
    /**
     * 查询用户可以见的业务流
     * 
     * @return 返回用户可以见的业务流[]
     */
    private BusiNavigationVO[] queryBusiNavisOfUser() throws BusinessException
    {
    	HashMap map = new HashMap();
        ClientEnvironment clientEnv = ClientEnvironment.getInstance();
        // The parameter map sent to the service holds the user key, corporation key, login type
        // and admin type, plus optional entries added below.
        String sUserid = clientEnv.getUser().getPrimaryKey();
        // The system administrator logs in with no corporation.
        String sCorpid = clientEnv.getCorporation() == null ? null : clientEnv.getCorporation().getPk_corp();
        String sLoginType = NCAppletStub.getInstance().getParameter("LOGIN_TYPE");
        String sAdminType = NCAppletStub.getInstance().getParameter("ACC_ADM_TYPE");
        // Account year and month are added for any corporation other than "0001", including a null
        // corporation.
        if (!"0001".equals(sCorpid))
        {
	        String sAccountYear = clientEnv.getAccountYear();
	        String sAccountMonth = clientEnv.getAccountMonth();
	        map.put("accountyear", sAccountYear);
	        map.put("accountmonth", sAccountMonth);
        }
        map.put("userid", sUserid);
        map.put("corpid", sCorpid);
        map.put("logintype", sLoginType);
        map.put("admintype", sAdminType);
        // The general-ledger org book key is sent only when the client environment holds a value
        // under "pk_glorgbook".
        ValueObject vo = (ValueObject)ClientEnvironment.getInstance().getValue("pk_glorgbook");
        if(vo!=null){
        	map.put("glorgbook", vo.getPrimaryKey());
        }
        return SFServiceFacility.getBusiFlowDesktopService()
        		.queryNavigationVOsByLogin(map);
    }  
}

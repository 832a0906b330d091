/*
 * Gathers static getters for the system framework's service interfaces. Each passes its interface
 * class to NCLocator.lookup, which gets the server object from the communicator named by
 * CLIENT_COMMUNICATOR and wraps it in a proxy whose calls run through ClientProxyImpl. Nothing is
 * cached here, so every getter call does a fresh lookup and builds a new proxy.
 */
package nc.bs.uap.sf.facility;

import nc.bs.framework.common.NCLocator;
import nc.bs.framework.exception.ComponentException;
import nc.itf.uap.sf.IBusiFlowDesktopQueryService;
import nc.itf.uap.sf.IBusiFlowDesktopService;
import nc.itf.uap.sf.IConfigService;
import nc.itf.uap.sf.ICreateCorpQueryService;
import nc.itf.uap.sf.ICreateCorpService;
import nc.itf.uap.sf.ICustomMenuQueryService;
import nc.itf.uap.sf.ICustomMenuService;
import nc.itf.uap.sf.IFlowChartIconQueryService;
import nc.itf.uap.sf.IFuncRegisterQueryService;
import nc.itf.uap.sf.IFuncRegisterService;
import nc.itf.uap.sf.ILogin2Service;
import nc.itf.uap.sf.ILogin3Service;
import nc.itf.uap.sf.IMailQueryService;
import nc.itf.uap.sf.IMailService;
import nc.itf.uap.sf.ISMVerifyService;
import nc.itf.uap.sf.IServiceProviderService;
import nc.itf.uap.sf.IUserAuthService;

/**
 * The system framework's services, each found through NCLocator.
 */
public class SFServiceFacility {

	/**
	 * Throws ComponentException when CLIENT_COMMUNICATOR is unset or the communicator cannot
	 * produce the object; it is unchecked, so callers are not forced to catch it.
	 */
	public static IBusiFlowDesktopQueryService getBusiFlowDesktopQueryService() throws ComponentException {
		return NCLocator.getInstance().lookup(IBusiFlowDesktopQueryService.class);
	}

	/**
	 * The proxy sends each call's arguments and result as serialized copies, so changes the server
	 * object makes to an argument are not seen in the caller's object.
	 */
	public static IBusiFlowDesktopService getBusiFlowDesktopService() throws ComponentException {
		return NCLocator.getInstance().lookup(IBusiFlowDesktopService.class);
	}

	public static IConfigService getConfigService() throws ComponentException {
		return NCLocator.getInstance().lookup(IConfigService.class);
	}

	public static ICreateCorpQueryService getCreateCorpQueryService() throws ComponentException {
		return NCLocator.getInstance().lookup(ICreateCorpQueryService.class);
	}

	public static ICreateCorpService getCreateCorpService() throws ComponentException {
		return NCLocator.getInstance().lookup(ICreateCorpService.class);
	}

	/**
	 * Each proxy implements only the interface it was looked up by, so the query and the non-query
	 * service of an area must be fetched separately.
	 */
	public static ICustomMenuQueryService getCustomMenuQueryService() throws ComponentException {
		return NCLocator.getInstance().lookup(ICustomMenuQueryService.class);
	}

	public static ICustomMenuService getCustomMenuService() throws ComponentException {
		return NCLocator.getInstance().lookup(ICustomMenuService.class);
	}

	public static IFlowChartIconQueryService getFlowChartIconQueryService() throws ComponentException {
		return NCLocator.getInstance().lookup(IFlowChartIconQueryService.class);
	}

	public static IFuncRegisterQueryService getFuncRegisterQueryService() throws ComponentException {
		return NCLocator.getInstance().lookup(IFuncRegisterQueryService.class);
	}

	public static IFuncRegisterService getFuncRegisterService() throws ComponentException {
		return NCLocator.getInstance().lookup(IFuncRegisterService.class);
	}

	/**
	 * An exception the service throws reaches the caller as a serialized copy of the original,
	 * thrown by the proxy.
	 */
	public static ILogin2Service getLogin2Service() throws ComponentException {
		return NCLocator.getInstance().lookup(ILogin2Service.class);
	}

	public static ILogin3Service getLogin3Service() throws ComponentException {
		return NCLocator.getInstance().lookup(ILogin3Service.class);
	}

	public static IMailQueryService getMailQueryService() throws ComponentException {
		return NCLocator.getInstance().lookup(IMailQueryService.class);
	}

	public static IMailService getMailService() throws ComponentException {
		return NCLocator.getInstance().lookup(IMailService.class);
	}

	/**
	 * toString, equals and hashCode on a returned proxy go straight to the server object, without
	 * serialization or counting.
	 */
	public static ISMVerifyService getSMVerifyService() throws ComponentException {
		return NCLocator.getInstance().lookup(ISMVerifyService.class);
	}

	public static IServiceProviderService getServiceProviderService() throws ComponentException {
		return NCLocator.getInstance().lookup(IServiceProviderService.class);
	}

	/**
	 * While a call through any of these proxies runs, RemoteCallStatistic counts it, and it is
	 * logged with its calling stack while needRemoteCallStack is on.
	 */
	public static IUserAuthService getUserAuthService() throws ComponentException {
		return NCLocator.getInstance().lookup(IUserAuthService.class);
	}
}

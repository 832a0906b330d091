/*
 * Prepares the client for remote calls. It marks the runtime as client side and reads
 * server.properties from the class path. It then stores the communicator name and the service
 * lookup and dispatch URLs in RuntimeEnv. The base URL comes from the shared applet stub's
 * parameters, so the stub must already hold its applet or parameter overrides.
 */
package nc.ui.sm.login;

import java.io.InputStream;
import java.util.Properties;

import nc.bs.framework.common.RuntimeEnv;
import nc.vo.logging.Debug;

public class MWFrameworkEmbed {
	public static void loadInvokeProxy() {
		//客户端调用RemoteCall需要的参数
		Debug.debug("Init InvokeProxy ...");
		
		final NCAppletStub stub = NCAppletStub.getInstance();

		RuntimeEnv.getInstance().setRunningInServer(false);

		Properties properties = new Properties();
		InputStream serverPropIS = MWFrameworkEmbed.class.getClassLoader().getResourceAsStream("server.properties");
		try {
			properties.load(serverPropIS);
			String serverid = stub.getParameter("SERVER_IP") + ":" + stub.getParameter("SERVER_PORT");
			String contextPath = stub.getParameter("CONTEXT_PATH");
			if (contextPath != null && contextPath.trim().length() > 0) {
				serverid = serverid+"/"+contextPath;
			} 
			String baseHttpURL = stub.getParameter("SCHEME") + "://" + serverid;
			
			RuntimeEnv.getInstance().setProperty("CLIENT_COMMUNICATOR", properties.getProperty("CLIENT_COMMUNICATOR"));
			String serviceLookuperURL = baseHttpURL + properties.getProperty("SERVICELOOKUP_URL");
			String serviceDispatcherURL = baseHttpURL + properties.getProperty("SERVICEDISPATCH_URL");
			
			Debug.debug("SERVICELOOKUP_URL: " + serviceLookuperURL);
			RuntimeEnv.getInstance().setProperty("SERVICELOOKUP_URL", serviceLookuperURL);
			
			Debug.debug("SERVICEDISPATCH_URL: " + serviceDispatcherURL);
			RuntimeEnv.getInstance().setProperty("SERVICEDISPATCH_URL", serviceDispatcherURL);
		} catch (Exception e) {
			e.printStackTrace(System.err);
		} finally{
			try{
				serverPropIS.close();
			}catch(Exception e){
				
			}
		}
		Debug.debug("Init InvokeProxy Finished");
	}
}

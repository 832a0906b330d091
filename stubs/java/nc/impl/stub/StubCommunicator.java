/*
 * Stand-in for the application server's client communicator: instead of calling the server over
 * the net, it hands out this process's stand-in services. The service for interface IXxx is the
 * class nc.impl.stub.XxxImpl, one instance each. Its first lookup also starts the stand-in's
 * HTTP listener (StubHttpServer).
 */
package nc.impl.stub;

import java.util.HashMap;
import java.util.Map;

import nc.bs.framework.common.NCLocator;

public class StubCommunicator implements NCLocator.Communicator {

	private static Map<String, Object> services = new HashMap<String, Object>();

	public Object lookup(String name) throws Exception {
		StubHttpServer.start();
		synchronized (services) {
			Object service = services.get(name);
			if (service == null) {
				String simple = name.substring(name.lastIndexOf('.') + 1);
				if (simple.length() > 1 && simple.charAt(0) == 'I' && Character.isUpperCase(simple.charAt(1)))
					simple = simple.substring(1);
				service = Class.forName("nc.impl.stub." + simple + "Impl").getDeclaredConstructor().newInstance();
				services.put(name, service);
			}
			return service;
		}
	}
}

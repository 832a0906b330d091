package nc.bs.framework.common;

import java.lang.reflect.Proxy;

import nc.bs.framework.comn.cli.ClientProxyImpl;
import nc.bs.framework.exception.ComponentException;

/**
 * Finds the server's services by interface name, through the communicator class that the
 * RuntimeEnv property CLIENT_COMMUNICATOR names. Each call on a service found here goes through
 * ClientProxyImpl, as a call to the server.
 */
public class NCLocator {

	/**
	 * What CLIENT_COMMUNICATOR names: it hands out the server's object for a service name.
	 */
	public interface Communicator {
		Object lookup(String name) throws Exception;
	}

	private static NCLocator instance = new NCLocator();

	private Communicator communicator = null;

	private String communicatorName = null;

	private NCLocator() {
	}

	public static NCLocator getInstance() {
		return instance;
	}

	public Object lookup(String name) throws ComponentException {
		try {
			Object service = getCommunicator().lookup(name);
			Class<?> itf = Class.forName(name);
			return Proxy.newProxyInstance(itf.getClassLoader(), new Class<?>[] { itf }, new ClientProxyImpl(service));
		} catch (ComponentException e) {
			throw e;
		} catch (Exception e) {
			throw new ComponentException("service not found: " + name, e);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T lookup(Class<T> itf) throws ComponentException {
		return (T) lookup(itf.getName());
	}

	private synchronized Communicator getCommunicator() throws Exception {
		String name = RuntimeEnv.getInstance().getProperty("CLIENT_COMMUNICATOR");
		if (name == null)
			throw new ComponentException("CLIENT_COMMUNICATOR is not set");
		if (communicator == null || !name.equals(communicatorName)) {
			communicator = (Communicator) Class.forName(name).getDeclaredConstructor().newInstance();
			communicatorName = name;
		}
		return communicator;
	}
}

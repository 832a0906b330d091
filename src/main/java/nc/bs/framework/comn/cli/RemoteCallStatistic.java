/*
 * ClientProxyImpl calls begin before each remote call and end in a finally block, so a failed call
 * still lowers the count.
 */
package nc.bs.framework.comn.cli;

/**
 * Counts the remote calls under way.
 */
public class RemoteCallStatistic {

	private static int remoteCount = 0;

	static synchronized void begin() {
		remoteCount++;
	}

	static synchronized void end() {
		remoteCount--;
	}

	public static synchronized int getRemoteCount() {
		return remoteCount;
	}
}

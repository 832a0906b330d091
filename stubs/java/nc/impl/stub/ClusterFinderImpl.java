/*
 * Stand-in for the server cluster (IClusterFinder): one server, this machine; its clock is the
 * store's.
 */
package nc.impl.stub;

import java.net.InetAddress;
import java.net.UnknownHostException;

import nc.bs.pub.IClusterFinder;
import nc.vo.pub.BusinessException;

public class ClusterFinderImpl implements IClusterFinder {

	public long getServerTime() throws BusinessException {
		return Store.queryOne("SELECT CURRENT_TIMESTAMP", rs -> rs.getTimestamp(1).getTime());
	}

	public String getMasterName() throws BusinessException {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			throw new BusinessException(e.getMessage(), e);
		}
	}
}

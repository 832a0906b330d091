package nc.bs.pub;

import nc.vo.pub.BusinessException;

/**
 * The server cluster.
 */
public interface IClusterFinder {

	/** The server's clock, in milliseconds since 1970. */
	long getServerTime() throws BusinessException;

	/** The name of the cluster's master server. */
	String getMasterName() throws BusinessException;
}

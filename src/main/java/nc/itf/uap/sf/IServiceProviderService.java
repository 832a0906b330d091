package nc.itf.uap.sf;

import nc.vo.pub.BusinessException;
import nc.vo.pub.services.ServerEnvironment;

/**
 * Tells of the server.
 */
public interface IServiceProviderService {

	/** The server's state as a corp sees it: the sessions open in that corp. */
	ServerEnvironment getServerEnvByCorp(String pkCorp) throws BusinessException;
}

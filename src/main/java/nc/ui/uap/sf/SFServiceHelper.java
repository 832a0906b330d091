package nc.ui.uap.sf;

import nc.bs.framework.common.NCLocator;
import nc.bs.framework.exception.ComponentException;
import nc.itf.uap.sf.IPfResource;

/**
 * The client's way to the platform's resource services.
 */
public class SFServiceHelper {

	public static IPfResource getPfResource() throws ComponentException {
		return NCLocator.getInstance().lookup(IPfResource.class);
	}
}

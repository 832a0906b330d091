package nc.clientplugin.bs;

import java.util.List;
import java.util.Map;

import nc.clientplugin.vo.PluginInfo;
import nc.vo.pub.BusinessException;

/**
 * The client plug-ins the server offers.
 */
public interface IClientPluginService {

	/** Every plug-in, by plug-in type. */
	Map<String, List<PluginInfo>> getAllPlugins() throws BusinessException;
}

package nc.clientplugin.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.clientplugin.bs.IClientPluginService;
import nc.clientplugin.vo.PluginInfo;
import nc.vo.pub.BusinessException;

/**
 * 客户端插件信息中心
 * 使用客户端服务,获取客户端插件列表,并进行缓存, 缓存是按照 插件类型分类的
 *
 */
public class ClientPluginInfoCenter {
	
	/**
	 * Single shared instance, built on the first call to getInstance.
	 */
	private static ClientPluginInfoCenter instance = null;
	
	// A failed fetch leaves it empty
	private Map<String , List<PluginInfo>> pluginsMap = new HashMap<String , List<PluginInfo>>();
	private ClientPluginInfoCenter(){
		initialize();
	}
	
	/**
	 * Loads every plugin once, keyed by plugin type. A BusinessException is only logged, and
	 * nothing is retried.
	 */
	private void initialize(){
		IClientPluginService service = NCLocator.getInstance().lookup(IClientPluginService.class);
		try {
			pluginsMap = service.getAllPlugins();
		} catch (BusinessException e) {
			Logger.error(e.getMessage(), e);
		}
	}
	
	public static ClientPluginInfoCenter getInstance(){
		if(instance == null){
			synchronized (ClientPluginInfoCenter.class) {
				if(instance == null){
					instance = new ClientPluginInfoCenter();
				}
			}
		}
		return instance;
	}
	
	
	/**
	 * 根据插件类型，以及应用范围获取插件信息
	 * @param pluginType
	 * @param scope
	 * @return
	 */
	public List<PluginInfo> getPluginInfos(String pluginType , String scope){
		List<PluginInfo> retrList = new ArrayList<PluginInfo>();
		List<PluginInfo> pluginList = pluginsMap.get(pluginType);
		// An unknown type has no list and gives an empty result.
		int count = pluginList == null? 0: pluginList.size();
		for(int i = 0 ; i < count ; i++){
			PluginInfo pluginInfo = pluginList.get(i);
			if(validate(scope, pluginInfo))
				retrList.add(pluginInfo);
		}
		return retrList;
	}
	
	/**
	 * 获取所有的插件类型
	 * @return
	 */
	public String[] getAllPluginTypes(){
		return pluginsMap.keySet().toArray(new String[0]);
	}
	
	/**
	 * 根据 分类，获取该类型的插件信息, 不携带 范围
	 * @param pluginType
	 * @return
	 */
	public List<PluginInfo> getPluginInfos(String pluginType){
		// Copies into a new list, so callers can change the result without touching the cache.
		// An unknown type gives an empty list.
		List<PluginInfo> retrList = new ArrayList<PluginInfo>();
		if (pluginsMap.get(pluginType) != null)
			retrList.addAll(pluginsMap.get(pluginType));
		return retrList;
	}
	
	
	/**
	 * A plugin with no scopes matches any scope, a null one too. Otherwise the lowercased scope
	 * must be in its set, so stored scopes only match when they are lower case.
	 */
	private boolean validate(String scope , PluginInfo pluginInfo){
		Set<String> scopes = pluginInfo.getScope();
		return scopes.size() == 0 || (scope != null && scopes.contains(scope.toLowerCase()));
	}
	
	
	
	
}

/*
 * Stand-in for the server's client plug-in service (IClientPluginService): the plug-ins are the
 * extension points of the plug-in config clientplugin.xml on the classpath, each applying to every
 * scope.
 */
package nc.impl.stub;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import nc.clientplugin.bs.IClientPluginService;
import nc.clientplugin.vo.PluginInfo;
import nc.vo.pub.BusinessException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ClientPluginServiceImpl implements IClientPluginService {

	public Map<String, List<PluginInfo>> getAllPlugins() throws BusinessException {
		Map<String, List<PluginInfo>> map = new HashMap<String, List<PluginInfo>>();
		URL config = ClientPluginServiceImpl.class.getClassLoader().getResource("clientplugin.xml");
		if (config == null)
			return map;
		try (InputStream in = config.openStream()) {
			NodeList points = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("point");
			for (int i = 0; i < points.getLength(); i++) {
				PluginInfo info = new PluginInfo();
				info.setPluginType(((Element) points.item(i)).getAttribute("name"));
				info.setLocalFilePath(config.getPath());
				map.computeIfAbsent(info.getPluginType(), k -> new ArrayList<PluginInfo>()).add(info);
			}
		} catch (Exception e) {
			throw new BusinessException(e.getMessage(), e);
		}
		return map;
	}
}

/*
 * The configuration is parsed afresh on every getPluginNodes call, with nothing cached. Both
 * methods log failures through Logger instead of throwing: getPluginNodes then returns an empty
 * list, serializePluginInfo returns null.
 */
package nc.clientplugin.ui;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import nc.bs.logging.Logger;
import nc.clientplugin.vo.PluginInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 客户端插件工具: 读取插件配置 clientplugin.xml (类路径根下), 以及把插件信息写成 XML 文本
 */
public class PluginUtil {

	/** 插件配置文件 */
	private static final String PLUGIN_CONFIG = "clientplugin.xml";

	/**
	 * 取得扩展点下的插件节点: 配置中每个 &lt;point name="point"&gt; 的子元素, 按文件中的顺序
	 * 
	 * @param point 扩展点名称, 如 "systemAction"
	 * @return 插件节点; 没有配置或读取失败时为空列表
	 */
	public static List<Node> getPluginNodes(String point) {
		List<Node> list = new ArrayList<Node>();
		// Resolved by PluginUtil's own class loader; a missing file gives an empty list without
		// logging anything.
		InputStream in = PluginUtil.class.getClassLoader().getResourceAsStream(PLUGIN_CONFIG);
		if (in == null)
			return list;
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			// Finds point elements at any depth, in document order; when several share the name,
			// all their children are added in turn, so two matching points with two child elements
			// each give four nodes.
			NodeList points = doc.getElementsByTagName("point");
			for (int i = 0; i < points.getLength(); i++) {
				Element pointEle = (Element) points.item(i);
				if (!point.equals(pointEle.getAttribute("name")))
					continue;
				NodeList children = pointEle.getChildNodes();
				for (int j = 0; j < children.getLength(); j++) {
					// Only element children count: whitespace text and comments between them are
					// skipped.
					if (children.item(j).getNodeType() == Node.ELEMENT_NODE)
						list.add(children.item(j));
				}
			}
		} catch (Exception e) {
			// A parse error is logged and the list is returned as gathered so far, which is empty
			// when parsing itself failed.
			Logger.error(e.getMessage(), e);
		} finally {
			try {
				// Closed in finally whether or not parsing succeeded; a failure to close is
				// ignored.
				in.close();
			} catch (Exception e) {
			}
		}
		return list;
	}

	/**
	 * 插件信息的 XML 文本: &lt;plugin type=".."&gt; 下为各应用范围 &lt;scope&gt; 和文件路径
	 * &lt;localFilePath&gt;
	 */
	public static String serializePluginInfo(PluginInfo info) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element plugin = doc.createElement("plugin");
			// A null type is written as an empty type attribute.
			plugin.setAttribute("type", info.getPluginType() == null ? "" : info.getPluginType());
			doc.appendChild(plugin);
			// The scopes come from a HashSet, so the order of the scope elements is not fixed.
			for (Iterator<String> it = info.getScope().iterator(); it.hasNext();) {
				Element scope = doc.createElement("scope");
				scope.setTextContent(it.next());
				plugin.appendChild(scope);
			}
			Element file = doc.createElement("localFilePath");
			// A null path leaves the element with no text.
			file.setTextContent(info.getLocalFilePath());
			plugin.appendChild(file);

			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			// The output goes to a StringWriter as characters, so UTF-8 only appears in the XML
			// declaration.
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			StringWriter sw = new StringWriter();
			t.transform(new DOMSource(doc), new StreamResult(sw));
			return sw.toString();
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
			return null;
		}
	}
}

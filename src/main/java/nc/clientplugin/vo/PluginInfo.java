package nc.clientplugin.vo;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A client plug-in: its type, the scopes it applies to (lower case; none means every scope) and
 * the file that configures it.
 */
public class PluginInfo implements Serializable {

	private String pluginType = null;
	private Set<String> scope = new HashSet<String>();
	private String localFilePath = null;

	public String getPluginType() {
		return pluginType;
	}

	public void setPluginType(String pluginType) {
		this.pluginType = pluginType;
	}

	public Set<String> getScope() {
		return scope;
	}

	/**
	 * The scopes joined by ",", e.g. "a,b"; "" for none.
	 */
	public String getAllScopeString() {
		return String.join(",", scope);
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}
}

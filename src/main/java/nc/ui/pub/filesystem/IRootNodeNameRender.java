package nc.ui.pub.filesystem;

/**
 * Maps the root node's name to the label shown for it; the test panel's version turns "root" into
 * "root(root)".
 */
public interface IRootNodeNameRender {
	/**
	 * 输入字符串name，输出变化后显示用的字符串str
	 * 
	 * @param name
	 * @return
	 */
	public String getDisplayName(String name);
}

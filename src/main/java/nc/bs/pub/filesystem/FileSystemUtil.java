package nc.bs.pub.filesystem;

/**
 * 文件系统路径的工具
 */
public class FileSystemUtil {

	/**
	 * 把路径变成文件节点全路径的写法: "\" 变为 "/"，去掉首尾的 "/"。"\\d\\root\\" 得到 "d/root"。
	 * 
	 * @param path
	 * @return
	 */
	public static String validatePathString(String path) {
		String p = path.replace('\\', '/');
		while (p.startsWith("/")) {
			p = p.substring(1);
		}
		while (p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}
}

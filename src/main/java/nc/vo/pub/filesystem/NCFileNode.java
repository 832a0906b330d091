package nc.vo.pub.filesystem;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A file or folder of the server's file store, as a tree node. The user object is the name; a
 * folder allows children. Children are kept folders first, then files, each by name.
 */
public class NCFileNode extends DefaultMutableTreeNode {

	private String creator = null;
	private String timeStr = null;
	private long fileLen = 0;

	public NCFileNode(String name, boolean isFolder, String creator, String timeStr, long fileLen) {
		super(name, isFolder);
		this.creator = creator;
		this.timeStr = timeStr;
		this.fileLen = fileLen;
	}

	public String getName() {
		return (String) getUserObject();
	}

	/**
	 * The names from the topmost node down to this one, joined by "/", e.g. "d/root/a.txt".
	 */
	public String getFullPath() {
		NCFileNode parent = (NCFileNode) getParent();
		return parent == null ? getName() : parent.getFullPath() + "/" + getName();
	}

	public boolean isFolder() {
		return getAllowsChildren();
	}

	public String getCreator() {
		return creator;
	}

	/**
	 * The time last changed, yyyy-MM-dd HH:mm:ss.
	 */
	public String getTimeStr() {
		return timeStr;
	}

	public long getFileLen() {
		return fileLen;
	}

	/**
	 * Where node goes among this node's children to keep their order.
	 */
	public int findIndex(NCFileNode node) {
		int i = 0;
		while (i < getChildCount() && compare((NCFileNode) getChildAt(i), node) <= 0)
			i++;
		return i;
	}

	private static int compare(NCFileNode a, NCFileNode b) {
		if (a.isFolder() != b.isFolder())
			return a.isFolder() ? -1 : 1;
		return a.getName().compareToIgnoreCase(b.getName());
	}

	// Raw return types, so callers can take the nodes as Enumeration<NCFileNode>.
	@SuppressWarnings("rawtypes")
	public Enumeration breadthFirstEnumeration() {
		return super.breadthFirstEnumeration();
	}

	@SuppressWarnings("rawtypes")
	public Enumeration preorderEnumeration() {
		return super.preorderEnumeration();
	}
}

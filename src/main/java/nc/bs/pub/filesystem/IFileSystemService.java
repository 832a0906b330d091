package nc.bs.pub.filesystem;

import nc.vo.pub.BusinessException;
import nc.vo.pub.filesystem.NCFileNode;

/**
 * The server's file store: folders and files under paths like "d/root/a.txt".
 */
public interface IFileSystemService {

	/**
	 * Makes the folder dir (and those above it) as needed, user being the creator of each new
	 * one, and returns the tree from dir's first folder down: the folders on the way to dir, then
	 * everything dir holds.
	 */
	NCFileNode getNCFileNodeTreeAndCreateAsNeed(String dir, String user) throws BusinessException;

	/** Makes the folder name in the folder parentPath ("" the top); returns its node. */
	NCFileNode createNewFileNode(String parentPath, String name, String creator) throws BusinessException;

	/** Deletes the files and the folders with all they hold. */
	void deleteNCFileNodes(String[] paths) throws BusinessException;

	/** Moves oldPath to newPath; false when oldPath is missing or newPath taken. */
	boolean rename(String oldPath, String newPath) throws BusinessException;

	/**
	 * Copies srcPath, with all it holds, to the new path destPath. The copies' creator is creator,
	 * or when null the creator of what they copy.
	 */
	void copyToWithRename(String srcPath, String destPath, String creator) throws BusinessException;
}

/*
 * Stand-in for the server's file store (IFileSystemService): a folder tree on this machine's disk,
 * under the folder the system property nc.stub.files names (default stubfiles in the system temp
 * folder). The creators of files and folders are kept in the store's pub_filenode.
 */
package nc.impl.stub;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import nc.bs.pub.filesystem.FileSystemUtil;
import nc.bs.pub.filesystem.IFileSystemService;
import nc.vo.pub.BusinessException;
import nc.vo.pub.filesystem.NCFileNode;

public class FileSystemServiceImpl implements IFileSystemService {

	public NCFileNode getNCFileNodeTreeAndCreateAsNeed(String dir, String user) throws BusinessException {
		String path = path(dir);
		Map<String, String> creators = creators();
		NCFileNode top = null;
		NCFileNode parent = null;
		String sofar = "";
		for (String name : path.split("/")) {
			sofar = sofar.length() == 0 ? name : sofar + "/" + name;
			File f = file(sofar);
			if (makeFolder(sofar, user))
				creators.put(sofar, user);
			NCFileNode node = node(f, name, creators.get(sofar));
			if (parent == null)
				top = node;
			else
				parent.add(node);
			parent = node;
		}
		addChildren(parent, file(path), path, creators);
		return top;
	}

	public NCFileNode createNewFileNode(String parentPath, String name, String creator) throws BusinessException {
		String path = child(path(parentPath), name);
		File f = file(path);
		if (!f.getParentFile().isDirectory())
			throw new BusinessException(parentPath + " is not a folder");
		if (f.exists())
			throw new BusinessException(path + " exists already");
		if (!f.mkdir())
			throw new BusinessException("Cannot make the folder " + path);
		setCreator(path, creator);
		return node(f, name, creator);
	}

	public void deleteNCFileNodes(String[] paths) throws BusinessException {
		for (int i = 0; i < paths.length; i++) {
			String path = path(paths[i]);
			File f = file(path);
			if (f.exists()) {
				try (Stream<Path> all = Files.walk(f.toPath())) {
					for (Path p : all.sorted(Comparator.reverseOrder()).collect(Collectors.toList()))
						Files.delete(p);
				} catch (IOException e) {
					throw new BusinessException(e.getMessage(), e);
				}
			}
			Store.update("DELETE FROM pub_filenode WHERE filepath = ? OR LEFT(filepath, ?) = ?", path, path.length() + 1,
					path + "/");
		}
	}

	public boolean rename(String oldPath, String newPath) throws BusinessException {
		String from = path(oldPath);
		String to = path(newPath);
		File f = file(from);
		File t = file(to);
		if (!f.exists() || t.exists() || !f.renameTo(t))
			return false;
		Store.update("UPDATE pub_filenode SET filepath = ? || SUBSTRING(filepath, ?) WHERE filepath = ? OR LEFT(filepath, ?) = ?",
				to, from.length() + 1, from, from.length() + 1, from + "/");
		return true;
	}

	public void copyToWithRename(String srcPath, String destPath, String creator) throws BusinessException {
		String from = path(srcPath);
		String to = path(destPath);
		File f = file(from);
		File t = file(to);
		if (!f.exists())
			throw new BusinessException(from + " does not exist");
		if (t.exists())
			throw new BusinessException(to + " exists already");
		Map<String, String> creators = creators();
		try (Stream<Path> all = Files.walk(f.toPath())) {
			for (Path p : all.collect(Collectors.toList())) {
				String rel = f.toPath().relativize(p).toString().replace(File.separatorChar, '/');
				Files.copy(p, t.toPath().resolve(rel), StandardCopyOption.COPY_ATTRIBUTES);
				String copyCreator = creator != null ? creator : creators.get(child(from, rel));
				if (copyCreator != null)
					setCreator(child(to, rel), copyCreator);
			}
		} catch (IOException e) {
			throw new BusinessException(e.getMessage(), e);
		}
	}

	/** Adds what the folder dir holds, at the path, below node. */
	private static void addChildren(NCFileNode node, File dir, String path, Map<String, String> creators) throws BusinessException {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			String childPath = child(path, files[i].getName());
			NCFileNode child = node(files[i], files[i].getName(), creators.get(childPath));
			node.insert(child, node.findIndex(child));
			if (files[i].isDirectory())
				addChildren(child, files[i], childPath, creators);
		}
	}

	static NCFileNode node(File f, String name, String creator) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(f.lastModified()));
		return new NCFileNode(name, f.isDirectory(), creator, time, f.isDirectory() ? 0 : f.length());
	}

	/** Every creator, by path. */
	private static Map<String, String> creators() throws BusinessException {
		Map<String, String> map = new HashMap<String, String>();
		Store.query("SELECT filepath, creator FROM pub_filenode", rs -> map.put(rs.getString(1), rs.getString(2)));
		return map;
	}

	/** Makes the folder at the path, by the creator, unless it is there; true when it made it. */
	static boolean makeFolder(String path, String creator) throws BusinessException {
		File f = file(path);
		if (f.exists()) {
			if (!f.isDirectory())
				throw new BusinessException(path + " is not a folder");
			return false;
		}
		if (!f.mkdir())
			throw new BusinessException("Cannot make the folder " + path);
		setCreator(path, creator);
		return true;
	}

	static void setCreator(String path, String creator) throws BusinessException {
		Store.update("MERGE INTO pub_filenode (filepath, creator) KEY (filepath) VALUES (?, ?)", path, creator);
	}

	/** The path with "/" only and no "/" at either end: "\\d\\root\\" gives "d/root". */
	static String path(String path) {
		return FileSystemUtil.validatePathString(path == null ? "" : path);
	}

	static String child(String path, String name) {
		return path.length() == 0 ? name : name.length() == 0 ? path : path + "/" + name;
	}

	/** The file of a path; a path that leads out of the store is refused. */
	static File file(String path) throws BusinessException {
		File root = new File(System.getProperty("nc.stub.files", new File(System.getProperty("java.io.tmpdir"), "stubfiles").getPath()));
		root.mkdirs();
		Path p = root.toPath().resolve(path).normalize();
		if (!p.startsWith(root.toPath().normalize()))
			throw new BusinessException(path + " is outside the file store");
		return p.toFile();
	}
}

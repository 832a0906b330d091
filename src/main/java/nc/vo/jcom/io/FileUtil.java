package nc.vo.jcom.io;

import java.io.File;

public class FileUtil {

	/**
	 * Deletes everything inside the folder and keeps the folder; what cannot be deleted stays.
	 */
	public static void cleanDirectory(File dir) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory())
				cleanDirectory(files[i]);
			files[i].delete();
		}
	}
}

/*
 * Static file helpers for message attachments: picking a local file, reading its bytes, and taking
 * its name from a path. Each method stands alone and keeps no state.
 */
package nc.ui.pub.msg;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JFileChooser;

import nc.ui.ml.NCLangRes;
import nc.vo.jcom.lang.StringUtil;
import nc.vo.pub.BusinessException;

/**
 * 消息附件的文件操作。
 */
public class MsgManageUtil {

	/**
	 * 选择本地文件。
	 * 
	 * @param mode JFileChooser.OPEN_DIALOG 打开(选一个已有的文件)，JFileChooser.SAVE_DIALOG 保存
	 * @return 文件的路径；取消时为null
	 */
	public static String chooseFile(Component parent, int mode) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// Only SAVE_DIALOG gives a save dialog; any other mode opens an open dialog.
		int ret = mode == JFileChooser.SAVE_DIALOG ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
		if (ret != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null)
			return null;
		return chooser.getSelectedFile().getPath();
	}

	/**
	 * 读出文件的内容；路径为空时为null。
	 */
	public static byte[] readFile(String path) throws BusinessException {
		if (StringUtil.isEmptyWithTrim(path))
			return null;
		try {
			// The path is trimmed before reading, though the error message shows it as given.
			return Files.readAllBytes(new File(path.trim()).toPath());
		} catch (IOException e) {
			throw new BusinessException(NCLangRes.getInstance().getString("pfworkflow", "不能读取附件：",
					"MsgManageUtil-000000") + path, e);
		}
	}

	/**
	 * 路径中的文件名；路径为空时为null。
	 */
	public static String getFileName(String path) {
		if (StringUtil.isEmptyWithTrim(path))
			return null;
		// For example " /tmp/report.doc " becomes "report.doc".
		return new File(path.trim()).getName();
	}
}

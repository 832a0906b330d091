/*
 * Writes text to a log file that is opened on first write and rolls over to a numbered file when
 * the next write would pass the size limit; writes and close share the object's lock.
 */
package nc.servlet.call;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import nc.bs.logging.Logger;
import nc.ui.sm.login.ClientAssistant;

/**
 * 日志文件写入: 文件超过大小上限后续写到下一个文件 (名称_1.log, 名称_2.log ...). 文件在第一次写入时才建.
 */
public class LogWriter {

	private String name = null;

	private String dir = null;

	private int maxBytes = 0;

	private int index = 0;

	private long written = 0;

	private OutputStream out = null;

	/**
	 * 写到客户端目录的 log 下, 文件名为前缀加创建时间, 每个文件至多 5000000 字节.
	 */
	public LogWriter(String prefix) {
		this(prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()),
				ClientAssistant.getNCCodeBase() + "/log", 5000000);
	}

	public LogWriter(String name, String dir, int maxBytes) {
		this.name = name;
		this.dir = dir;
		this.maxBytes = maxBytes;
	}

	/** 当前写入的文件 */
	public String getLogFilePath() {
		// Index 0 gives the bare name, later files a suffix: name client in log gives
		// log/client.log, then log/client_1.log, then log/client_2.log.
		return new File(dir, name + (index == 0 ? "" : "_" + index) + ".log").getPath();
	}

	public synchronized void writeInformation(String info) {
		byte[] bytes = info.getBytes(StandardCharsets.UTF_8);
		try {
			// written > 0 makes a single write longer than the limit go whole into a fresh, empty
			// file rather than rolling again.
			if (out != null && written + bytes.length > maxBytes && written > 0) {
				close();
				index++;
			}
			if (out == null) {
				new File(dir).mkdirs();
				out = new FileOutputStream(getLogFilePath());
				// Each new file starts its byte count at zero.
				written = 0;
			}
			out.write(bytes);
			out.flush();
			written += bytes.length;
		} catch (IOException e) {
			// On an I/O failure the error is logged and written is not advanced.
			Logger.error(e.getMessage(), e);
		}
	}

	public synchronized void close() {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				Logger.error(e.getMessage(), e);
			}
			out = null;
		}
	}
}

/*
 * Collects everything written to it in memory until the console takes it; each read empties the
 * buffer, so every byte is returned at most once.
 */
package nc.servlet.call;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * 系统输出重定向到这里缓存, 控制台每次取走上次以来的输出.
 */
public class NCOutStream extends OutputStream {

	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	@Override
	public synchronized void write(int b) {
		buffer.write(b);
	}

	@Override
	public synchronized void write(byte[] b, int off, int len) {
		buffer.write(b, off, len);
	}

	/**
	 * 取走上次调用以来的输出 (按平台默认字符集解码), 并清空缓存.
	 */
	public synchronized String getOutputInformation() {
		String s = buffer.toString();
		buffer.reset();
		return s;
	}
}

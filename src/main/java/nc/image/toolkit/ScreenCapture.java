package nc.image.toolkit;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * 截屏工具
 */
public class ScreenCapture {

	private static ScreenCapture instance = new ScreenCapture();

	private Robot robot = null;

	private ScreenCapture() {
	}

	public static ScreenCapture getInstance() {
		return instance;
	}

	/**
	 * 把整个屏幕存为图片.
	 * 
	 * @param file 图片文件
	 * @param format 图片格式, 如 "JPEG", "PNG"
	 * @throws IOException 截屏或写文件失败 (包括没有显示器, 没有该格式的写入器)
	 */
	public synchronized void saveScreenAsPicture(File file, String format) throws IOException {
		try {
			if (robot == null)
				robot = new Robot();
			BufferedImage img = robot.createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
			if (!ImageIO.write(img, format, file))
				throw new IOException("no writer for " + format);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			// 截屏线程只捕获 IOException, 其他失败也须转成它, 否则等待截屏结束的 finish() 永不返回
			throw new IOException(e.getMessage(), e);
		}
	}
}

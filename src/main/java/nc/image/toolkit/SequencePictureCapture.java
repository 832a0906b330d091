/*
 * Records the screen as numbered JPEG frames in picDir and can later encode them into an animated
 * GIF. startCapture starts a thread that saves one screenshot every period ms and queues its file.
 * finish sets isFinished under the queue's lock and blocks on the queue until the capture loop
 * sees the flag and calls notifyAll. genGif then drains the queue into the given file, and the
 * frame files stay on disk.
 */
package nc.image.toolkit;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.Queue;

import javax.swing.JPanel;

/**
 * 序列帧捕获工具类
 */
public class SequencePictureCapture {

	

	private class CaptureRunnable implements Runnable {
		/**
		 * Pads the number with zeros to five digits: 7 gives frame00007.jpeg and 12345 gives
		 * frame12345.jpeg. A six-digit count such as 123456 gets no padding, giving
		 * frame123456.jpeg.
		 */
		private String formatFrameName(long num){
			int digits = 5;//五位
			StringBuilder sb = new StringBuilder("frame");
			String numStr = num+"";
			int zeros = digits - numStr.length();
			for(int i= 0 ;i<zeros;i++){
				sb.append("0");
			}
			sb.append(numStr).append(".jpeg");
			return sb.toString();
		}

		@Override
		public void run() {

			// Saves a screenshot about every period ms into picDir until finish sets isFinished. It
			// then wakes the thread waiting in finish.
			while (true) {
				synchronized (picFileQueue) {
					if (isFinished) {
						picFileQueue.notifyAll();
						break;
					}
				}
				// capture ..
				count++;
				File frameFile = new File(picDir, formatFrameName(count));
				try {
					ScreenCapture.getInstance().saveScreenAsPicture(frameFile, "JPEG");
					picFileQueue.add(frameFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					Thread.sleep(period);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * 记录截屏的图片数量
	 */
	private long count = 0;
	/**
	 * 记录是否已经截屏结束
	 */
	private boolean isFinished = false;
	/**
	 * 截屏线程
	 */
	private CaptureRunnable captureRun = null;
	/**
	 * 目标目录
	 */
	private File picDir = null;
	/**
	 * 帧间隔
	 */
	private int period = 200;
	private Queue<File> picFileQueue = new LinkedList<File>();
	private static JPanel comp = new JPanel();

	public SequencePictureCapture(File picDir) {
		this(picDir, 200);
	}

	public SequencePictureCapture(File picDir, int period) {
		super();
		this.picDir = picDir;
		this.period = period;
		initialize();
	}

	private void initialize() {
		captureRun = new CaptureRunnable();
	}

	/**
	 * Must run before finish, since finish waits for a notify that only the capture thread sends.
	 */
	public void startCapture() {
		if (!picDir.exists())
			picDir.mkdirs();
		new Thread(captureRun).start();
	}

	public void finish() {
		synchronized (picFileQueue) {
			this.isFinished = true;
			try {
				picFileQueue.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Throws until finish has set isFinished. Polling empties the queue, so a second call adds no
	 * frames; the JPEG files stay in picDir.
	 */
	public void genGif(File gifFile) {
		synchronized (picFileQueue) {
			if (!isFinished) {
				throw new RuntimeException("not finished, can't gen Gif , pls finish first.");
			}
		}
		// Creates the gif's parent directory if needed, which need not be picDir.
		File parent = gifFile.getAbsoluteFile().getParentFile();
		if (!parent.exists())
			parent.mkdirs();
		AnimatedGifEncoder gifEncoder = new AnimatedGifEncoder();
		OutputStream gifOS = null;
		try {
			gifOS = new FileOutputStream(gifFile);
			gifEncoder.start(gifOS);
			// Every frame gets the delay of period ms, the interval it was captured at.
			gifEncoder.setDelay(period);
			while (!picFileQueue.isEmpty()) {
				File frameFile = picFileQueue.poll();
				Image img = loadImageFromFile(frameFile);
				BufferedImage bi = convertToBufferedImage(img);
				gifEncoder.addFrame(bi);
			}
			gifEncoder.finish();
		} catch (FileNotFoundException e) {
			// Only a failure to open gifFile is rethrown, unchecked. The stream is closed either
			// way.
			throw new RuntimeException(e.getMessage(), e);
		} finally {
			if (gifOS != null) {
				try {
					gifOS.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private Image loadImageFromFile(File file) {
		// MediaTracker blocks until the asynchronously loaded image is complete, so its size is
		// known before conversion.
		Image img = Toolkit.getDefaultToolkit().createImage(file.getAbsolutePath());
		MediaTracker mt = new MediaTracker(comp);
		mt.addImage(img, 0);
		try {
			mt.waitForID(0);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return img;
	}

	private BufferedImage convertToBufferedImage(Image img) {
		if (img instanceof BufferedImage) {
			return (BufferedImage) img;
		}
		// Copies the image into a new ABGR buffer of the same size for the encoder.
		BufferedImage bi = new BufferedImage(img.getWidth(comp), img.getHeight(comp), BufferedImage.TYPE_4BYTE_ABGR);
		Graphics g = null;
		try {
			g = bi.getGraphics();
			g.drawImage(img, 0, 0, comp);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (g != null) {
				g.dispose();
			}
		}
		return bi;
	}

	/**
	 * Captures about five seconds of frames, waits for the capture thread to stop, then writes the
	 * GIF into the same directory.
	 */
	public static void main(String... strings) {
		File file = new File("D:/giftest");
		SequencePictureCapture gen = new SequencePictureCapture(file);
		try {
			gen.startCapture();
			Thread.sleep(5000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		gen.finish();
		System.out.println("capture finish");
		gen.genGif(new File("D:/giftest/gif.gif"));
	}
}

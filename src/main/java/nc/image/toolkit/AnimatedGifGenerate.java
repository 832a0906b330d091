/*
 * Records the screen as an animated GIF. startCapture starts a thread that saves a JPEG screenshot
 * every period ms into a scratch directory beside gifFile and queues each file. finish sets
 * isFinished under the queue's lock, then waits on the queue until the capture loop sees the flag
 * and calls notifyAll. genGif then encodes the queued frames into gifFile, deleting each frame
 * file and finally the scratch directory.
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
import java.util.Random;

import javax.swing.JPanel;

/**
 * 动画生成工具类
 */
public class AnimatedGifGenerate {

	/**
	 * Used only to make scratch directory names unlikely to clash between instances.
	 */
	private static Random random = new Random();

	/**
	 * Saves a screenshot about every period ms as f1.jpeg, f2.jpeg and so on. It stops once finish
	 * sets isFinished, and then wakes the thread waiting in finish.
	 */
	private class CaptureRunnable implements Runnable {

		@Override
		public void run() {

			while (true) {
				synchronized (picFileQueue) {
					if (isFinished) {
						picFileQueue.notifyAll();
						break;
					}
				}
				// capture ..
				count++;
				File frameFile = new File(frameDir, "f" + count + ".jpeg");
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
	private String frameDirName = null;
	/**
	 * 截屏线程
	 */
	private CaptureRunnable captureRun = null;
	/**
	 * 目标文件
	 */
	private File gifFile = null;
	/**
	 * 帧间隔
	 */
	private int period = 200;
	private File frameDir = null;
	private Queue<File> picFileQueue = new LinkedList<File>();
	/**
	 * Used only as the ImageObserver when loading, measuring and drawing frames.
	 */
	private static JPanel comp = new JPanel();

	public AnimatedGifGenerate(File gifFile) {
		this(gifFile, 200);
	}

	public AnimatedGifGenerate(File gifFile, int period) {
		super();
		this.gifFile = gifFile;
		this.period = period;
		initialize();
	}

	private void initialize() {
		// The scratch name is the gif file's name, then the current time in ms, then a random
		// long, all run together as digits.
		frameDirName = gifFile.getName() + System.currentTimeMillis() + random.nextLong();
		captureRun = new CaptureRunnable();
	}

	/**
	 * Must run before finish. finish waits for a notify that only the capture thread sends, and
	 * genGif uses frameDir, which is set only here.
	 */
	public void startCapture() {
		File parentFile = gifFile.getAbsoluteFile().getParentFile();
		if (!parentFile.exists())
			parentFile.mkdirs();
		frameDir = new File(parentFile, frameDirName);
		if (!frameDir.exists())
			frameDir.mkdirs();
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
		genGif();
	}
	
	public void genGif(){
		
		System.out.println("frameCount is "+picFileQueue.size());
		long t = System.currentTimeMillis();
		AnimatedGifEncoder gifEncoder = new AnimatedGifEncoder();
		OutputStream gifOS = null;
		try {
			gifOS = new FileOutputStream(gifFile);
			gifEncoder.start(gifOS);
			// Every frame gets the delay of period ms, the interval it was taken at, so the gif
			// plays about as long as the capture ran.
			gifEncoder.setDelay(period);
			// Frames come out in capture order, f1 first. Each file is deleted once encoded, so
			// the directory is empty for the delete in finally.
			while(!picFileQueue.isEmpty()){
				File frameFile = picFileQueue.poll();
				Image img = loadImageFromFile(frameFile);
				BufferedImage bi = convertToBufferedImage(img);
				gifEncoder.addFrame(bi);
				frameFile.delete();
			}
			gifEncoder.finish();
			long time = System.currentTimeMillis() - t;
			System.out.println("gen gif file cost time "+time);
		} catch (FileNotFoundException e) {
			// Only a failure to open gifFile is rethrown, unchecked. The stream is still closed
			// and frameDir still deleted.
			throw new RuntimeException(e.getMessage(), e);
		}finally{
			if(gifOS!=null){
				try {
					gifOS.close();
				} catch (IOException e) {
				}
			}
			frameDir.delete();
		}
		
	}

	

	private Image loadImageFromFile(File file) {
		// Toolkit images load asynchronously, so MediaTracker blocks until this one is complete.
		// Until then width and height would read as -1.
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
		// Draws the image onto a new ABGR buffer of the same size, so the encoder gets a
		// BufferedImage.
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
	 * Captures the screen for about five seconds, then encodes the GIF.
	 */
	public static void main(String... strings) {
		File file = new File("D:/giftest/scree.gif");
		AnimatedGifGenerate gen = new AnimatedGifGenerate(file);
		try {
			gen.startCapture();
			Thread.sleep(5000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		gen.finish();
	}
}

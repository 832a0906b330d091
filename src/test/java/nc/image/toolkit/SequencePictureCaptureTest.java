package nc.image.toolkit;

import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SequencePictureCaptureTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** The number of pictures in an image file that opens as a GIF. */
	static int gifFrames(File gif) throws Exception {
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
			reader.setInput(in);
			return reader.getNumImages(true);
		}
	}

	/** Screenshots go into the folder as a frame sequence, then into an animated GIF. */
	@Test
	public void capturesFramesAndMakesAGif() throws Exception {
		File frames = new File(dir.getRoot(), "frames");
		SequencePictureCapture capture = new SequencePictureCapture(frames, 100);
		capture.startCapture();
		Thread.sleep(400);
		capture.finish();
		assertTrue(ImageIO.read(new File(frames, "frame00001.jpeg")).getWidth() > 0);
		assertTrue(new File(frames, "frame00002.jpeg").exists());
		File gif = new File(dir.getRoot(), "out/screen.gif");
		capture.genGif(gif);
		assertTrue(gifFrames(gif) >= 2);
	}

	/** Frames are taken at the given period, the one the gif plays them at. */
	@Test
	public void framesAreTakenAtThePeriod() throws Exception {
		File frames = new File(dir.getRoot(), "slow");
		SequencePictureCapture capture = new SequencePictureCapture(frames, 500);
		capture.startCapture();
		Thread.sleep(1500);
		capture.finish();
		int taken = frames.list().length;
		assertTrue(taken + " frames", taken >= 2 && taken <= 4);
	}

	/** A gif named without a folder is written in the working folder. */
	@Test
	public void aGifNamedWithoutAFolderIsWritten() throws Exception {
		SequencePictureCapture capture = new SequencePictureCapture(new File(dir.getRoot(), "frames"), 100);
		capture.startCapture();
		Thread.sleep(300);
		capture.finish();
		File gif = new File("sequence-" + System.nanoTime() + ".gif");
		try {
			capture.genGif(gif);
			assertTrue(gifFrames(gif) >= 1);
		} finally {
			gif.delete();
		}
	}
}

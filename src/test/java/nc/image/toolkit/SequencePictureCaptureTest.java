package nc.image.toolkit;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SequencePictureCaptureTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** T3: screenshots go into the folder as a frame sequence, then into an animated GIF. */
	@Test
	public void capturesFramesAndMakesAGif() throws Exception {
		File frames = new File(dir.getRoot(), "frames");
		SequencePictureCapture capture = new SequencePictureCapture(frames, 100);
		capture.startCapture();
		Thread.sleep(400);
		capture.finish();
		assertTrue(new File(frames, "frame00001.jpeg").length() > 0);
		File gif = new File(dir.getRoot(), "out/screen.gif");
		capture.genGif(gif);
		assertTrue(gif.length() > 0);
	}
}

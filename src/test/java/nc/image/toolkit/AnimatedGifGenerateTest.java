package nc.image.toolkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AnimatedGifGenerateTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** The screen recorded for a while becomes an animated GIF; the frames it was made of are gone. */
	@Test
	public void recordsTheScreenAsAnAnimatedGif() throws Exception {
		File gif = new File(dir.getRoot(), "gif/screen.gif");
		AnimatedGifGenerate gen = new AnimatedGifGenerate(gif, 100);
		gen.startCapture();
		Thread.sleep(400);
		gen.finish();
		assertTrue(SequencePictureCaptureTest.gifFrames(gif) >= 2);
		assertArrayEquals(new String[] { "screen.gif" }, gif.getParentFile().list());
	}

	/** Frames are taken at the given period, so the gif lasts about as long as the recording. */
	@Test
	public void framesAreTakenAtThePeriod() throws Exception {
		File gif = new File(dir.getRoot(), "slow.gif");
		AnimatedGifGenerate gen = new AnimatedGifGenerate(gif, 500);
		gen.startCapture();
		Thread.sleep(1500);
		gen.finish();
		int frames = SequencePictureCaptureTest.gifFrames(gif);
		assertTrue(frames + " frames", frames >= 2 && frames <= 4);
	}

	/** A gif named without a folder is recorded in the working folder. */
	@Test
	public void aGifNamedWithoutAFolderIsRecorded() throws Exception {
		File gif = new File("screen-" + System.nanoTime() + ".gif");
		try {
			AnimatedGifGenerate gen = new AnimatedGifGenerate(gif, 100);
			gen.startCapture();
			Thread.sleep(300);
			gen.finish();
			assertTrue(SequencePictureCaptureTest.gifFrames(gif) >= 1);
		} finally {
			gif.delete();
		}
	}

	/** Every failure of a screenshot is an IOException, the one the capture threads catch. */
	@Test(expected = IOException.class)
	public void aScreenshotThatCannotBeWrittenIsAnIOException() throws Exception {
		ScreenCapture.getInstance().saveScreenAsPicture(new File(dir.getRoot(), "x.none"), "NOSUCHFORMAT");
	}
}

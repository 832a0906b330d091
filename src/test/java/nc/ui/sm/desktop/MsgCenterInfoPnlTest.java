/*
 * Logs user1 in and takes the top bar's count panel and quick code panel. It sets the counts to
 * all zeros, then to 3, 12 and 100. The test checks that the panel grows wider and stays flush
 * against the quick code box. It also checks that pixels in the count colour appear only once a
 * count is above zero; marked() finds them by painting the panel onto an image.
 */
package nc.ui.sm.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nc.starter.test.AppletViewer;
import nc.test.Gui;
import nc.test.Seed;
import nc.ui.sm.cmenu.Desktop;
import nc.ui.sm.login.ClientApplet;

public class MsgCenterInfoPnlTest {

	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	private AppletViewer viewer = null;

	@Before
	public void setUp() throws Exception {
		System.setProperty("nc.client.home", home.getRoot().getPath());
		Properties params = new Properties();
		params.load(getClass().getClassLoader().getResourceAsStream("client.properties"));
		viewer = Gui.onEdt(() -> new AppletViewer(new ClientApplet(), params));
	}

	@After
	public void tearDown() throws Exception {
		Gui.onEdt(() -> {
			if (Desktop.getApplet() != null)
				Desktop.getApplet().kill();
			viewer.dispose();
			return null;
		});
	}

	/** The counts given to the top bar show beside the quick code box, those above zero marked. */
	@Test
	public void countsShowInTheTopBarBesideTheQuickCodeBox() throws Exception {
		Desktop desktop = Seed.desktop("user1", "01", "1001");
		DesktopTopBar bar = Gui.findAll(desktop, DesktopTopBar.class).get(0);
		MsgCenterInfoPnl counts = bar.getMsgPanel();
		QuickCodePanel quick = Gui.findAll(bar, QuickCodePanel.class).get(0);

		Gui.onEdt(() -> {
			counts.setCount(0, 0, 0);
			return null;
		});
		// The width with every count at zero is the baseline for the later comparison.
		int width = Gui.onEdt(() -> counts.getWidth());
		assertFalse(marked(counts));

		Gui.onEdt(() -> {
			counts.setCount(3, 12, 100);
			return null;
		});
		// wider by the digits, still ending where the quick code box begins
		assertTrue(Gui.onEdt(() -> counts.getWidth()) > width);
		// The panel's right edge must equal the box's x: a panel at x 500 and 80 px wide needs the
		// box at 580.
		assertEquals((int) Gui.onEdt(() -> quick.getX()), (int) Gui.onEdt(() -> counts.getX() + counts.getWidth()));
		assertTrue(marked(counts));
	}

	/** Whether the panel paints anything in its count colour. */
	private static boolean marked(MsgCenterInfoPnl counts) throws Exception {
		return Gui.onEdt(() -> {
			// Paints onto a white off-screen image, so unpainted pixels stay white and fail the
			// colour check.
			BufferedImage image = new BufferedImage(counts.getWidth(), counts.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			counts.paint(g);
			g.dispose();
			for (int x = 0; x < image.getWidth(); x++)
				for (int y = 0; y < image.getHeight(); y++) {
					Color c = new Color(image.getRGB(x, y));
					// A pixel (230, 140, 40) passes all four bounds; white (255, 255, 255) fails
					// because its green is above 180.
					if (c.getRed() > 200 && c.getGreen() > 100 && c.getGreen() < 180 && c.getBlue() < 90)
						return true;
				}
			return false;
		});
	}
}

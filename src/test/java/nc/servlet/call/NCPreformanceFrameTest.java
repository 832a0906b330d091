package nc.servlet.call;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JTextArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nc.test.Gui;
import nc.test.Seed;
import nc.ui.sm.login.NCAppletStub;

public class NCPreformanceFrameTest {

	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	/** T1: the console shows what the program prints, and a recording keeps it as the client log. */
	@Test
	public void showsTheOutputAndRecordsTheClientLog() throws Exception {
		System.setProperty("nc.client.home", home.getRoot().getPath());
		Seed.login(Seed.USER1, "user1", "1001");
		NCAppletStub.getInstance().setParameter("redirect", "Y");
		System.clearProperty("nc.develop");
		PrintStream out = System.out;
		PrintStream err = System.err;
		NCPreformanceFrame frame = Gui.onEdt(() -> NCPreformanceFrame.getShareNCPreformanceFrame());
		try {
			Gui.onEdt(() -> {
				frame.setVisible(true);
				return null;
			});
			System.out.println("hello console");
			JTextArea text = Gui.findAll(frame.getContentPane(), JTextArea.class).get(0);
			Gui.waitFor(() -> text.getText().contains("hello console"));

			JButton record = Gui.onEdt(() -> (JButton) Gui.findAll(frame.getContentPane(), JButton.class).stream()
					.filter(b -> "Bnrecord".equals(b.getName())).findFirst().get());
			Gui.onEdt(() -> {
				record.doClick();
				return null;
			});
			System.out.println("while recording");
			Gui.waitFor(() -> text.getText().contains("while recording"));
			Gui.onEdt(() -> {
				record.doClick();
				return null;
			});
			File clientLog = new File(home.getRoot(), "recordlog/clientlog.log");
			assertTrue(new String(Files.readAllBytes(clientLog.toPath())).contains("while recording"));
		} finally {
			System.setOut(out);
			System.setErr(err);
			NCAppletStub.getInstance().setParameter("redirect", "N");
			Gui.onEdt(() -> {
				frame.dispose();
				return null;
			});
		}
	}
}

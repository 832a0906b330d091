/*
 * Tests the performance console, which is opened as the desktop's console button opens it. It
 * covers the redirected client output, the record button and the log-level controls. The class
 * setup gives all tests one temporary client home and a free server port, logs USER1 in to corp
 * 1001, and sets redirect=Y. It keeps the original System.out and System.err and restores them
 * after all tests, because the console replaces both. After each test, every console frame is
 * disposed, so the next open() waits for a freshly shown console.
 */
package nc.servlet.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nc.bs.framework.common.NCLocator;
import nc.bs.framework.comn.cli.ClientProxyImpl;
import nc.bs.logging.Logger;
import nc.bs.pub.IClusterFinder;
import nc.impl.stub.Store;
import nc.test.Gui;
import nc.test.Seed;
import nc.ui.sm.clientsetup.ClientSetup;
import nc.ui.sm.clientsetup.ClientSetupCache;
import nc.ui.sm.login.MWFrameworkEmbed;
import nc.ui.sm.login.NCAppletStub;

public class NCPreformanceFrameTest {

	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	private static PrintStream out;

	private static PrintStream err;

	private static String port;

	/** The client of user1, its server (the stand-in's listener) at a port of its own. */
	@BeforeClass
	public static void client() throws Exception {
		// Both streams are saved before anything loads the console, since with redirect=Y the
		// console takes them over.
		out = System.out;
		err = System.err;
		System.setProperty("nc.client.home", home.getRoot().getPath());
		System.clearProperty("nc.develop");
		// Binding port 0 lets the system choose a free port. The socket is closed at once so that
		// the server can listen there.
		try (ServerSocket free = new ServerSocket(0)) {
			port = String.valueOf(free.getLocalPort());
		}
		Seed.client();
		// Seed.client sets SERVER_PORT to 8080. Here that value is overridden before the invoke
		// proxy is loaded.
		NCAppletStub.getInstance().setParameter("SERVER_PORT", port);
		MWFrameworkEmbed.loadInvokeProxy();
		NCLocator.getInstance().lookup(IClusterFinder.class);
		Seed.login(Seed.USER1, "user1", "1001");
		// Seed.login calls Seed.client again, which resets SERVER_PORT to 8080, so the free port
		// has to be set a second time.
		NCAppletStub.getInstance().setParameter("SERVER_PORT", port);
		NCAppletStub.getInstance().setParameter("redirect", "Y");
	}

	@AfterClass
	public static void restore() {
		System.setOut(out);
		System.setErr(err);
	}

	@After
	public void close() throws Exception {
		// Disposing every console stops shownWindow in the next test from finding a stale, still
		// showing one.
		Gui.onEdt(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof NCPreformanceFrame)
					f.dispose();
			return null;
		});
	}

	/** The console as the desktop's console button opens it. */
	private static NCPreformanceFrame open() throws Exception {
		Gui.onEdt(() -> {
			new ConsoleAction().actionPerformed(null);
			return null;
		});
		// The console shows asynchronously, so this polls until a showing NCPreformanceFrame
		// exists.
		return (NCPreformanceFrame) Gui.waitFor(() -> Gui.shownWindow(NCPreformanceFrame.class, null));
	}

	private static <T extends java.awt.Component> T named(NCPreformanceFrame frame, Class<T> type, String name) {
		// The first component of the type whose component name matches. get() throws if no
		// component has that name.
		return Gui.findAll(frame.getContentPane(), type).stream().filter(c -> name.equals(c.getName())).findFirst().get();
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/**
	 * The console shows what the client prints; a recorded span keeps the client's output, a
	 * screenshot per hotkey press, and the server's log lines of this user for the span.
	 */
	@Test
	public void showsTheOutputAndARecordedSpanKeepsTheLogs() throws Exception {
		NCPreformanceFrame frame = open();
		JTextArea text = Gui.findAll(frame.getContentPane(), JTextArea.class).get(0);
		System.out.println("hello console");
		// Printed text reaches the text area asynchronously, hence the wait rather than an
		// immediate assertion.
		Gui.waitFor(() -> text.getText().contains("hello console"));

		// The first click starts recording the span. The second click, after the log rows and
		// output, ends it and writes the files checked below.
		AbstractButton record = named(frame, AbstractButton.class, "Bnrecord");
		Gui.onEdt(() -> {
			record.doClick();
			return null;
		});
		System.out.println("while recording");
		// Shift+PrintScreen dispatched to the text area is the capture hotkey while recording. It
		// must give image/screen1.png.
		Gui.onEdt(() -> {
			text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.SHIFT_DOWN_MASK,
					KeyEvent.VK_PRINTSCREEN, KeyEvent.CHAR_UNDEFINED));
			return null;
		});
		// The server log rows of two users fall inside the span. serverlog.log must keep only
		// user1's row, and must not hold the "login corp 1001" line written before the span.
		Store.update("INSERT INTO sm_userlog VALUES (?, CURRENT_TIMESTAMP, ?)", Seed.USER1, "user1 in the span");
		Store.update("INSERT INTO sm_userlog VALUES (?, CURRENT_TIMESTAMP, ?)", Seed.USER2, "user2 in the span");
		// The record is stopped only once the output has arrived, so clientlog.log can contain it.
		Gui.waitFor(() -> text.getText().contains("while recording"));
		Gui.onEdt(() -> {
			record.doClick();
			return null;
		});

		File recordlog = new File(home.getRoot(), "recordlog");
		assertTrue(read(new File(recordlog, "clientlog.log")).contains("while recording"));
		assertTrue(new File(recordlog, "image/screen1.png").length() > 0);
		String serverlog = read(new File(recordlog, "serverlog.log"));
		assertTrue(serverlog, serverlog.contains("user1 in the span"));
		assertFalse(serverlog.contains("user2"));
		assertFalse(serverlog.contains("login corp 1001"));
	}

	/**
	 * The client log level and "to file" chosen before come back with the console and act; a
	 * new choice is kept; the server log level and the remote-call flag are set.
	 */
	@Test
	public void theLogSettingsAreKeptAndAct() throws Exception {
		// Both settings go into the current client setup before the console is built, so the
		// console must read them when it opens.
		ClientSetupCache.getCurrentClientSetup().put("logLevel", "DEBUG");
		ClientSetupCache.getCurrentClientSetup().putBoolean("$isWriteToFile$", true);
		NCPreformanceFrame frame = open();
		// From the assertions, combos[1] is the client log level and combos[0] is the server level
		// held in nc.log.userLevel.
		JComboBox<?>[] combos = Gui.findAll(frame.getContentPane(), JComboBox.class).toArray(new JComboBox<?>[0]);
		assertEquals("DEBUG", combos[1].getSelectedItem());
		assertTrue(named(frame, AbstractButton.class, "CbWriteToFile").isSelected());
		Logger.debug("a debug line");
		File logDir = new File(home.getRoot(), "log");
		// There must be exactly one file in the log folder, and it must hold the debug line. This
		// proves both the DEBUG level and the "to file" choice acted.
		Gui.waitFor(() -> logDir.list() != null && logDir.list().length == 1 && read(new File(logDir, logDir.list()[0])).contains("a debug line"));

		Gui.onEdt(() -> {
			combos[1].setSelectedItem("ERROR");
			combos[0].setSelectedItem("WARN");
			named(frame, AbstractButton.class, "CbRemoteCall").doClick();
			return null;
		});
		// With the client level now ERROR, the debug line is dropped and the error line is
		// written. The check waits for "shown" and then makes sure "not shown" is absent.
		Logger.debug("not shown");
		Logger.error("shown");
		Gui.waitFor(() -> read(new File(logDir, logDir.list()[0])).contains("shown"));
		assertFalse(read(new File(logDir, logDir.list()[0])).contains("not shown"));
		// The setup file is named after the account's nc_demo and the user key, and holds a
		// serialized ClientSetup with the new level.
		File setup = new File(home.getRoot(), "clientsetup/nc_demo_" + Seed.USER1 + ".setup");
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(setup))) {
			ClientSetup kept = (ClientSetup) in.readObject();
			assertEquals("ERROR", kept.get("logLevel"));
			assertTrue(kept.getBoolean("$isWriteToFile$", false));
		}
		assertEquals("WARN", System.getProperty("nc.log.userLevel"));
		assertTrue(ClientProxyImpl.needRemoteCallStack);
		Gui.onEdt(() -> {
			// Choosing the server-default item removes the property instead of setting a value.
			combos[0].setSelectedItem("后台默认");
			return null;
		});
		assertNull(System.getProperty("nc.log.userLevel"));
	}

	/** The quick code's logLevel sets the client log level without building a console. */
	@Test
	public void theLogLevelNeedsNoConsole() throws Exception {
		// Console frames are counted before and after the calls. A net difference of zero means
		// setClientLogLevel built none.
		int consoles = 0;
		for (Frame f : Frame.getFrames())
			consoles += f instanceof NCPreformanceFrame ? 1 : 0;
		// The level is given in lower case and reported in upper case.
		NCPreformanceFrame.setClientLogLevel("debug");
		assertEquals("DEBUG", nc.bs.logging.LoggerPluginProvider.getInstance().getConfiguration().getLogLevel());
		NCPreformanceFrame.setClientLogLevel("error");
		assertEquals("ERROR", nc.bs.logging.LoggerPluginProvider.getInstance().getConfiguration().getLogLevel());
		for (Frame f : Frame.getFrames())
			consoles -= f instanceof NCPreformanceFrame ? 1 : 0;
		assertEquals(0, consoles);
	}
}

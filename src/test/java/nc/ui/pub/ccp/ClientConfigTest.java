/*
 * Points the client home at a fresh temporary folder and checks that the menu-hotkey setting
 * starts on. It then turns the setting off and reads the serialized ClientConfig back from the
 * cache file under that home, confirming the change was written there.
 */
package nc.ui.pub.ccp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;

import org.junit.Test;

public class ClientConfigTest {

	@Test
	public void showMenuHotkeyIsKeptInTheClientFolder() throws Exception {
		File home = Files.createTempDirectory("nchome").toFile();
		System.setProperty("nc.client.home", home.getPath());
		assertTrue(ClientConfig.getInstance().isShowMenuHotkey());
		ClientConfig.getInstance().setShowMenuHotkey(false);
		File file = new File(home, "cache/" + ClientConfig.getCacheRegion() + "/_clientconfig_.cache");
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			assertFalse(((ClientConfig) in.readObject()).isShowMenuHotkey());
		}
	}
}

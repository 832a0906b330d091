/*
 * With nc.autoRegisterMenubutton set, opening node 100101 registers its unregistered buttons as
 * child function codes under it. The node is opened twice, and the registered codes must be the
 * same seven both times, so no button is registered twice. The desktop is set up from
 * client.properties with user1 of account 01 and corp 1001.
 */
package nc.ui.pub;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

import nc.bs.uap.sf.facility.SFServiceFacility;
import nc.starter.test.AppletViewer;
import nc.test.Gui;
import nc.test.Seed;
import nc.ui.sm.login.ClientApplet;
import nc.ui.uap.sf.SFClientUtil;

public class ButtonBarTest {

	@Test
	public void withTheSettingOnANodeRegistersItsUnregisteredButtonsOnce() throws Exception {
		Seed.client();
		Properties params = new Properties();
		params.load(getClass().getClassLoader().getResourceAsStream("client.properties"));
		// The applet viewer is built first, so the desktop of the login has a window to live in.
		Gui.onEdt(() -> new AppletViewer(new ClientApplet(), params));
		Seed.desktop("user1", "01", "1001");
		// The setting is turned on after the login and before the node is first opened.
		System.setProperty("nc.autoRegisterMenubutton", "true");
		// the file manager's six buttons are not registered in the seed
		String[] codes = { "100101", "10010101", "10010102", "10010103", "10010104", "10010105", "10010106" };
		for (int i = 0; i < 2; i++) {
			Gui.onEdt(() -> SFClientUtil.showNode("100101", 2));
			// The query result is compared in order against the node code and its six button
			// codes.
			assertArrayEquals(codes, Arrays.stream(SFServiceFacility.getFuncRegisterQueryService().queryFuncWhere("fun_code like '100101%'"))
					.map(vo -> vo.getFunCode()).toArray());
			// The node window is closed, so the second pass opens the node again and goes through
			// registration a second time.
			Gui.onEdt(() -> SFClientUtil.findOpenedFuncWindow("100101").closeWindow());
		}
	}
}

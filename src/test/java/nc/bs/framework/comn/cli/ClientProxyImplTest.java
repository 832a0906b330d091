/*
 * Checks that a call's bytes contain its text as plain words by default but not once compression
 * and encryption are on, and that those bytes still read back to the text. A login then runs with
 * both flags still on. The @After method turns both static flags off again so they do not leak
 * into later tests.
 */
package nc.bs.framework.comn.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

import nc.bs.framework.comn.NetStreamConstants;
import nc.bs.uap.sf.facility.SFServiceFacility;
import nc.test.Seed;
import nc.vo.sm.login.LoginSessBean;

public class ClientProxyImplTest {

	@After
	public void plain() {
		NetStreamConstants.STREAM_NEED_COMPRESS = false;
		NetStreamConstants.STREAM_NEED_ENCRYPTED = false;
	}

	@Test
	public void callsCrossEncryptedOnlyWhileTheOptionIsOn() throws Exception {
		String text = "a call's own words";
		assertTrue(contains(ClientProxyImpl.write(text), text));
		NetStreamConstants.STREAM_NEED_COMPRESS = true;
		NetStreamConstants.STREAM_NEED_ENCRYPTED = true;
		byte[] sent = ClientProxyImpl.write(text + text);
		assertFalse(contains(sent, text));
		assertEquals(text + text, ClientProxyImpl.read(sent));
		Seed.client();
		LoginSessBean lsb = new LoginSessBean();
		lsb.setUserCode("user1");
		lsb.setPassword("user1");
		lsb.setAccountId("01");
		lsb.setPk_corp("1001");
		assertEquals(0, SFServiceFacility.getLogin2Service().login(lsb)[0]);
	}

	private static boolean contains(byte[] bytes, String text) {
		// ISO-8859-1 maps each byte to exactly one char, so any plain ASCII text in the bytes
		// shows up as a substring.
		return new String(bytes, StandardCharsets.ISO_8859_1).contains(text);
	}
}

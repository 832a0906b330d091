/*
 * Checks NCLangRes lookups. A missing id returns the id or the caller's default, with any values
 * appended after the id. A bundle text gets its placeholder filled. With the null translator
 * switched on, the id itself comes back.
 */
package nc.ui.ml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import nc.vo.ml.LanguageTranslatorFactor;

public class NCLangResTest {

	private NCLangRes res = NCLangRes.getInstance();

	@Test
	public void aMissShowsTheIdOrTheCallersDefault() {
		// An id with no text under smcomm comes back unchanged.
		assertEquals("UPP1005-000019", res.getStrByID("smcomm", "UPP1005-000019"));
		assertEquals("自定义菜单", res.getString("custommenu", "自定义菜单", "custommenu-00001"));
		// the values of a missing text still reach the user
		assertEquals("UPP1005-000054 12:00", res.getStrByID("smcomm", "UPP1005-000054", null, new String[] { "12:00" }));
	}

	@Test
	public void aBundleTextIsFilledAndTheNullTranslatorShowsIds() {
		// testmodule's T-1 has a text whose placeholder takes the single value.
		assertEquals("time is 12:00", res.getStrByID("testmodule", "T-1", null, new String[] { "12:00" }));
		LanguageTranslatorFactor.getInstance().setNullTrans(true);
		try {
			assertEquals("T-1", res.getStrByID("testmodule", "T-1"));
		} finally {
			// The translator factory is shared, so the null translator is switched off again even
			// if the assertion fails.
			LanguageTranslatorFactor.getInstance().setNullTrans(false);
		}
	}
}

package nc.ui.ml;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import nc.vo.ml.LanguageTranslatorFactor;

/**
 * The client's texts, looked up by module and id in the resource bundle "lang.<module>" for the
 * default locale. A text that is not there comes back as the caller's default text, or else as
 * its id.
 */
public class NCLangRes {

	private static NCLangRes instance = new NCLangRes();

	private NCLangRes() {
	}

	public static NCLangRes getInstance() {
		return instance;
	}

	public String getStrByID(String module, String id) {
		return getStrByID(module, id, null, null);
	}

	/**
	 * @param defaultText the text when the id is not found; null for the id itself
	 * @param params the values put into the text's {0}, {1}...
	 */
	public String getStrByID(String module, String id, String defaultText, String[] params) {
		String text = lookup(module, id);
		if (text == null) {
			text = defaultText != null ? defaultText : id;
			// The id has no place for the values, so they follow it.
			if (defaultText == null && params != null)
				return id + " " + String.join(" ", params);
		}
		return params == null ? text : MessageFormat.format(text, (Object[]) params);
	}

	public String getString(String module, String defaultText, String id) {
		return getStrByID(module, id, defaultText, null);
	}

	private String lookup(String module, String id) {
		if (module == null || id == null || LanguageTranslatorFactor.getInstance().isNullTrans())
			return null;
		try {
			return ResourceBundle.getBundle("lang." + module).getString(id);
		} catch (MissingResourceException e) {
			return null;
		}
	}
}

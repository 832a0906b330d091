package nc.vo.ml;

/**
 * Holds the "null translator" switch: while it is on, every text is shown as its resource id.
 */
public class LanguageTranslatorFactor {

	private static LanguageTranslatorFactor instance = new LanguageTranslatorFactor();

	private boolean nullTrans = false;

	private LanguageTranslatorFactor() {
	}

	public static LanguageTranslatorFactor getInstance() {
		return instance;
	}

	public boolean isNullTrans() {
		return nullTrans;
	}

	public void setNullTrans(boolean nullTrans) {
		this.nullTrans = nullTrans;
	}
}

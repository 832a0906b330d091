package nc.vo.ml;

import nc.ui.ml.NCLangRes;

/**
 * The texts for value-object code: the same resources as the client's.
 */
public class NCLangRes4VoTransl {

	public static NCLangRes getNCLangRes() {
		return NCLangRes.getInstance();
	}
}

/*
 * A flat reference over bd_glorgbook, read through the base class's table query and ordered by
 * book code. Code and name are shown, while the book key and its corp key are hidden.
 */
package nc.ui.bd.ref;

import nc.ui.ml.NCLangRes;

/**
 * 参照"主体账簿"：bd_glorgbook的账簿，各属于一个公司。
 */
public class GLOrgBookRefModel extends AbstractRefModel {

	public String getRefTitle() {
		return NCLangRes.getInstance().getString("common", "主体账簿", "GLOrgBookRef-000000");
	}

	public String[] getFieldCode() {
		return new String[] { "glorgbookcode", "glorgbookname" };
	}

	public String[] getFieldName() {
		return new String[] { NCLangRes.getInstance().getString("common", "账簿编码", "GLOrgBookRef-000001"),
				NCLangRes.getInstance().getString("common", "账簿名称", "GLOrgBookRef-000002") };
	}

	/**
	 * Hidden columns follow the shown ones, so pk_corp is at index 3 of each row.
	 */
	public String[] getHiddenFieldCode() {
		return new String[] { "pk_glorgbook", "pk_corp" };
	}

	public String getPkFieldCode() {
		return "pk_glorgbook";
	}

	public String getTableName() {
		return "bd_glorgbook";
	}
}

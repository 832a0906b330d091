/*
 * A tree reference over bd_corp. Rows carry code and name, with the corp key and the father key
 * hidden. Sealed corps are filtered out through the where part unless sealed data is shown.
 */
package nc.ui.bd.ref;

import nc.ui.ml.NCLangRes;

/**
 * 公司目录参照：bd_corp的全部公司，按上级公司成树；封存的公司只在显示封存数据时列出。
 */
public class CorpRefModel extends AbstractRefTreeModel {

	public String getRefTitle() {
		return NCLangRes.getInstance().getString("common", "公司目录", "CorpRef-000000");
	}

	public String[] getFieldCode() {
		return new String[] { "unitcode", "unitname" };
	}

	public String[] getFieldName() {
		return new String[] { NCLangRes.getInstance().getStrByID("common", "UC000-0000417"),
				NCLangRes.getInstance().getStrByID("common", "UC000-0000414") };
	}

	public String[] getHiddenFieldCode() {
		return new String[] { "pk_corp", "fathercorp" };
	}

	public String getPkFieldCode() {
		return "pk_corp";
	}

	public String getFatherField() {
		return "fathercorp";
	}

	public String getChildField() {
		return "pk_corp";
	}

	public String getTableName() {
		return "bd_corp";
	}

	public String getWherePart() {
		String where = super.getWherePart();
		if (isSealedDataShow())
			return where;
		// The where clause a = 1 OR b = 2 becomes (a = 1 OR b = 2) AND isseal = 'N'. The
		// parentheses keep an OR from escaping the filter. A null or blank clause gives only
		// isseal = 'N'.
		return (where == null || where.trim().length() == 0 ? "" : "(" + where + ") AND ") + "isseal = 'N'";
	}
}

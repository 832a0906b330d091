package nc.ui.bd.ref;

import java.util.Vector;

/**
 * What a reference (UIRefPane) chooses from: rows of values, one column per field code, then one
 * per hidden field code. One column holds the row's key.
 */
public abstract class AbstractRefModel {

	protected String m_strRefNodeName = null;

	protected Vector m_vecData = null;

	private boolean sealedDataShow = false;

	private String wherePart = null;

	public String getRefNodeName() {
		return m_strRefNodeName;
	}

	public void setRefNodeName(String refNodeName) {
		m_strRefNodeName = refNodeName;
	}

	public abstract String getRefTitle();

	/** The shown fields; the first is the code, the second the name. */
	public abstract String[] getFieldCode();

	public abstract String[] getFieldName();

	public String[] getHiddenFieldCode() {
		return new String[0];
	}

	public abstract String getPkFieldCode();

	public String getTableName() {
		return null;
	}

	/** The rows, each a Vector in the order of the field codes and then the hidden ones. */
	public Vector getData() {
		return m_vecData;
	}

	/** Reads the rows again. */
	public void reloadData1() {
		m_vecData = null;
		getData();
	}

	public boolean isSealedDataShow() {
		return sealedDataShow;
	}

	public void setSealedDataShow(boolean sealedDataShow) {
		this.sealedDataShow = sealedDataShow;
	}

	public String getWherePart() {
		return wherePart;
	}

	public void setWherePart(String wherePart) {
		this.wherePart = wherePart;
	}

	/** @return the column of the field in each row, or -1 */
	public int getFieldIndex(String field) {
		String[] shown = getFieldCode();
		for (int i = 0; i < shown.length; i++)
			if (shown[i].equals(field))
				return i;
		String[] hidden = getHiddenFieldCode();
		for (int i = 0; i < hidden.length; i++)
			if (hidden[i].equals(field))
				return shown.length + i;
		return -1;
	}
}

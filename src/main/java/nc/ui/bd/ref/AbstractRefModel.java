package nc.ui.bd.ref;

import java.util.Vector;

import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.itf.uap.sf.ITableQueryService;
import nc.ui.ml.NCLangRes;

/**
 * What a reference (UIRefPane) chooses from: rows of values, one column per field code, then one
 * per hidden field code. One column holds the row's key.
 */
public abstract class AbstractRefModel {

	protected String m_strRefNodeName = null;

	protected Vector m_vecData = null;

	private boolean sealedDataShow = false;

	private String wherePart = null;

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

	/**
	 * The rows, each a Vector in the order of the field codes and then the hidden ones. A model
	 * with a table reads them from it, limited by the where part, ordered by the first field.
	 */
	public Vector getData() {
		if (m_vecData == null && getTableName() != null)
			m_vecData = queryTable();
		return m_vecData;
	}

	private Vector queryTable() {
		String[] shown = getFieldCode();
		String[] hidden = getHiddenFieldCode();
		StringBuilder sql = new StringBuilder("SELECT ");
		for (int i = 0; i < shown.length + hidden.length; i++)
			sql.append(i == 0 ? "" : ", ").append(i < shown.length ? shown[i] : hidden[i - shown.length]);
		sql.append(" FROM ").append(getTableName());
		if (getWherePart() != null && getWherePart().trim().length() > 0)
			sql.append(" WHERE ").append(getWherePart());
		sql.append(" ORDER BY ").append(shown[0]);
		Vector data = new Vector();
		try {
			String[][] rows = NCLocator.getInstance().lookup(ITableQueryService.class).query(sql.toString());
			// row 0 holds the column names
			for (int i = 1; i < rows.length; i++) {
				Vector row = new Vector();
				for (int j = 0; j < rows[i].length; j++)
					row.add(rows[i][j]);
				data.add(row);
			}
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
		return data;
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

	/** The rows are read again with the new where part. */
	public void setWherePart(String wherePart) {
		this.wherePart = wherePart;
		m_vecData = null;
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

	/**
	 * The model of a reference node named in the code: the users "权限操作员", the corps (the
	 * name is the text of common/UC000-000000) and the account books "主体账簿"; null for any
	 * other name.
	 */
	public static AbstractRefModel createByRefNodeName(String refNodeName) {
		AbstractRefModel model = null;
		if ("权限操作员".equals(refNodeName))
			model = new OperatorRefModel();
		else if (NCLangRes.getInstance().getStrByID("common", "UC000-000000").equals(refNodeName))
			model = new CorpRefModel();
		else if ("主体账簿".equals(refNodeName))
			model = new GLOrgBookRefModel();
		if (model != null)
			model.setRefNodeName(refNodeName);
		return model;
	}
}

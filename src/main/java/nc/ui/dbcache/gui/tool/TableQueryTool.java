/*
 * A developer window that sends typed SQL to the server's table query service and shows the result
 * as a read-only table. Pressing Enter in the text field and clicking the Query button both run
 * the same query method. The status line then shows the row count or the error message. Components
 * are built lazily by their getters and assembled once by initialize.
 */
package nc.ui.dbcache.gui.tool;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

import nc.bs.framework.common.NCLocator;
import nc.itf.uap.sf.ITableQueryService;
import nc.ui.pub.beans.UIButton;
import nc.ui.pub.beans.UIFrame;
import nc.ui.pub.beans.UILabel;
import nc.ui.pub.beans.UIPanel;
import nc.ui.pub.beans.UITablePane;
import nc.ui.pub.beans.UITextField;

/**
 * 表查询工具 (开发用): 输入的查询语句在服务器数据库上执行, 结果行显示在表格中.
 */
public class TableQueryTool extends UIFrame {

	private static final long serialVersionUID = -4683046183232549818L;

	private UITextField tfSql = null;

	private UIButton btnQuery = null;

	private UITablePane tpResult = null;

	private UILabel lblStatus = null;

	public TableQueryTool() {
		super();
		initialize();
	}

	private void initialize() {
		setTitle("Table Query Tool");
		// Closing disposes this frame only.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		UIPanel pnlQuery = new UIPanel(new BorderLayout(4, 0));
		pnlQuery.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		pnlQuery.add(new UILabel("SQL:"), BorderLayout.WEST);
		pnlQuery.add(getTfSql(), BorderLayout.CENTER);
		pnlQuery.add(getBtnQuery(), BorderLayout.EAST);

		JPanel content = new JPanel(new BorderLayout());
		content.add(pnlQuery, BorderLayout.NORTH);
		content.add(getTpResult(), BorderLayout.CENTER);
		content.add(getLblStatus(), BorderLayout.SOUTH);
		setContentPane(content);
	}

	private UITextField getTfSql() {
		if (tfSql == null) {
			tfSql = new UITextField();
			tfSql.setName("TfSql");
			// 回车即执行
			tfSql.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					query();
				}
			});
		}
		return tfSql;
	}

	private UIButton getBtnQuery() {
		if (btnQuery == null) {
			btnQuery = new UIButton("Query");
			btnQuery.setName("BtnQuery");
			btnQuery.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					query();
				}
			});
		}
		return btnQuery;
	}

	private UITablePane getTpResult() {
		if (tpResult == null) {
			tpResult = new UITablePane();
			tpResult.setPreferredSize(new Dimension(700, 400));
		}
		return tpResult;
	}

	private UILabel getLblStatus() {
		if (lblStatus == null) {
			// The label starts with a space so it has a line's height before any status is set.
			lblStatus = new UILabel(" ");
			lblStatus.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		}
		return lblStatus;
	}

	// 执行查询; 出错时状态栏显示错误, 表格保持原样
	private void query() {
		String sql = getTfSql().getText().trim();
		// Blank input does nothing, leaving both the table and the status as they were.
		if (sql.length() == 0)
			return;
		try {
			String[][] rows = NCLocator.getInstance().lookup(ITableQueryService.class).query(sql);
			// Row 0 of the result holds the column names, so data has one row fewer. A query
			// matching nothing gives an empty table that still has headers.
			String[][] data = new String[rows.length - 1][];
			System.arraycopy(rows, 1, data, 0, data.length);
			// Each query replaces the whole model, and the anonymous subclass makes every cell
			// read-only.
			getTpResult().getTable().setModel(new DefaultTableModel(data, rows[0]) {
				private static final long serialVersionUID = 1L;

				public boolean isCellEditable(int row, int column) {
					return false;
				}
			});
			// A query matching three rows shows 3 rows.
			getLblStatus().setText(data.length + " rows");
		} catch (Exception e) {
			getLblStatus().setText(e.getMessage());
		}
	}
}

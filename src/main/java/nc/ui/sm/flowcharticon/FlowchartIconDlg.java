/*
 * Shows one product's flowchart icons as 48-pixel cells that wrap horizontally in a
 * single-selection list. The constructor leaves the list empty; setProductID queries the icons and
 * replaces the list data. OK, or a double-click, closes with the OK result only when an icon is
 * selected, while Cancel closes with cancel. Callers read getSelectedIcon after an OK result.
 */
package nc.ui.sm.flowcharticon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

import nc.bs.logging.Logger;
import nc.bs.uap.sf.facility.SFServiceFacility;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.UIButton;
import nc.ui.pub.beans.UIDialog;
import nc.ui.pub.beans.UIPanel;
import nc.ui.pub.beans.UIScrollPane;
import nc.vo.sm.flowcharticon.FlowchartIconVO;

/**
 * 流程图节点图标的选择对话框: 列出一个产品可用的图标, 确定(或双击)选中一个。
 */
public class FlowchartIconDlg extends UIDialog implements ActionListener {

	private JList listIcon = null;

	private UIButton btnOK = null;

	private UIButton btnCancel = null;

	public FlowchartIconDlg(Container parent) {
		super(parent, NCLangRes.getInstance().getStrByID("flowdesk", "UPPflowdesk-000025"));
		UIPanel panSouth = new UIPanel(new FlowLayout(FlowLayout.RIGHT, 10, 5));
		panSouth.add(getOKButton());
		panSouth.add(getCancelButton());
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new UIScrollPane(getIconList()), BorderLayout.CENTER);
		getContentPane().add(panSouth, BorderLayout.SOUTH);
		setSize(360, 320);
	}

	/**
	 * 列出该产品的图标; 查询失败时列表为空。
	 */
	public void setProductID(String productID) {
		FlowchartIconVO[] icons = null;
		try {
			icons = SFServiceFacility.getFlowChartIconQueryService().queryFlowChartIconsByProduct(productID);
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
		// A failed or null query gives an empty array, which also clears icons shown for an
		// earlier product.
		getIconList().setListData(icons == null ? new FlowchartIconVO[0] : icons);
	}

	/**
	 * 确定时选中的图标。
	 */
	public FlowchartIconVO getSelectedIcon() {
		// Null when nothing is selected.
		return (FlowchartIconVO) getIconList().getSelectedValue();
	}

	private JList getIconList() {
		if (listIcon == null) {
			listIcon = new JList();
			listIcon.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			listIcon.setLayoutOrientation(JList.HORIZONTAL_WRAP);
			// With HORIZONTAL_WRAP, a row count of -1 makes the list fit as many cells per row as
			// its width allows.
			listIcon.setVisibleRowCount(-1);
			// Fixed cell sizes spare the list from measuring every rendered cell.
			listIcon.setFixedCellWidth(48);
			listIcon.setFixedCellHeight(48);
			listIcon.setCellRenderer(new DefaultListCellRenderer() {
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					// Null is passed instead of the VO so the default renderer sets no text from
					// its toString; only the selection colors and border are kept.
					super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
					FlowchartIconVO vo = (FlowchartIconVO) value;
					setText(null);
					setHorizontalAlignment(CENTER);
					// ImageIcon decodes the stored image bytes; null bytes give a cell with no
					// image.
					setIcon(vo.getIconBytes() == null ? null : new ImageIcon(vo.getIconBytes()));
					// The tooltip is the icon's primary key, since the cell shows no text.
					setToolTipText(vo.getPk_flowchart_icon());
					return this;
				}
			});
			listIcon.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// The double-click confirms whatever is selected when it is handled.
					if (e.getClickCount() == 2 && getSelectedIcon() != null)
						closeOK();
				}
			});
		}
		return listIcon;
	}

	private UIButton getOKButton() {
		if (btnOK == null) {
			btnOK = new UIButton();
			btnOK.setText(NCLangRes.getInstance().getStrByID("COMMON", "UC001-0000044"));
			btnOK.addActionListener(this);
		}
		return btnOK;
	}

	private UIButton getCancelButton() {
		if (btnCancel == null) {
			btnCancel = new UIButton();
			btnCancel.setText(NCLangRes.getInstance().getStrByID("COMMON", "UC001-0000008"));
			btnCancel.addActionListener(this);
		}
		return btnCancel;
	}

	/**
	 * 没有选中图标时确定按钮不关闭对话框。
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == getOKButton()) {
			if (getSelectedIcon() != null)
				closeOK();
		} else {
			// Any source other than OK closes with cancel.
			closeCancel();
		}
	}
}

/*
 * Lists every icon-library entry returned by the custom menu query service as IconForSelected
 * cells in an eight-column grid inside a scroll pane. Icons are loaded once, during construction;
 * a failed query is logged and leaves the grid empty. In type 0, the close button ends the dialog
 * with the OK result when an icon is selected and with cancel otherwise. Callers then read isOK
 * and getSelectedIcon. In any other type, close always cancels.
 */
package nc.ui.sm.cmenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;

import nc.bs.logging.Logger;
import nc.bs.uap.sf.facility.SFServiceFacility;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.UIButton;
import nc.ui.pub.beans.UIDialog;
import nc.ui.pub.beans.UIScrollPane;
import nc.vo.sm.cmenu.CustomMenuIconVO;

/**
 * 图标库：列出图标库里所有的图标。类型0用来选择图标（选中后按关闭按钮或双击图标确定），其他类型只是查看。
 */
public class IconLibManageDialog extends UIDialog {

	private static final long serialVersionUID = -3304066826818120232L;

	// 0：选择图标
	private int type = 1;

	private JPanel iconsPanel = null;

	private UIButton closeButton = null;

	/**
	 * Kept in the same order as the grid cells; getSelectedIcon scans it from the start.
	 */
	private ArrayList<IconForSelected> icons = new ArrayList<IconForSelected>();

	/**
	 * 查看图标库
	 */
	public IconLibManageDialog(Container parent) {
		this(parent, NCLangRes.getInstance().getString("smcomm", "图标库管理", "UPP1005-000180"), 1);
	}

	/**
	 * @param type
	 *            0：选择图标
	 */
	public IconLibManageDialog(Container parent, String title, int type) {
		super(parent, title);
		this.type = type;
		initialize();
	}

	private void initialize() {
		getContentPane().setLayout(new BorderLayout());
		// 图标排在上边，不随窗口拉高
		JPanel view = new JPanel(new BorderLayout());
		view.setBackground(Color.white);
		view.add(getIconsPanel(), BorderLayout.NORTH);
		getContentPane().add(new UIScrollPane(view), BorderLayout.CENTER);
		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		btnPanel.add(getCloseButton());
		getContentPane().add(btnPanel, BorderLayout.SOUTH);
		setSize(460, 340);
		loadIcons();
	}

	private JPanel getIconsPanel() {
		if (iconsPanel == null) {
			// 每行8个
			iconsPanel = new JPanel(new GridLayout(0, 8, 2, 2));
			iconsPanel.setBackground(Color.white);
		}
		return iconsPanel;
	}

	private void loadIcons() {
		CustomMenuIconVO[] vos = null;
		try {
			vos = SFServiceFacility.getCustomMenuQueryService().queryAllIconVOs();
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
		// A failed query leaves vos null, which gives a count of 0 and adds no cells.
		int count = vos == null ? 0 : vos.length;
		for (int i = 0; i < count; i++) {
			// Each cell is given this dialog as its owner.
			IconForSelected icon = new IconForSelected(vos[i], this);
			icons.add(icon);
			getIconsPanel().add(icon);
		}
	}

	public JButton getCloseButton() {
		if (closeButton == null) {
			closeButton = new UIButton(NCLangRes.getInstance().getString("smcomm", "关闭",
					"IconLibManageDialog-00000000"));
			closeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					closeButton_ActionPerformed();
				}
			});
		}
		return closeButton;
	}

	/**
	 * 0：选择图标（Window.getType()另有含义，所以不叫getType）
	 */
	public int getDialogType() {
		return type;
	}

	/**
	 * 选择图标时，选中了图标才算确定
	 */
	public void closeButton_ActionPerformed() {
		if (getDialogType() == 0 && getSelectedIcon() != null) {
			closeOK();
		} else {
			closeCancel();
		}
	}

	public boolean isOK() {
		return getResult() == ID_OK;
	}

	/**
	 * @return 选中的图标，没有选中时为null
	 */
	public CustomMenuIconVO getSelectedIcon() {
		// If several cells report selected, the first in list order wins.
		for (int i = 0; i < icons.size(); i++) {
			if (icons.get(i).isSelected())
				return icons.get(i).getIconVO();
		}
		return null;
	}

	public void deSelectAllIcons() {
		for (int i = 0; i < icons.size(); i++) {
			icons.get(i).setSelected(false);
		}
	}
}

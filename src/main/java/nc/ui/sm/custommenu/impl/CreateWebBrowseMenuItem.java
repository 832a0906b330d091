/*
 * Builds and edits custom menu items that open a web address, using an OK/Cancel dialog, and
 * checks them before use. The constructor makes one set of labels and length-limited text fields,
 * and both dialogs reuse that set. Text typed in one dialog therefore stays in the fields for the
 * next one, unless the update dialog refills them from a VO. The VO's command holds the address,
 * and validate requires a non-blank command that java.net.URL accepts plus a non-blank name.
 */
package nc.ui.sm.custommenu.impl;

import java.awt.Component;
import java.net.URL;

import javax.swing.JOptionPane;

import nc.ui.pub.beans.UILabel;
import nc.ui.pub.beans.UITextField;
import nc.ui.sm.custommenu.ICreateCustomMenuItem;
import nc.vo.jcom.lang.StringUtil;
import nc.vo.sm.cmenu.CustomMenuItemVO;

/**
 * 创建用来进行web浏览配置信息的面板
 */
public class CreateWebBrowseMenuItem implements ICreateCustomMenuItem {

	private UILabel lblName = null;
	private UILabel lblURL = null;
	private UILabel lblHint = null;
	private UITextField tfName = null;
	private UITextField tfHint = null;
	private UITextField tfURL = null;

	public CreateWebBrowseMenuItem() {
		super();
		this.lblName = new UILabel("名称");
		this.lblURL = new UILabel("web地址");
		this.lblHint = new UILabel("提示");
		this.tfName = new UITextField();
		this.tfHint = new UITextField();
		this.tfURL = new UITextField();
		// The limits are 50 characters for the name, 250 for the hint and 500 for the address.
		this.tfName.setMaxLength(50);
		this.tfHint.setMaxLength(250);
		this.tfURL.setMaxLength(500);
	}

	public CustomMenuItemVO createNewCustomMenuItemVO(Component parent) {
		// JOptionPane stacks the array's components top to bottom, so each label sits directly
		// above its field.
		Object[] message = { lblName, tfName, lblHint, tfHint, lblURL, tfURL };
		int result = JOptionPane.showConfirmDialog(parent, message, "请输入",
				JOptionPane.OK_CANCEL_OPTION);
		// Cancel or closing the dialog returns null, and the fields keep their text for the next
		// dialog.
		if (result == JOptionPane.OK_OPTION) {
			CustomMenuItemVO item = new CustomMenuItemVO();
			// The address goes into the command, which is the value that validate and the browse
			// action read.
			item.setCommand(this.tfURL.getText());
			item.setItemname(this.tfName.getText());
			item.setItemhint(this.tfHint.getText());
			return item;
		} else {
			return null;
		}
	}

	public void validate(CustomMenuItemVO itemVO) throws Exception {
		String urlStr = itemVO.getCommand();
		// A blank or whitespace-only command is rejected before any URL parsing.
		if (StringUtil.isEmptyWithTrim(urlStr)) {
			throw new Exception("url can't be null.");
		}
		try {
			new URL(urlStr);
		} catch (Exception e) {
			throw new Exception("url format is error: " + e.getMessage());
		}
		// The name is checked after the address, so an item with both a bad address and a blank
		// name reports the address problem.
		String name = itemVO.getItemname();
		if (StringUtil.isEmptyWithTrim(name)) {
			throw new Exception("name can't be null.");
		}
	}

	/**
	 * The fields are filled from itemVO when it is non-null. On OK a non-null VO is changed in place
	 * and true is returned; on cancel, or with no VO, false is returned.
	 */
	public boolean updateCustomMenuItemVO(Component parent,
			CustomMenuItemVO itemVO) {
		// With a null VO the fields keep whatever text they already held, and the method still
		// returns false after the dialog.
		if (itemVO != null) {
			this.tfName.setText(itemVO.getItemname());
			this.tfHint.setText(itemVO.getItemhint());
			this.tfURL.setText(itemVO.getCommand());
		}

		Object[] message = { lblName, tfName, lblHint, tfHint, lblURL, tfURL };
		int result = JOptionPane.showConfirmDialog(parent, message, "修改配置",
				JOptionPane.OK_CANCEL_OPTION);
		if (result == JOptionPane.OK_OPTION && itemVO != null) {
			itemVO.setCommand(this.tfURL.getText());
			itemVO.setItemname(this.tfName.getText());
			itemVO.setItemhint(this.tfHint.getText());
			return true;
		}
		return false;
	}

}

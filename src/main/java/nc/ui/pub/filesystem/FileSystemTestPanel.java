/*
 * Test panel whose buttons exercise the file system UI: a dialog for a fixed folder, an upload,
 * rebuilding the tree table or a popup menu from the folder typed in the text field, a fixed copy
 * through the service, and switching the tree table to editable.
 */
package nc.ui.pub.filesystem;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import nc.bs.framework.common.NCLocator;
import nc.bs.pub.filesystem.IFileSystemService;
import nc.ui.pub.ButtonObject;
import nc.ui.pub.ClientEnvironment;
import nc.ui.pub.ToftPanel;
import nc.vo.pub.BusinessException;

public class FileSystemTestPanel extends ToftPanel {

	/**
	 * Shows the root's name with a suffix, e.g. "root" displays as "root(root)".
	 */
	private class MyFileNameRender implements IRootNodeNameRender {
		public String getDisplayName(String name) {
			return name + "(root)";
		};
	}

	private static final long serialVersionUID = 1L;
	ButtonObject boShowInDlg = new ButtonObject("show", "show", "show");
	ButtonObject boUpload = new ButtonObject("upload", "upload", "upload");
	ButtonObject bochange = new ButtonObject("change", "change", "change");
	ButtonObject boPopupMenu = new ButtonObject("PopupMenu", "PopupMenu",
			"PopupMenu");
	ButtonObject bocopyto = new ButtonObject("bocopyto", "bocopyto",
			"bocopyto");
	ButtonObject boEditable = new ButtonObject("Editable", "Editable",
			"Editable");
	ButtonObject[] bos = new ButtonObject[] { boShowInDlg, boUpload, bochange,
			boPopupMenu, bocopyto, boEditable };
	private JTextField tf = new JTextField();

	private String rootName = "d/root";

	@Override
	protected void postInit() {
		super.postInit();
		// The UI is built in postInit, after the superclass has finished its own setup.
		this.initUI();
	}

	FileManageTreeTableUI pane = null;

	private void initUI() {
		this.setButtons(bos);
		this.setLayout(new BorderLayout());
		tf.setPreferredSize(new Dimension(30, 30));
		pane = new FileManageTreeTableUI();
		pane.setTreeRootVisible(true);
		pane.setRootNodeNameRender(new MyFileNameRender());
		pane.setToolBarVisible(true);
		this.add(tf, BorderLayout.NORTH);
		this.add(pane, BorderLayout.CENTER);
	}

	@Override
	public String getTitle() {
		return "文件系统测试界面";
	}

	@Override
	public void onButtonClicked(ButtonObject bo) {
		if (bo == boShowInDlg) {
			FileManageUI.showInDlg(this, "test", "dir1/dir2");
		} else if (bo == boUpload) {
			FileManageUI.uploadFile(this,
					rootName,
					"redirect/",
					ClientEnvironment.getInstance().getUser().getUserName());
		} else if (bo == bochange) {
			// The trimmed text-field content becomes the tree table's root folder; the popup
			// button below uses the same text.
			pane.setRootDirStr(tf.getText().trim());
		} else if (bo == boPopupMenu) {
			JPopupMenu menu = new FileManagePopupMenu(tf.getText().trim());
			// A new menu is built from the service on each click and shown at a fixed offset of
			// 200, 200 inside this panel.
			menu.show(this, 200, 200);
		} else if (bo == bocopyto) {
			copy();
		} else if (bo == boEditable) {
			// This button only turns editing on; nothing here turns it off.
			pane.setTreeEditable(true);
		}
	}

	private void copy() {
		String src = "d/root";
		String dest = "copyto";
		IFileSystemService service = NCLocator
				.getInstance().lookup(IFileSystemService.class);
		try {
			// Copies a fixed source to a fixed destination with null as the third argument; errors
			// are only printed.
			service.copyToWithRename(src, dest, null);
		} catch (BusinessException e) {
			e.printStackTrace();
		}

	}
}

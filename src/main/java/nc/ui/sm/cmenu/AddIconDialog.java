/*
 * Shows the current user's function-permission tree in a modal dialog. When the user confirms with
 * a function node selected, the dialog passes that node to the desktop icon panel as a new
 * shortcut. The tree root is read from the running Desktop, so the dialog can only be built after
 * Desktop.init has registered the applet. OK closes the dialog only when getSelectedItem finds a
 * CMenuItem. showModal adds the shortcut after the modal loop returns ID_OK.
 */
package nc.ui.sm.cmenu;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.UIButton;
import nc.ui.pub.beans.UIDialog;
import nc.ui.pub.beans.UIScrollPane;
import nc.ui.pub.beans.UITree;
import nc.ui.sm.desktopicon.DesktopIconPanel;

/**
 * 添加图标：在用户的功能树上选一个功能节点，确定后把它作为快捷方式加到“我的工作”桌面上。
 */
public class AddIconDialog extends UIDialog {

	private static final long serialVersionUID = -7776151002154307101L;

	/**
	 * Receives the new shortcut and also serves as the dialog's parent.
	 */
	private DesktopIconPanel iconPanel = null;

	private UITree funcTree = null;

	private UIButton okButton = null;

	private UIButton cancelButton = null;

	public AddIconDialog(DesktopIconPanel iconPanel) {
		super(iconPanel, NCLangRes.getInstance().getString("smcomm", "添加图标", "UPP1005-000115"));
		this.iconPanel = iconPanel;
		initialize();
	}

	private void initialize() {
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new UIScrollPane(getFuncTree()), BorderLayout.CENTER);
		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		btnPanel.add(getOkButton());
		btnPanel.add(getCancelButton());
		getContentPane().add(btnPanel, BorderLayout.SOUTH);
		setSize(300, 400);
	}

	private UITree getFuncTree() {
		if (funcTree == null) {
			// Desktop.getApplet() is null before login and after kill, so the tree can only be
			// built on a logged-in desktop.
			CMenuItem root = Desktop.getApplet().getDesktopPanel().getFuncCtrlPanel().getFuncPowerTreeRoot();
			funcTree = new UITree(new DefaultTreeModel(root));
			funcTree.setRootVisible(false);
			funcTree.setShowsRootHandles(true);
			funcTree.setCellRenderer(new SMTreeCellRenderer());
			funcTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		}
		return funcTree;
	}

	private UIButton getOkButton() {
		if (okButton == null) {
			okButton = new UIButton(NCLangRes.getInstance().getString("COMMON", "确定", "UC001-0000044"));
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// With no selection, or with a selected node that is not a CMenuItem, OK does
					// nothing and the dialog stays open.
					if (getSelectedItem() != null)
						closeOK();
				}
			});
		}
		return okButton;
	}

	private UIButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new UIButton(NCLangRes.getInstance().getString("COMMON", "取消", "UC001-0000008"));
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					closeCancel();
				}
			});
		}
		return cancelButton;
	}

	private CMenuItem getSelectedItem() {
		TreePath path = getFuncTree().getSelectionPath();
		// Both no selection and a non-CMenuItem last component end in null.
		if (path != null && path.getLastPathComponent() instanceof CMenuItem)
			return (CMenuItem) path.getLastPathComponent();
		return null;
	}

	/**
	 * 确定时添加快捷方式
	 */
	public int showModal() {
		// Blocks until the dialog closes; the tree still holds the node chosen at OK time, so the
		// selection is read afterwards.
		int result = super.showModal();
		if (result == ID_OK) {
			iconPanel.createNewShortcut(getSelectedItem());
		}
		return result;
	}
}

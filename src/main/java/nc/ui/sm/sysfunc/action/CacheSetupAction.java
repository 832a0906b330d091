/*
 * Opens a modal client-setup dialog with two settings. One is how function nodes open, picked by
 * radio button. The other is the local cache folder, whose size is shown and which can be emptied.
 * Only when the dialog closes with OK is the chosen mode written back to the current client setup
 * and stored. Emptying the cache happens at once, whether the dialog is later confirmed or
 * cancelled.
 */
package nc.ui.sm.sysfunc.action;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.UIButton;
import nc.ui.pub.beans.UIDialog;
import nc.ui.pub.beans.UILabel;
import nc.ui.pub.beans.UIPanel;
import nc.ui.pub.beans.UIRadioButton;
import nc.ui.sm.clientsetup.ClientSetup;
import nc.ui.sm.clientsetup.ClientSetupCache;
import nc.ui.sm.login.ClientAssistant;
import nc.vo.jcom.io.FileUtil;

/**
 * Menu action that opens the client setup: how function nodes open (client setting
 * "funcnode.open.mode": 0 frame, 1 dialog, 2 desktop tab) and the local cache, which can be
 * cleared.
 */
public class CacheSetupAction extends SysfuncAction {

	private static final long serialVersionUID = -2166478390123569570L;

	public CacheSetupAction() {
		putValue(Action.NAME, NCLangRes.getInstance().getString("sysframev5", "客户端设置", "UPPsysframev5-000523"));
	}

	public void actionPerformed(ActionEvent e) {
		CacheSetupDlg dlg = new CacheSetupDlg(ClientAssistant.getApplet());
		if (dlg.showModal() == UIDialog.ID_OK) {
			// The radio button's index is the stored mode, boxed as an Integer. Storing follows
			// the put, so the choice outlives the session. On Cancel neither step runs and the old
			// setting stays.
			ClientSetupCache.getCurrentClientSetup().put("funcnode.open.mode", Integer.valueOf(dlg.getOpenMode()));
			ClientSetupCache.storeCurrentClientSetup();
		}
		// The dialog is destroyed whether it closed with OK or Cancel.
		dlg.destroy();
	}

	/**
	 * 客户端设置对话框
	 */
	private static class CacheSetupDlg extends UIDialog {

		private static final long serialVersionUID = 7310580208770437022L;

		/**
		 * The array order fixes the mode numbers: index 0, 1 and 2 are the stored values.
		 */
		private UIRadioButton[] rbOpenModes = null;

		private UILabel lblCache = null;

		private UIButton btnClear = null;

		private UIButton btnOK = null;

		private UIButton btnCancel = null;

		CacheSetupDlg(Container parent) {
			super(parent, NCLangRes.getInstance().getString("sysframev5", "客户端设置", "UPPsysframev5-000523"));
			initialize();
		}

		private void initialize() {
			JPanel content = new JPanel(new BorderLayout());
			content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

			UIPanel pnlMode = new UIPanel(new GridLayout(0, 1));
			pnlMode.setBorder(BorderFactory.createTitledBorder(NCLangRes.getInstance().getString("sysframev5",
					"功能节点打开方式", "UPPsysframev5-000524")));
			// An unset mode defaults to 2, which selects the third button. A stored value outside
			// 0 to 2 selects no button.
			int mode = ClientSetupCache.getCurrentClientSetup().getInt("funcnode.open.mode", 2);
			// The group keeps at most one mode selected. The loop's index i is compared with the
			// mode, so button i stands for mode i.
			ButtonGroup group = new ButtonGroup();
			for (int i = 0; i < getRbOpenModes().length; i++) {
				getRbOpenModes()[i].setSelected(i == mode);
				group.add(getRbOpenModes()[i]);
				pnlMode.add(getRbOpenModes()[i]);
			}

			UIPanel pnlCache = new UIPanel(new BorderLayout(8, 0));
			pnlCache.setBorder(BorderFactory.createTitledBorder(NCLangRes.getInstance().getString("sysframev5",
					"本地缓存", "UPPsysframev5-000525")));
			pnlCache.add(getLblCache(), BorderLayout.CENTER);
			pnlCache.add(getBtnClear(), BorderLayout.EAST);
			// Fills the label once while the dialog is built. It is refreshed only after the cache
			// is cleared.
			showCacheSize();

			UIPanel pnlButton = new UIPanel(new FlowLayout(FlowLayout.RIGHT));
			pnlButton.add(getBtnOK());
			pnlButton.add(getBtnCancel());

			content.add(pnlMode, BorderLayout.NORTH);
			content.add(pnlCache, BorderLayout.CENTER);
			content.add(pnlButton, BorderLayout.SOUTH);
			setContentPane(content);
			pack();
		}

		private UIRadioButton[] getRbOpenModes() {
			if (rbOpenModes == null) {
				rbOpenModes = new UIRadioButton[] {
						new UIRadioButton(NCLangRes.getInstance().getString("sysframev5", "独立窗口", "UPPsysframev5-000526")),
						new UIRadioButton(NCLangRes.getInstance().getString("sysframev5", "对话框", "UPPsysframev5-000527")),
						new UIRadioButton(NCLangRes.getInstance().getString("sysframev5", "桌面页签", "UPPsysframev5-000528")) };
			}
			return rbOpenModes;
		}

		private UILabel getLblCache() {
			if (lblCache == null) {
				lblCache = new UILabel();
			}
			return lblCache;
		}

		private UIButton getBtnClear() {
			if (btnClear == null) {
				btnClear = new UIButton();
				btnClear.setText(NCLangRes.getInstance().getString("sysframev5", "清除缓存", "UPPsysframev5-000529"));
				btnClear.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Empties the folder but keeps it, then recounts so the label shows what
						// is left, for example 0 KB when every file was deleted.
						FileUtil.cleanDirectory(getCacheDir());
						showCacheSize();
					}
				});
			}
			return btnClear;
		}

		private UIButton getBtnOK() {
			if (btnOK == null) {
				btnOK = new UIButton();
				btnOK.setText(NCLangRes.getInstance().getString("COMMON", "确定", "UC001-0000044"));
				btnOK.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						closeOK();
					}
				});
			}
			return btnOK;
		}

		private UIButton getBtnCancel() {
			if (btnCancel == null) {
				btnCancel = new UIButton();
				btnCancel.setText(NCLangRes.getInstance().getString("COMMON", "取消", "UC001-0000008"));
				btnCancel.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						closeCancel();
					}
				});
			}
			return btnCancel;
		}

		/** 0 frame, 1 dialog, 2 desktop tab */
		int getOpenMode() {
			// Returns the index of the first selected button. If none is selected, for example
			// when the stored mode was out of range, it falls back to 2.
			for (int i = 0; i < getRbOpenModes().length; i++) {
				if (getRbOpenModes()[i].isSelected())
					return i;
			}
			return 2;
		}

		// 缓存目录, CacheManager 的文件缓存都在这里
		private File getCacheDir() {
			return new File(ClientAssistant.getNCCodeBase() + "/cache");
		}

		private void showCacheSize() {
			// Integer division rounds down: 1500 bytes shows as 1 KB and anything under 1024 bytes
			// shows as 0 KB.
			getLblCache().setText(getCacheDir().getPath() + "  " + (size(getCacheDir()) / 1024) + " KB");
		}

		/**
		 * A file adds its length; a folder adds the sizes of its children recursively. A missing
		 * path is neither a file nor listable, since listFiles gives null, so it counts as 0.
		 */
		private static long size(File f) {
			if (f.isFile())
				return f.length();
			long len = 0;
			File[] files = f.listFiles();
			for (int i = 0; files != null && i < files.length; i++)
				len += size(files[i]);
			return len;
		}
	}
}

/*
 * Builds a menu once, with one radio item per installed look and feel and the current one
 * preselected. Choosing an item switches the look and feel and updates the component tree of each
 * window. Because the menu is cached, its items reflect the look and feels installed when it was
 * first requested.
 */
package nc.ui.sm.login.speceffe;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import nc.bs.logging.Logger;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.UIMenu;
import nc.ui.pub.beans.UIRadioButtonMenuItem;

/**
 * 界面特效选项: one item per look and feel installed in the JVM; choosing one repaints every
 * open window in it.
 */
public class SpecialEffectOptionMenu {

	private UIMenu seMenu = null;

	public JMenu getSeMenu() {
		if (seMenu == null) {
			seMenu = new UIMenu(NCLangRes.getInstance().getString("sysframev5", "特效选项", "UPPsysframev5-000542"));
			// A shared button group keeps a single item selected at a time.
			ButtonGroup group = new ButtonGroup();
			String current = UIManager.getLookAndFeel().getClass().getName();
			UIManager.LookAndFeelInfo[] lafs = UIManager.getInstalledLookAndFeels();
			for (int i = 0; i < lafs.length; i++) {
				// A final copy captured by the listener, so each item switches to its own class.
				final String className = lafs[i].getClassName();
				UIRadioButtonMenuItem item = new UIRadioButtonMenuItem();
				item.setText(lafs[i].getName());
				item.setSelected(className.equals(current));
				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						setLookAndFeel(className);
					}
				});
				group.add(item);
				seMenu.add(item);
			}
		}
		return seMenu;
	}

	private void setLookAndFeel(String className) {
		try {
			UIManager.setLookAndFeel(className);
			// Updates each window the application has created, so open frames and dialogs take the
			// new look as well.
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++)
				SwingUtilities.updateComponentTreeUI(windows[i]);
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
	}
}

/*
 * Opens a help page in a new browser window for the current user. actionPerformed builds a URL
 * from the system context string and a page chosen by user type. For user types 4 and 2 it also
 * adds the data source, the language and, when a function panel can be found, that node's display
 * code and help file name from its function registration. A malformed URL is reported in an error
 * dialog.
 */
package nc.ui.sm.sysfunc.action;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Action;
import javax.swing.Icon;

import nc.bs.uap.sf.facility.SFServiceFacility;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.ClientEnvironment;
import nc.ui.pub.FramePanel;
import nc.ui.pub.FuncNodePanel;
import nc.ui.pub.beans.MessageDialog;
import nc.ui.sm.cmenu.Desktop;
import nc.ui.sm.login.ClientAssistant;
import nc.vo.sm.funcreg.FuncRegisterVO;

public class HelpAction extends SysfuncAction {

	/**
	 * The label, normal icon and rollover icon are stored in the action's values, so the component
	 * bound to this action picks them up.
	 */
	public HelpAction() {
		String name = NCLangRes.getInstance().getStrByID("sysframev5", "UPPsysframev5-000081");
		Icon icon = loadImage("images/maindesktop/help.png");
		Icon rolloverIcon = loadImage("images/maindesktop/help_across.png");
		putValue(Action.NAME, name);
		putValue(Action.SMALL_ICON, icon);
		putValue("rolloverIcon", rolloverIcon);

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ClientEnvironment ce = ClientEnvironment.getInstance();
		// Each branch appends a page and query directly onto the system context string, so the
		// final URL is that string with the page and query added.
		StringBuffer sb = new StringBuffer(ClientAssistant.getSysURLContextString());
		// Type 1 gets the system help page with only the language code; every other type not
		// listed here gets "helpmain.jsp" with no query.
		if (ce.getUserType() != 4 && ce.getUserType() != 2) {
			if (ce.getUserType() == 1) {
				sb.append("syshelpmain.jsp?langcode=");
				sb.append(ClientEnvironment.getInstance().getLanguage());
			} else {
				sb.append("helpmain.jsp");
			}
		} else {
			// user types 4 and 2 get the node-specific help page
			sb.append("helpmain.jsp?datasource=");
			// If the UserDataSource system property is unset, StringBuffer appends the literal
			// text "null".
			sb.append(System.getProperty("UserDataSource"));
			sb.append("&langcode=");
			sb.append(ClientEnvironment.getInstance().getLanguage());
			// getFP works from the event source; when that gives no panel, the function panel of
			// the selected desktop tab is used instead.
			FramePanel fp = getFP((Component) e.getSource());
			if (fp == null) {
				Component com = Desktop.getApplet().getDesktopTabbedPane().getSelectedComponent();
				if (com instanceof FuncNodePanel)
					fp = ((FuncNodePanel) com).getFuncPanel();
			}
			if (fp != null) {
				FuncRegisterVO[] funcs = null;
				// A failed registry query is printed and treated like an empty result, so the URL
				// then has no flag or filename part.
				try {
					funcs = SFServiceFacility.getFuncRegisterQueryService()
							.queryByFunCode(fp.getModuleCode());
				} catch (Exception ee) {
					ee.printStackTrace();
				}
				if (funcs != null && funcs.length > 0) {
					sb.append("&flag=");
					// Only the first registration returned is used. For example, a display code X
					// and a help name " a.htm " give "&flag=X&filename=a.htm".
					sb.append(funcs[0].getDispCode());
					sb.append("&filename=");
					// A null help name still leaves "&filename=" in the URL, with an empty value.
					if(funcs[0].getHelpName()!=null){
						sb.append(funcs[0].getHelpName().trim());
					}
				}
			}
		}

		try {
			URL url = new URL(sb.toString());
			ClientAssistant.showDocument(url, "_blank");
		} catch (MalformedURLException ee) {
			ee.printStackTrace();
			MessageDialog.showErrorDlg(ClientAssistant.getApplet(), NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000019"),
					NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000062"));
		}
	}

}

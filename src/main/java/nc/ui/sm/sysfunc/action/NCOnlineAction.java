/*
 * Opens an external page whose address is the "URL" key of nconline.properties on the classpath.
 * The page receives the user's identity, job details, current module and language as query
 * parameters. actionPerformed shows an error dialog when the key is missing or empty. Otherwise it
 * first tries to open the page with a JavaScript window.open evaluated in the browser window. If
 * that throws, it falls back to showing the document in a new window, rebuilding the parameter map
 * for the second attempt. Both openers build the same query from constructPramMap, skipping null
 * values and encoding them in GBK. Failures are logged, not shown.
 */
package nc.ui.sm.sysfunc.action;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.Icon;

import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.itf.uap.bd.psndoc.IPsnDocQueryService;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.ClientEnvironment;
import nc.ui.pub.FramePanel;
import nc.ui.pub.FuncNodePanel;
import nc.ui.pub.beans.MessageDialog;
import nc.ui.sm.cmenu.Desktop;
import nc.ui.sm.login.ClientAssistant;
import nc.ui.sm.login.NCAppletStub;
import nc.vo.bd.psndoc.PsnMainJobVO;
import nc.vo.pub.BusinessException;
import nc.vo.sm.UserVO;

public class NCOnlineAction extends SysfuncAction {

	private static final long serialVersionUID = -1877520932302311768L;

	public NCOnlineAction() {
		String name = NCLangRes.getInstance().getStrByID("sysframev5", "UPPsysframev5-000128");
		Icon icon = loadImage("images/maindesktop/log.png");
		Icon rolloverIcon = loadImage("images/maindesktop/log_across.png");
		putValue(Action.NAME, name);
		putValue(Action.SMALL_ICON, icon);
		putValue("rolloverIcon", rolloverIcon);
		
		
	}

	public void actionPerformed(ActionEvent e) {
		InputStream input = null;
		try {
			input = this.getClass().getClassLoader().getResourceAsStream("nconline.properties");
			Properties sprop = new Properties();
			// A missing properties file leaves the properties empty, so the URL lookup returns
			// null and the error dialog is shown.
			if (input != null)
				sprop.load(input);
			String url = sprop.getProperty("URL");
			if (url == null || url.length() == 0) {
				showError(e);
				return;
			}
			Logger.debug("ICC服务器地址：" + url);
			try {
				// Any exception from the script path, including one from eval, sends control to
				// the fallback below, which calls constructPramMap and its service lookup again.
				openICCweb(constructPramMap(), url);
			} catch (Exception e1) {
				Logger.error(e1.getMessage(), e1);
				openICCclient(constructPramMap(), url);
			}
		} catch (Exception e1) {
			Logger.error(e1.getMessage(), e1);
		} finally {
			try {
				if (input != null)
					input.close();
			} catch (IOException e1) {
				Logger.error(e1.getMessage(), e1);
			}
		}
	}

	private void showError(ActionEvent e) {
		Component source = (Component) e.getSource();
		// The error dialog is parented to the frame panel containing the source when there is one,
		// otherwise to the applet.
		Container parent = getFP(source);
		if (parent == null)
			parent = ClientAssistant.getApplet();
		MessageDialog.showErrorDlg(parent, "错误", "未安装ICC产品");
	}

	private String getCurrModule() {
		// Defaults to "10" when the selected tab is not a function node panel or has no frame
		// panel. Otherwise it takes the first two characters of the module code, so "101005" gives
		// "10"; the code must have at least two characters.
		String modulecode = "10";
		Component com = Desktop.getApplet().getDesktopTabbedPane().getSelectedComponent();
		if (com instanceof FuncNodePanel) {
			FramePanel fp = ((FuncNodePanel) com).getFuncPanel();
			if (fp != null) {
				modulecode = fp.getModuleCode().substring(0, 2);
			}
		}
		return modulecode;
	}

	/**
	 * 调用ICC的客户端功能
	 * @throws Exception
	 */
	private void openICCclient(Map<String, String> parammap, String url) throws Exception {
		try {
			StringBuilder param = new StringBuilder();
			param.append("?");
			for (String key : parammap.keySet()) {
				if (parammap.get(key) == null)
					continue;
				// Keys are appended unencoded, and each pair ends with "&". HashMap iteration
				// order is unspecified, so parameter order can vary between runs.
				param.append(key + "=" + URLEncoder.encode(parammap.get(key), "GBK") + "&");
			}
			// Drops the last character, which is the trailing "&". For example, "?user_code=a&"
			// becomes "?user_code=a". If every value is null, only "?" is left, and dropping it
			// leaves the URL unchanged.
			String strparam = param.substring(0, param.length() - 1);
			
			url = url + strparam;
			ClientAssistant.showDocument(new URL(url),"_blank");
		} catch (MalformedURLException e) {
			Logger.error(e.getMessage(), e);
		}
	}
	
	/**
	 * 调用ICC的web功能
	 * @throws Exception
	 */
	private void openICCweb(Map<String, String> parammap, String url) throws Exception {
		StringBuilder param = new StringBuilder();
		param.append("?");
		for (String key : parammap.keySet()) {
			if (parammap.get(key) == null)
				continue;
			param.append(key + "=" + URLEncoder.encode(parammap.get(key), "GBK") + "&");
		}
		String strparam = param.substring(0, param.length() - 1);
		
		url = url + strparam;
		// The URL is placed inside a single-quoted JavaScript string and opened in a named window
		// with a fixed size of 630 by 470 and no toolbars.
		String script = 
			"window.open('" +url+"','ICC','"+
				"toolbar=no,"+
				"location=no,"+
				"directories=no,"+
				"menubar=no,"+
				"scrollbars=yes,"+
				"resizable=no,"+
				"status=no,"+
				"width=630,"+
				"height=470')";
		
		NCAppletStub.getInstance().getJSWindow().eval(script);
	}

	private Map<String, String> constructPramMap() {
		Map<String, String> parammap = new HashMap<String, String>();
		try {
			// If a BusinessException is thrown, it is logged and the map is returned with whatever
			// was put before the failure, for example only the three user fields.
			UserVO uvo = ClientEnvironment.getInstance().getUser();
			parammap.put("user_pk", uvo.getPrimaryKey());
			parammap.put("user_code", uvo.getUserCode());
			parammap.put("user_name", uvo.getUserName());
			IPsnDocQueryService serv = NCLocator.getInstance().lookup(IPsnDocQueryService.class);
			PsnMainJobVO pmjvo = serv.queryPsnMainJobVOByUserID(uvo.getPrimaryKey());
			// With no main job record, the map holds only the user fields, domain_code and
			// nc_lang.
			if (pmjvo != null) {
				parammap.put("org_pk", pmjvo.getPk_corp());
				parammap.put("org_name", pmjvo.getUnitname());
				parammap.put("dep_pk", pmjvo.getPk_deptdoc());
				parammap.put("dep_name", pmjvo.getDeptname());
				parammap.put("staff_code", pmjvo.getPsncode());
				parammap.put("post_pk", pmjvo.getPk_om_job());
				parammap.put("post_name", pmjvo.getJobname());
				parammap.put("mobile", pmjvo.getMobile());
				parammap.put("email", pmjvo.getEmail());
				parammap.put("telephone", pmjvo.getOfficephone());
			}
			parammap.put("domain_code", getCurrModule());

			String lang = ClientEnvironment.getInstance().getLanguage();
			parammap.put("nc_lang", lang);
		} catch (BusinessException e) {
			Logger.error(e.getMessage(), e);
		}
		return parammap;
	}

	

}

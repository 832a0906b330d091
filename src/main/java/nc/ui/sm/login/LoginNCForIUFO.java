/*
 * Logs a user straight into the client from a login session that the server holds under a key,
 * shown inside a given applet. login binds the shared applet stub and sets up remote calls. It
 * then narrows the session's valid accounts, and after that the companies, to exactly one each,
 * using the codes stored in the session. Only then does it submit the login and open the desktop.
 * Any path that cannot reach a single account and company ends with a centred message filling the
 * applet.
 */
package nc.ui.sm.login;

import java.awt.BorderLayout;
import java.awt.Container;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;

import javax.swing.JApplet;
import javax.swing.JLabel;

import nc.bs.uap.sf.facility.SFServiceFacility;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.MessageDialog;
import nc.vo.bd.CorpVO;
import nc.vo.sm.UserVO;
import nc.vo.sm.config.Account;
import nc.vo.sm.login.LoginSessBean;

public class LoginNCForIUFO {
	private URL m_url = null;

	private JLabel lblMsg = null; 
	private JApplet applet = null;
	public LoginNCForIUFO() {
		super();
	}

	/**
	 * Replaces everything in the applet's content pane with the single reused message label, so
	 * login must have stored the applet first.
	 */
	private void showError(String mesg){
		Container container = applet.getContentPane();
		container.removeAll();
		container.setLayout(new BorderLayout());
		
		getLblMsg().setText(mesg);
		container.add(getLblMsg(), BorderLayout.CENTER);
		container.validate();
	}
	
	private JLabel getLblMsg(){
		if(lblMsg == null){
			lblMsg = new JLabel();
			lblMsg.setHorizontalAlignment(JLabel.CENTER);
		}
		return lblMsg;
	}
	
	
	private  URL getSysURL(JApplet applet){
		if(this.m_url==null){
			// SCHEME://SERVER_IP:SERVER_PORT<CONTEXT_PATH>/service/LoginServlet
			StringBuffer sb = new StringBuffer();
			sb.append(applet.getParameter("SCHEME"));
			sb.append("://");
			sb.append(applet.getParameter("SERVER_IP"));
			sb.append(":");
			sb.append(applet.getParameter("SERVER_PORT"));
			sb.append(applet.getParameter("CONTEXT_PATH"));
			sb.append("/");
			sb.append("service/LoginServlet");			

			try{
				this.m_url=new URL(sb.toString());
			}catch(MalformedURLException e){
				
				e.printStackTrace();
				return null;
			}
		}
		return this.m_url;
	}
	
	public void login(JApplet applet ,String key){
		login(applet,key,null);
	}

	public void login(JApplet applet ,String key, Container parent){
		this.applet = applet;
		// The stub must hold this applet before loadInvokeProxy runs, because that call reads the
		// server parameters through the stub, which falls back to the applet's own parameters.
		final NCAppletStub appletStub = NCAppletStub.getInstance();
		appletStub.setAppletContainer(applet);
		MWFrameworkEmbed.loadInvokeProxy();

		 try {
			LoginSessBean lsb = SFServiceFacility.getLogin2Service().getLSBByKey(key);
			System.out.println("==>Key = "+key);
			
			if(lsb==null){
				String msg = "没有注册登录信息，可能是注册失败或注册信息超时,具体原因请查看后台日志。KEY= "+key;
				System.out.println(msg);
				showError(msg);
				return;
			}
			Account[] validateAccounts = null;
			
			HashMap<Account,UserVO> accountUsers = null;
			// The accounts the user may enter are the keys of a map to that user's record in each
			// account; a missing map counts as empty and stops the login.
			accountUsers = (HashMap<Account,UserVO>) lsb.get("validateaccount");
			if (accountUsers != null) {
				Set<Account> keySet = accountUsers.keySet();
				
				validateAccounts = keySet.toArray(
						new Account[0]);
			}			
			if (validateAccounts==null||validateAccounts.length==0){
				String msg = "用户没有可供登录的账套";
				System.out.println(msg);
				showError(msg);
				return;
			}
			
			String accountCode = lsb.getAccountId();
			String pkCorp = lsb.getPk_crop();
			Account[] accounts = validateAccounts;
			// A named account shrinks the list to that one entry; with no match the list stays
			// whole, e.g. three accounts stay three and later reach the insufficient-information
			// message.
			if (accountCode != null && accountCode.trim().length() > 0) {
				int count = (accounts == null) ? 0 : accounts.length;
				for (int i = 0; i < count; i++) {
					if (accountCode.equals(accounts[i].getAccountCode())) {
						accounts = new Account[] { accounts[i] };// 只保留一个账套
						break;
					}
				}
			}			

			boolean isDirectLogin = false;
			if (accounts != null && accounts.length == 1) { //只传一个账套。
				//选定了账套
				UserVO user = accountUsers.get(accounts[0]);
				String userCode = user.getUserCode();
				String pwd = user.getUserPassword();
				if(pwd==null){
					pwd = "";
				}
				lsb.setPassword(pwd);
				String dsName = accounts[0].getDataSourceName();
				if(dsName == null){
					dsName = "";
				}
				CorpVO[] corps = null;
				
		        if (dsName.trim().length() > 0) {
					corps = SFServiceFacility.getLogin3Service().getValidateCorp(dsName, userCode, pwd);
					// A matching company key keeps only that company; otherwise the full list
					// returned by the server stays.
					if (pkCorp != null && pkCorp.trim().length() > 0) {
						int corpCount = (corps == null) ? 0 : corps.length;
						for (int i = 0; i < corpCount; i++) {
							if (pkCorp.equals(corps[i].getPk_corp())) {
								corps = new CorpVO[] { corps[i] };// 只保留一个公司
								break;
							}
						}
					}
		        }				
				// Direct login needs either no data source, which logs in with an empty company
				// key, or exactly one company. A null list or several companies leave
				// isDirectLogin false, and an empty list stops with its own message.
				if (dsName.trim().length() == 0 || (corps != null && corps.length == 1)) { //可以直接登录
					isDirectLogin = true;
					lsb.setDataSourceName(accounts[0].getDataSourceName());
					lsb.setAccountId(accounts[0].getAccountCode());
					if (dsName.trim().length() > 0) {
						lsb.setPk_corp(corps[0].getPk_corp());
					} else {
						lsb.setPk_corp("");
					}
					
					System.setProperty("UserPKCorp", lsb.getPk_crop());
					if(parent==null){
						parent = applet.getContentPane();
					}
					try {
						Object[] objs = LoginUIControl.getInstance().login(lsb, getSysURL(applet));
						//获取登录用户信息并显示客户端桌面功能菜单。
						int resultCode = ((Integer) objs[0]).intValue();
						if (resultCode == 0) {
							LoginUIControl.getInstance().showDesktop((LoginSessBean) objs[1]);// 加载桌面
						} else {//验证不成功
							MessageDialog.showErrorDlg(parent,
									NCLangRes.getInstance().getStrByID("smcomm",
											"UPP1005-000215"),
									LoginResult.getLoginStrResult(resultCode));
						}
					} catch (Exception e) {
						e.printStackTrace();//通过异常机制获取登录失败原因
						MessageDialog.showErrorDlg(parent,
								NCLangRes.getInstance().getStrByID("smcomm",
										"UPP1005-000215"), e.getMessage());
					}					
				}else if(corps!=null&& corps.length==0){//不能登录。
					String msg = "没有可供登录的公司,不能登录";
					System.out.println(msg);
					showError(msg);
					return ;
				}
			}else if(accounts!=null&&accounts.length==0){
				String msg = "没有可供登录的账套,不能登录.";
				System.out.println(msg);
				showError(msg);
				return ;				
			}
			if(!isDirectLogin){
				showError("由于提供的登录信息不足以直接登录到NC，故登录失败");
			}
		    Container container = applet.getContentPane();
		    container.validate();

		} catch (Exception e) {
			e.printStackTrace();
			showError(e.getMessage());
		}
	}
}

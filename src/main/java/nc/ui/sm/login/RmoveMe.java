/*
 * Returns to the login screen by logging out the current desktop applet, if one exists.
 */
package nc.ui.sm.login;

import nc.ui.sm.cmenu.Desktop;

//具有卸载自己能耐的class。
public class RmoveMe {
	public RmoveMe() {
		super();
	}

	public void removeMe(){
		//退回登录界面
		Desktop desk = Desktop.getApplet();
		
		if(desk != null){
			desk.logout();
		}
	}
}

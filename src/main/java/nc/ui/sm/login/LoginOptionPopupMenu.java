/*
 * Pop-up menu with one check box that turns compressed and encrypted remote streams on or off,
 * starting from the choice saved in the login cookie.
 */
package nc.ui.sm.login;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

import nc.bs.framework.comn.NetStreamConstants;
import nc.ui.ml.NCLangRes;

public class LoginOptionPopupMenu extends JPopupMenu implements ActionListener {
	private JCheckBoxMenuItem zipRemoteStreamMI = null;
	
	public LoginOptionPopupMenu() {
		super();
		
		initUI();
	}
	
	
	private void initUI() {
		add(getZipRemoteStreamMI());//压缩远程流选项。带有一个boolean值标识其是否被选中。
	}
	
	
	public JCheckBoxMenuItem getZipRemoteStreamMI() {
		if (zipRemoteStreamMI == null) {
			String name = NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000246");
			
			zipRemoteStreamMI = new JCheckBoxMenuItem(name);
			zipRemoteStreamMI.addActionListener(this);
			
			boolean isSel = LoginInfoCookie.getInstance().isZipRemoteStream();
			zipRemoteStreamMI.setSelected(isSel);
		}
		
		return zipRemoteStreamMI;
	}
	
	
	public void actionPerformed(ActionEvent e) {
		Object sour = e.getSource();
		
		if (sour.equals(getZipRemoteStreamMI())) {
			boolean isSel = getZipRemoteStreamMI().isSelected();
			// One check box sets both class-wide flags at once and saves the choice, so the same
			// setting is restored the next time the menu is built.
			NetStreamConstants.STREAM_NEED_COMPRESS = isSel;
			NetStreamConstants.STREAM_NEED_ENCRYPTED = isSel;
			
			LoginInfoCookie.getInstance().setZipRemoteStream(isSel);//当用户选择该选项时，用以设置cookie知道其流需要 压缩、加密
		}
		
	}
}

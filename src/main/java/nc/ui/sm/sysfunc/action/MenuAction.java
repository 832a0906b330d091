/*
 * A toolbar action with an empty name and down-arrow icons that drops a popup menu down from its
 * source component. getMenu builds the menu once, on first use. Each item getter creates its item
 * lazily and caches it in a field, so later calls return the same instance. Users who are not
 * system administrators also get the history, cache setup, password, multi-language, about and
 * user-task items. Every user gets the special-effects submenu and a checkbox that toggles the
 * null-translation flag.
 */
package nc.ui.sm.sysfunc.action;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;

import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.UICheckBoxMenuItem;
import nc.ui.pub.beans.UIMenuItem;
import nc.ui.pub.beans.UIPopupMenu;
import nc.ui.sm.cmenu.Desktop;
import nc.ui.sm.desktop.ArrowIcon;
import nc.ui.sm.login.speceffe.SpecialEffectOptionMenu;
import nc.vo.ml.LanguageTranslatorFactor;

public class MenuAction extends SysfuncAction {

	private static final long serialVersionUID = -5748787962174008081L;

	public MenuAction(){
		String name = "";
		// The arrows measure 16 by 13; the normal arrow is light blue and the rollover arrow is
		// white.
		Icon icon = new ArrowIcon(SwingConstants.BOTTOM, new Color(0xbdd3ef), 16, 13);
		Icon rolloverIcon = new ArrowIcon(SwingConstants.BOTTOM, Color.white, 16, 13);
		putValue(Action.NAME, name);
		putValue(Action.SMALL_ICON, icon);
		putValue("rolloverIcon", rolloverIcon);
	}
	
	/**
	 * Stays null until the first getMenu call, which fills it and keeps it for every later popup.
	 */
	private UIPopupMenu m_menu = null;
	private UIMenuItem m_cacheSetup = null;
	//空转翻译经
	private UICheckBoxMenuItem m_NullTranslator = null;
	
	private UIMenuItem m_History = null;
	private UIMenuItem m_About = null;
	private UIMenuItem m_ModifyUserPWD = null;
	private UIMenuItem m_MutiLanguage = null;

	private UIMenuItem userTask = null;
	private UIPopupMenu getMenu(){
		
		if (m_menu == null) {
			m_menu = new UIPopupMenu();
			// The administrator check runs only when the menu is first built, so a later change in
			// that status does not change which items appear.
			if (!Desktop.getApplet().isSystemAdm()) {
				m_menu.add(getMIHistory());
				m_menu.add(getMICacheSetup());
				m_menu.add(getMIModifyUserPWD());
				m_menu.add(getCBMIMutiLanguage());
				m_menu.add(getMIAbout());
				m_menu.add(getUserTask());
			}
			// A new special-effects menu is created here, but only once, because this block runs
			// only while m_menu is null.
			m_menu.add(new SpecialEffectOptionMenu().getSeMenu());
			
			//翻译		
			m_menu.add(getCBMINullTranslator());
		}
		return m_menu;
	}

	public UIMenuItem getCBMIMutiLanguage(){
		if (m_MutiLanguage ==null){
		        m_MutiLanguage=  new UIMenuItem(NCLangRes.getInstance().getStrByID("sysframev5", "UPPsysframev5-000085"));
		        // setAction copies the action's small icon into the item, so setIcon(null) follows
		        // it to keep the menu text-only; the other item getters do the same.
		        m_MutiLanguage.setAction(new MultiLangSetupAction());
				m_MutiLanguage.setIcon(null);
		}
		return m_MutiLanguage;
	}

	public UICheckBoxMenuItem getCBMINullTranslator(){
		if (m_NullTranslator ==null){
			      m_NullTranslator =  new UICheckBoxMenuItem(NCLangRes.getInstance().getStrByID("smcomm", "UPP1005-000273"));
			      // The checkbox starts from the translator factory's current flag when it is
			      // created; later changes made elsewhere are not reflected in it.
			      m_NullTranslator.setSelected(LanguageTranslatorFactor.getInstance().isNullTrans());
			      m_NullTranslator.addActionListener(new ActionListener(){
			    	  
			    	  public void actionPerformed(ActionEvent e) {
			    		  // getCBMINullTranslator returns the cached field here, so this reads the
			    		  // state of the same checkbox that fired the event.
			    		  LanguageTranslatorFactor.getInstance().setNullTrans(getCBMINullTranslator().isSelected());
			    	  }
			      });
		}
		return m_NullTranslator;
	}
		
	private UIMenuItem getMICacheSetup() {
		if (m_cacheSetup == null) {
			m_cacheSetup = new UIMenuItem();
			m_cacheSetup.setAction(new CacheSetupAction());
			m_cacheSetup.setIcon(null);
		}
		return m_cacheSetup;
	}
	
	private UIMenuItem getMIHistory(){
		if (m_History == null) {
			m_History = new UIMenuItem();
			m_History.setAction(new HistoryAction());
			m_History.setIcon(null);
		}
		return m_History;
	}
	
	private UIMenuItem getMIAbout() {
		if (m_About == null) {
			m_About = new UIMenuItem();
			m_About.setAction(new AboutAction());
			m_About.setIcon(null);
		}
		return m_About;
	}
	
	private UIMenuItem getMIModifyUserPWD() {
		if (m_ModifyUserPWD == null) {
			m_ModifyUserPWD = new UIMenuItem();
			m_ModifyUserPWD.setAction(new UserPWDAction());
			m_ModifyUserPWD.setIcon(null);
		}
		return m_ModifyUserPWD;
	}
	
	private JMenuItem getUserTask(){
		
		if (userTask == null) {
			userTask = new UIMenuItem();
			userTask.setAction(new UserTaskAction());
			userTask.setIcon(null);
		}
	
	return userTask;	
	}
	

	@Override
	public void actionPerformed(ActionEvent e) {
		Component com = (Component)e.getSource();
		
		// x is the source width minus the menu's preferred width, which aligns the right edges; y
		// is the source height, which places the menu just below. For example, a 16-pixel source
		// and a 120-pixel menu give x = -104.
		getMenu().show(com,com.getWidth()-getMenu().getPreferredSize().width,com.getHeight());
	}
}

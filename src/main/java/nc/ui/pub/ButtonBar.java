/*
 * A Swing button bar that turns a tree of ButtonObject into clickable MenuButton components with
 * popup menus, hides buttons the current user lacks power for, and passes clicks and hotkeys on to
 * registered IButtonListener listeners. setButtons may first register unknown button codes with
 * the function-register service, then filterButtons picks the top-level buttons to show, addButton
 * builds a component for each, and regAllKeyMap binds hotkeys on the enclosing window. Two
 * hashtables link each ButtonObject and its component through their internal tags, and each click
 * is looked up through them. Power data is cached in voPowerButton, m_validButtonList and isFilter
 * until setVoPowerButton clears it. Keyboard navigation reuses the mouse handlers through
 * synthetic events marked with click count 50.
 */
package nc.ui.pub;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

import nc.bs.logging.Logger;
import nc.bs.uap.sf.facility.SFServiceFacility;
import nc.ui.ml.NCLangRes;
import nc.ui.pub.beans.UIButton;
import nc.ui.pub.beans.UIPopupMenu;
import nc.ui.pub.ccp.ClientCtrlParas;
import nc.ui.pub.style.Style;
import nc.ui.sm.user.UserPowerUI;
import nc.ui.uap.sf.SFClientUtil;
import nc.vo.logging.Debug;
import nc.vo.pub.hotkey.HotkeyRegisterVO;
import nc.vo.pub.hotkey.NCKey;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.sm.funcreg.FuncRegisterVO;
import nc.vo.uap.rbac.power.PowerResultVO;

public class ButtonBar extends BtnMenuBar implements MouseListener, ActionListener,FocusListener  {
	
	private String FILTER_BUTTON_PARA_CODE = "sys001";
	
	/**
	 * Read and written only through isFullDisplayed and setFullDisplayed here.
	 */
	private boolean fullDisplayed = true;
	//完成过滤过后的按钮对象数组
	private ButtonObject[] m_filteredButtons = null;
	
	//没有过滤之前的所有按钮的对象数组
	private ButtonObject[] allBOs = null;
	
	/**
	 * Keyboard-focus mode of the bar: set true when the mouse enters an enabled button, cleared on
	 * exit or permanent focus loss, and toggled by receivFocus.
	 */
	private boolean m_bFocus = false;
    /**
     * Popup shown by showPopupMenu; hidePopupMenu hides it and sets this back to null.
     */
    private UIPopupMenu m_currDisplayedMenu = null;
    /**
     * Highlighted component, which keyboard navigation moves from and focusEnter or actionDownkey
     * act on.
     */
    private IMenuButtonTag m_currenFoucsBtn = null;
    private FramePanel m_frame = null;
    /**
     * Keyed by a ButtonObject's internal tag, holding its MenuButton or menu item; filled by
     * addButton and generateNewPopupMenu.
     */
    private Hashtable m_hashButtonToLabelReflect = new Hashtable(101);  // 存放的是IMenuButtonTag按钮,所有按钮的组件
    /**
     * The reverse table, keyed by the component's internal tag; actionPerformed and focusEnter use
     * it to find the ButtonObject behind a component.
     */
    private Hashtable m_hashLabelToButtonReflect = new Hashtable(101);
    private UFBoolean m_isToFilterButton = null;
    private Component m_oriFocusCom = null;
    /**
     * Lazily built by getValidButtonList and dropped by resetProp.
     */
    private ArrayList m_validButtonList = null;
    
    /**
     * Action ids that ButnBarAction.actionPerformed maps to the keyboard handlers.
     */
    private final int BUTTONBAR_FOCUS = 0;
    private final int BUTTONBAR_FOCUS_ENTER = 1;
    private final int BUTTONBAR_MOVE_RIGHT = 2;
    private final int BUTTONBAR_MOVE_LEFT = 3;
    private final int BUTTONBAR_SHOW_POPMENU = 4;
    
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
/**
 * 构造按钮栏。
 */
public ButtonBar(FramePanel frame) {
	super();
	// Every later step uses the frame without a null check: module codes, power lookup, key-map
	// target and checkButtonBar.
	m_frame = frame;
	init();
}


private void init() {
	// Non-opaque, so the container's background shows through the bar.
	setOpaque(false);
}


/**
 * 过滤按钮的状态。
 */
private ButtonObject[] filterButtons(ButtonObject[] buttons) {
	// Only top-level buttons are dropped from the result; invalid ones stay in the caller's array
	// with power false, and a null input gives null.
	if (buttons == null) {
		return null;
	}
	
	ArrayList buttonList = new ArrayList();
	for (int i = 0; i < buttons.length; i++) {
		// Power is reset before the check, so a button hidden on an earlier pass is judged afresh.
		buttons[i].setPower(true);
		if (isButtonValid(buttons[i])) {
			buttonList.add(buttons[i]);
			Vector v_childs = buttons[i].getChildren();
			int j = 0;
			// Children stay in the caller's tree and are only marked, so one filtered out now can
			// come back on a later pass; the popup hides the unpowered ones. Only one level of
			// children is filtered here; deeper levels are left as they are.
			while (v_childs != null && j < v_childs.size()) {
				ButtonObject childBo = (ButtonObject) v_childs.get(j);
				if (!isButtonValid(childBo)) {
					childBo.setPower(false);
				} else {
					childBo.setPower(true);
				}
				j++;
			}
		} else {
			buttons[i].setPower(false);
		}
	}
	
	// For input [A, B, C] where only B fails isButtonValid, the result is [A, C] and B has power
	// false; an empty input gives an empty array.
	return (ButtonObject[]) buttonList.toArray(new ButtonObject[0]);
}


protected void setAllUnionfunc(ArrayList allUnion) {
	this.alUnion = allUnion;
}

ArrayList alUnion = null;  


public void actionPerformed(ActionEvent e) {
	
	// Captured now because the event is fired later from the queued runnable.
	final long when = e.getWhen();
	
	Object o = e.getSource();
	if (o instanceof IMenuButtonTag) {
		IMenuButtonTag tag = (IMenuButtonTag) o;
		// A button with a popup opens it; a plain one gets back the idle border and background
		// that mousePressed changed.
		if (tag.getPopupMenu() != null) {
			showPopupMenu(o);
		} else {
			AbstractButton ab = (AbstractButton) o;
			ab.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
			ab.setBackground(getBackground());
		}
		// The lookup uses the component's own tag, as stored by addButton or generateNewPopupMenu.
		final ButtonObject bo = (ButtonObject) m_hashLabelToButtonReflect.get(tag.getInternalTag());
		if (bo != null) {
			// A component can still fire while its ButtonObject is disabled or hidden; such clicks
			// are dropped here.
			if (!bo.isEnabled() || !bo.isVisible()) {
				return;
			}
			// The checkbox state is copied into the ButtonObject; in exclusive mode every sibling
			// with another code is cleared, so clicking B among A, B and C leaves A and C
			// unselected.
			if (o instanceof MenuCheckboxItem) {
				bo.setSelected(((MenuCheckboxItem) o).isSelected());
				if (bo.getParent() != null && bo.getParent().isExclusiveMode()) {
					for (int i = 0; i < bo.getParent().getChildCount(); i++) {
						if (!bo.getParent().getChildButtonGroup()[i].getCode().equalsIgnoreCase(bo.getCode())) {
							bo.getParent().getChildButtonGroup()[i].setSelected(false);
						}
					}
				}
			}
			// Only leaf buttons fire an event; a button with children only opens its popup.
			if (bo.getChildCount() <= 0) {
				//防止双击按钮导致的多次同时进入
				if (isDoing) {
					return;
				}
				// Stays true until the queued runnable finishes, so a second click on any leaf
				// before then is ignored.
				isDoing = true;
				Runnable run = new Runnable() {
					public void run() {
						try {
							//联合功能节点
							if (bo.isUnionFunc()) {
								// A union button fires one event for each button in its union
								// list, without the click time; any other leaf fires one event
								// carrying it.
								ArrayList alUnionfunc = bo.getUnionFuncBtns();
								Iterator it = alUnionfunc.iterator();
								while (it.hasNext()) {
									firePostEvent(new ButtonEvent((ButtonObject) it.next()));
								}
							} else {
								firePostEvent(new ButtonEvent(bo, when));
							}
						} catch (Exception ee) {
							Logger.error("Error", ee);
						} finally {
							isDoing = false;
						}
					}
				};
				// Queued on the event thread, so this handler returns before any listener runs.
				SwingUtilities.invokeLater(run);
			}
		} else {
			// An unknown tag only prints a stack trace to standard error; nothing is thrown.
			new Exception(NCLangRes.getInstance().getStrByID("sysframev5", "UPPsysframev5-000000")+tag.getInternalTag()).printStackTrace(System.err);
		}
	}
}

/**
 * Binds the button's own hotkey in the WHEN_IN_FOCUSED_WINDOW map under its code, so a later
 * binding for the same code replaces this action.
 */
private void regiKeyMap(ButtonObject bo,JComponent com){
	
	String hotKey = bo.getHotKey();
	int modifiers = bo.getModifiers();
	KeyStroke ks = HotkeyRegisterVO.getKeyStroke(hotKey,modifiers);
	
	com.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks,bo.getCode());
	com.getActionMap().put(bo.getCode(), new ButnObjAction(bo));
}

/**
 * Binds each default keystroke NCKey lists for the code, all to one action, then repeats for the
 * whole child subtree.
 */
private void regDefaultKeyMap(ButtonObject bo,JComponent com){

	String code = bo.getCode();
	
	KeyStroke[] kss = NCKey.getKeyStrokeByName(code);
	int count = kss == null ? 0 : kss.length;
	
	if(count > 0){
		InputMap im = com.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap am = com.getActionMap();
		
		for(int i=0; i < count; i++){
			im.put(kss[i],code);
		}
		am.put(code, new ButnObjAction(bo));
	}
	if(bo.getChildCount() > 0 ){
		ButtonObject[] bos = bo.getChildButtonGroup();
		for(int i=0; i < bos.length; i++){
			regDefaultKeyMap(bos[i],com);
		}
	}
}

/**
 * For each shown top-level button this binds its own hotkey, the default keys of its whole
 * subtree, and the own hotkeys of its direct children only; nothing is bound before setButtons.
 */
public void regAllKeyMap(JComponent com){
	
	int count = m_filteredButtons == null ? 0 : m_filteredButtons.length;
	
	for(int i=0; i < count; i++){
		
		ButtonObject bo = m_filteredButtons[i];
		
		regiKeyMap(bo,com);
		
		regDefaultKeyMap(bo,com);
		
		if(bo.getChildCount() > 0){
			ButtonObject[] bos = bo.getChildButtonGroup();
			for(int j=0; j < bos.length; j++){
				regiKeyMap(bos[j],com);
			}
		}
	}
}


/**
 * 增加一个工具条按钮。
 */
private void addButton(final ButtonObject bo) {
	// A leaf gets a plain MenuButton; a button with children gets the popup variant with a menu
	// built from them.
	MenuButton button = null;
	if (bo.getChildren().size() == 0) {
		button = new MenuButton(bo.getName());
	} else {
		button = new MenuButton(bo.getName(), true);
		button.setPopupMenu(generateNewPopupMenu(bo));
	}
	button.setBackground(this.getBackground());
	button.setForeground(this.getForeground());
	// A null border would be replaced by the look and feel's wider one on updateUI.
	button.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	button.setBorderPainted(false);
	button.setOpaque(false);
	button.setContentAreaFilled(false);
	button.setFont(new Font(Style.getFontname(), Font.PLAIN, 12));
	button.setCursor(new Cursor(Cursor.HAND_CURSOR));
	// Both tables are filled before updateButton, which finds the component by the ButtonObject's
	// tag and would change nothing without it.
	m_hashButtonToLabelReflect.put(bo.getInternalTag(), button);
	m_hashLabelToButtonReflect.put(button.getInternalTag(), bo);
	addMenuComp(button);
	// For a button with children this builds its popup again, replacing the one set above.
	updateButton(bo);
	button.addMouseListener(this);
	button.addActionListener(this);
	button.addFocusListener(this);
}


/**
 * 按钮事件添加侦听器的方法,例如UIController就需要添加此方法
 */
protected void addButtonListener(IButtonListener btnListener) {
	// Stored as a class/listener pair in the inherited listener list that firePostEvent walks.
	listenerList.add(IButtonListener.class, btnListener);
}


/**
 * 通过侦听器转发注册过得事件接口对象的方法
 */
protected void firePostEvent(ButtonEvent e) {
	// The list holds class/listener pairs, so stepping back by two from the end reaches each
	// listener, newest first.
	Object[] listeners = listenerList.getListenerList();
	if (e == null) 
		e = new ButtonEvent(null);
	for (int i = listeners.length - 2; i >= 0; i -= 2) {
		if (listeners[i] == IButtonListener.class) {
			((IButtonListener) listeners[i + 1]).buttonClicked(e);
		}
	}
}


/**
 * 产生一个新的弹出菜单。
 */
private UIPopupMenu generateNewPopupMenu(ButtonObject bo) {
	// Builds one menu level for bo's children, recursing for each child that has its own children.
	UIPopupMenu menu = new UIPopupMenu();
	menu.setBackground(this.getBackground());
	menu.setForeground(this.getForeground());
	menu.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(0xCCD3DB), menu.getBackground(), new Color(0x00606060), menu
			.getBackground()));
	ButtonGroup btnGroup = null;
	// A ButtonGroup is made only for exclusive checkbox groups, so the items deselect one another
	// as radio items do.
	if (bo.isExclusiveMode()) {
		btnGroup = new ButtonGroup();
	}
	ButtonObject[] bos = bo.getChildButtonGroup();
	for (int i = 0; i < bos.length; i++) {
		//在菜单中插入分隔线
		if (bos[i].isSeperator()) {
			menu.addSeparator();
		} else {
			JMenuItem mi = null;
			String button_name = null;
				button_name = bos[i].getName();
			if (bo.isCheckboxGroup()) {
				mi = new MenuCheckboxItem(button_name);
				if (bo.isExclusiveMode()) {
					btnGroup.add(mi);
					// The parent link lets actionPerformed clear siblings and lets canExe walk up
					// the chain.
					bos[i].setParent(bo);
					mi.setSelected(bos[i].isSelected());
				}
			} else if (bos[i].getChildren().size() == 0) {
				mi = new MenuItemButton(button_name);
			} else {
				mi = new MenuItemButton(button_name);
			}
			mi.setEnabled(bos[i].isEnabled());
			// Power was set by filterButtons, so children it rejected stay in the menu but hidden.
			mi.setVisible(bos[i].isVisible() && bos[i].isPower());
			menu.add(mi, mi.getName()); 
			mi.setBackground(this.getBackground());
			mi.setForeground(this.getForeground());
			mi.setBorder(new EmptyBorder(0, 0, 0, 0));
			mi.setFont(new Font(Style.getFontname(), Font.PLAIN, 12));
			mi.setCursor(new Cursor(Cursor.HAND_CURSOR));
			
			int modifier = bos[i].getModifiers();
			String hotKey = bos[i].getHotKey();
			//避免Bill中设置了一个空字符串作为快捷键
			if (hotKey != null && !hotKey.trim().equals("")){
				KeyStroke key = HotkeyRegisterVO.getKeyStroke(hotKey, modifier);
				if (key.getKeyCode() != -1){
					mi.setAccelerator(key);
				}
				String disHotKey = bos[i].getDisplayHotkey();
				// The display text goes into a client property under "nc.hotkey.display" rather
				// than the item's label.
				mi.putClientProperty( "nc.hotkey.display", disHotKey);
			}
			
			// The popup is rebuilt on each update, so the old item's entry is removed from both
			// tables before the new item is registered.
			if (m_hashButtonToLabelReflect.containsKey(bos[i].getInternalTag())) {
				Object imt = m_hashButtonToLabelReflect.remove(bos[i].getInternalTag());
				if (imt != null && imt instanceof IMenuButtonTag) {
					m_hashLabelToButtonReflect.remove(((IMenuButtonTag) imt).getInternalTag());
				}
			}
			m_hashButtonToLabelReflect.put(bos[i].getInternalTag(), mi);
			m_hashLabelToButtonReflect.put(((IMenuButtonTag) mi).getInternalTag(), bos[i]);
			mi.addMouseListener(this);
			mi.addActionListener(this);
			if (bos[i].getChildren().size() > 0) {
				mi.add(generateNewPopupMenu(bos[i]));
			}
		}
	}
	return menu;
}


public void mouseClicked(MouseEvent e) {
}


public void mouseEntered(MouseEvent e) {
	
	// Events with any modifier set, such as a held mouse button, are ignored.
	if (e.getModifiers()!=0){
		return;
	}
	Object obj = e.getSource();
	if(obj instanceof AbstractButton){
		AbstractButton ab = (AbstractButton) obj;
		if (ab.isEnabled()) {
			m_currenFoucsBtn = (IMenuButtonTag) obj;
			setFocus(true); 
		}
		
		// Hovering opens a popup only for real mouse events; synthetic events from keyboard
		// navigation only highlight, so moving focus opens no menu.
		if (obj instanceof MenuButton && !isMyMouseEvent(e)){
			if(((MenuButton)obj).isEnabled()){
				if (((MenuButton) obj).getPopupMenu() != null) {
					// Any other open popup is closed first, so at most one is shown.
					hidePopupMenu();
					showPopupMenu(obj);
				} else {
					if(m_currDisplayedMenu != null && m_currDisplayedMenu.isVisible()){
						m_currDisplayedMenu.setVisible(false);
						m_currDisplayedMenu = null;
					}
				}
			}
		}
		SwingUtilities.updateComponentTreeUI(this);
	}
}


/**
 * Only an enabled MenuButton clears the highlight and focus mode; menu items are left as they are.
 */
public void mouseExited(MouseEvent e) {
	Object obj = e.getSource();
	if (obj instanceof MenuButton && ((MenuButton)obj).isEnabled()){
		m_currenFoucsBtn = null;
		setFocus(false);
	}
}


public void mousePressed(MouseEvent e) {
	Object obj = e.getSource();
	// The lowered look stays until actionPerformed or focusLost restores the empty border.
	if (obj instanceof MenuButton && ((MenuButton)obj).isEnabled()){
		((MenuButton) obj).setBackground(new Color(0xC9DAED));
		((MenuButton) obj).setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, new Color(0xFFFFFF), new Color(0xC9DAED), new Color(0x354453), new Color(0xC9DAED)));
	}
}


public void mouseReleased(MouseEvent e) {
}


/**
 * 删除所有按钮的方法,屏蔽底层删除时触发高层错误
 */
protected void removeAllButtons() {
	// Components and both tables are cleared together; otherwise tags from the old buttons would
	// still resolve.
	removeAllMenuComp();
	m_hashButtonToLabelReflect.clear();
	m_hashLabelToButtonReflect.clear();
}


/**
 * 在工具栏中删除一个按钮。
 */
protected void removeButton(ButtonObject bo) {
}


/**
 * 工具条按钮事件去掉侦听的方法。
 */
public void removeButtonListener(IButtonListener l) {
	listenerList.remove(IButtonListener.class, l);
}


/**
 * 根据传入的按钮数组重新设置按钮,并处理自注册按钮
 */
protected void setButtons(ButtonObject[] aryBtnObj) {
	// All old components are removed first, so an exception later in this method leaves the bar
	// empty.
	removeAllButtons();
	//自注册按钮
	boolean bButtonRegisterNeeded = ClientCtrlParas.getInstance().isAutoRegisterMenubutton();		//自注册按钮参数
	
    // 根据参数进行按钮的自注册
    if ( bButtonRegisterNeeded )
    {
        // Self-registration runs only when the client parameter is on and both the buttons and the
        // module code are non-null.
        String moduleCode =m_frame.getModuleCodeForButnPower();
        
        if(aryBtnObj != null && moduleCode != null){
            FuncRegisterVO[] vos;        
            ArrayList unregistered = new ArrayList();
            HashMap registered = new HashMap();
            String parentId = null ;
            String subsystemId = null;
            try
            {
                // 找到所有可用类 available class
                vos = SFServiceFacility.getFuncRegisterQueryService().queryFuncWhere(" fun_code like '" + moduleCode + "%'");
                int iButtonCount = 0;                
                if( vos != null && vos.length > 0 )
                {            	
                    if ( vos.length > 1)//有子节点...
                        // 取出最后一个按钮对应的顺序号
                        iButtonCount = Integer.parseInt("0"+vos[vos.length - 1].getFunCode().substring(moduleCode.length(), vos[vos.length - 1].getFunCode().length()));
                    //取出父节点ID
                    parentId = vos[0].getPrimaryKey();
                    subsystemId = vos[0].getSubsystemId(); 
                    // 用类名作为查找的KEY
                    for( int i = 0; i < vos.length; i++ )
                    {
                        // Only entries of property 2 or 3 with a class name count, and a button
                        // counts as registered when its trimmed code equals one of these class
                        // names.
                        if( (vos[i].getFunProperty().intValue() == 2 || vos[i].getFunProperty().intValue() == 3) && vos[i].getClassName() != null )
                            registered.put( vos[i].getClassName().trim(), vos[i].getClassName().trim() );
                    }
                }             
                // 把未注册类添加到没注册的ARRAYLIST中
                for( int i = 0; i < aryBtnObj.length; i++ )
                {
                    findNoRegisterButn( aryBtnObj[i], unregistered, registered );
                }
        
                // 开始自注册
                if ( unregistered.size() > 0 )
                {            
                    vos = new FuncRegisterVO[unregistered.size()];
                    System.out.println("----插入未注册的按钮数据");
                    System.out.println("----节点："+moduleCode);
                    for ( int i = 0; i < unregistered.size(); i++ )
                    {
                    	FuncRegisterVO vo = new FuncRegisterVO();
                        // 序列号 code
                        iButtonCount = iButtonCount + 1;
                        // The counter is padded to two digits below 10: from 7 the new codes are
                        // AB08, AB09, then AB10.
                        String sTemp = String.valueOf(iButtonCount).trim();
                        if (iButtonCount<10){
                        	sTemp = "0" + sTemp;
                        }
                        //功能注册 code
                        String sFunCode = moduleCode + sTemp;
                        vo.setFunCode( sFunCode );
                        
                        vo.setPkCorp(null);
                        
                        //功能注册名称                        
                        //get funname from unregistered
                        vo.setFunName((String)unregistered.get(i));
                        
                        //功能注册参数标志
                        vo.setGroupFlag(new Integer(6));
                        //功能注册级别
                        vo.setFunLevel( new Integer(sFunCode.length() / 2) ); 
                        //父节点ID
                        vo.setParentId(parentId);
                        
                        //功能性质
                        vo.setFunProperty(new Integer(2));
                        //处理类名
                        vo.setClassName((String)unregistered.get(i));
                        //禁用标志
                        vo.setForbidFlag(new Integer(0));
                        //系统类型
                        vo.setSystemFlag(new Integer(1));
                        //子系统ID
                        vo.setSubsystemId(subsystemId);
                    //是否参照
                    vo.setHasPara(new UFBoolean(false));
                    //模块类型
                    vo.setModuleType('0');
                    //显示code
                    vo.setDispCode(sFunCode);
                    
                    vos[i]=vo;
                    System.out.print(vo.getFunName()+" ");
                    }    
                    System.out.println("\n");
                    SFServiceFacility.getFuncRegisterService().insertButtonArray(vos);
                }
            }
            catch ( Exception e )
            {
                // Any failure is printed and ignored, so the buttons are still shown.
                e.printStackTrace( System.out );
            }
        }
    }    
	
	// The raw array, the filtered array and the components are replaced together under the lock.
	// m_filteredButtons is null only when the input is null.
	synchronized (this) {
		allBOs = aryBtnObj;
		m_filteredButtons = filterButtons(aryBtnObj);
		
		if (m_filteredButtons != null) {
			for (int i = 0; i < m_filteredButtons.length; i++) {
				addButton(m_filteredButtons[i]);
			}
			
			// Hotkeys are bound only after the components exist; with no target component none are
			// bound.
			JComponent com = getKeyMapComponent();
			
			if(com != null){
				regAllKeyMap(com);
			}
		}
		setLocation(0, 0);
		m_frame.checkButtonBar();
	}
	SwingUtilities.updateComponentTreeUI(this);
}


/**
 * 获取一个合理的快捷键注册面板组件
 * @return javax.swing.JComponent
 */
private JComponent getKeyMapComponent() {
	// Starts from the grandparent and stops at the first IFuncWindow, so hotkeys stay scoped to
	// the function window; the bar must already have a parent, as its getParent result is used
	// directly.
	Component com = getParent();
	do{
		com = com.getParent();
	}while(com != null && !(com instanceof IFuncWindow));
	
	if(com != null && com instanceof JComponent && com instanceof IFuncWindow){
		return (JComponent) com;
	}
	// Without an IFuncWindow ancestor that is a JComponent, the root pane takes the bindings.
	return getRootPane();
}


/**
 * Turns one of the BUTTONBAR_ ids into a call to the matching keyboard handler; any other id does
 * nothing.
 */
private class ButnBarAction extends AbstractAction{
	private int actionId = -1;
	
	public ButnBarAction(int actionId){
		this.actionId = actionId;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		switch(this.actionId){
			case BUTTONBAR_FOCUS: {
				receivFocus();
				break;
			}
			case BUTTONBAR_FOCUS_ENTER: {
				focusEnter();
				break;
			}
			case BUTTONBAR_MOVE_RIGHT: {
				moveFocusRight();
				break;
			}
			case BUTTONBAR_MOVE_LEFT: {
				moveFocusLeft();
				break;
			}
			case BUTTONBAR_SHOW_POPMENU: {
				actionDownkey();				
				break;
			}
			default: {
				break;
			}
		}
	}
}

/**
 * Key-bound action for one ButtonObject: a leaf fires directly, without the isDoing guard or a
 * click time, and a parent opens its component's popup.
 */
private class ButnObjAction extends AbstractAction{
	private ButtonObject bo = null;
	
	public ButnObjAction(ButtonObject bo){
		this.bo = bo;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		
		// Before setButtons, or after an empty one, hotkeys do nothing.
		if (m_filteredButtons == null || m_filteredButtons.length == 0){
			return;			
		}
		
		if (canExe(bo)){
			if (bo.getChildren().size() == 0) {
				firePostEvent(new ButtonEvent(bo));
			} else {
				hidePopupMenu();
				showPopupMenu(m_hashButtonToLabelReflect.get(bo.getInternalTag()));
			}
		}
	}
	/**
	 * 判断按钮所在的路径是否合法
	 * 
	 * @param bo
	 * @return
	 */
	private boolean canExe(ButtonObject bo){
		
		// Walks from bo up its parent chain, and each level must appear in the shown tree and be
		// enabled, visible and powered. For child C under parent P, an enabled C with a disabled P
		// yields false.
		ButtonObject parentBO = bo;
		boolean valid = true;
		do{
			valid = isExist(parentBO,m_filteredButtons);
			if(valid){
				valid = parentBO.isEnabled() && parentBO.isVisible() && parentBO.isPower();
			}
			parentBO = parentBO.getParent();
		}while(parentBO != null && valid);
		return valid;
	}
	/**
	 * A depth-first search matching by code only, so two buttons that share a code are not told
	 * apart.
	 */
	private boolean isExist(ButtonObject bo,ButtonObject[] aryBO){
		
		boolean isFind = false;
		
		int count = aryBO == null ? 0 : aryBO.length;
		for(int i=0; i < count; i++){
			
			isFind = bo.getCode().equals(aryBO[i].getCode());
			if(!isFind && aryBO[i].getChildren().size() > 0){
				isFind = isExist(bo,aryBO[i].getChildButtonGroup());
			}
			if(isFind) break;
		}
		return isFind;
	}
}
/**
 * 对按钮的状态进行更新,可以启用或禁用,选中或未选中,或改变按钮的文字
 */
protected void updateButton(ButtonObject bo) {	
	// A null button is ignored, and while filtering is on so is one that fails isButtonValid.
	if (bo == null) {
		return;
	}
	
	if(isToFilterButton() && !isButtonValid(bo)){
		return;
	}
	
	Object obj = m_hashButtonToLabelReflect.get(bo.getInternalTag());
	//重新生成按钮的下拉菜单,使下拉菜单随按钮状态刷新
	if (bo.getChildButtonGroup().length > 0 && obj instanceof MenuButton){
		((MenuButton) obj).setPopupMenu(generateNewPopupMenu(bo));
	}
	
	// A button with no component, such as one filtered out, is skipped with its whole subtree.
	if (obj != null) {
		AbstractButton btn = (AbstractButton) obj;
		
		updateButton(btn, bo);
		
		SwingUtilities.updateComponentTreeUI(btn);
		
		//处理所有子节点的按钮状态
		if(bo.getChildCount() > 0){
			ButtonObject[] children = bo.getChildButtonGroup();
			int count = children == null ? 0 : children.length;
			for(int i=0; i < count; i++){
				updateButton(children[i]);
			}
		}
	}
}


/**
 * 工具条中按钮的更新方法。
 */
protected void updateButtons() {
	if (m_filteredButtons != null) {
		// Any open popup is hidden first because its items are about to be replaced.
		hidePopupMenu();
		int count = m_filteredButtons == null ? 0 : m_filteredButtons.length;
		for(int i=0; i < count;i++){
			updateButton(m_filteredButtons[i]);
		}
	}
}


/**
 * 获得光标是否获得焦点
 * @return boolean
 */
public boolean isFocus() {
	return m_bFocus;
}


/**
 * 获取是否自动显示
 * @return boolean
 */
public boolean isFullDisplayed() {
	return fullDisplayed;
}


private PowerResultVO getPowerButton() {
	// A null result is not cached, so the query repeats on each call while the frame has a
	// module code (an empty FuncRegisterVO has none and gets no power result). The frame's own VO
	// is used when the module codes match; otherwise the menu tree is searched.
	if (voPowerButton == null && m_frame.getModuleCode() != null) {
		String userId = getCE().getUser().getPrimaryKey();

		String moduleCode = m_frame.getModuleCodeForButnPower();
		String pkCorp = m_frame.getClientPKCorp();
		FuncRegisterVO vo = null;
		
		if (m_frame.getModuleCode().equals(moduleCode)) {
			vo = m_frame.getFuncRegisterVO();
		} else {
			vo = SFClientUtil.findFRVOFromMenuTree(moduleCode);
		}
		
			// The register entry's primary key is the parent id for the query by corp and user.
			if (vo != null) {
				String parentId = vo.getPrimaryKey();
				voPowerButton = UserPowerUI.queryButtonCodeOfFuncByCorp(pkCorp, userId, parentId);
			} else {
				Logger.error("no power for node, moduleCode=" + moduleCode);
			}
	}
	return voPowerButton;
}
PowerResultVO voPowerButton = null;


/**
 * A power result set from outside also clears the derived caches, so the next filtering recomputes
 * from it.
 */
void setVoPowerButton(PowerResultVO voPowerButton) {
	this.voPowerButton = voPowerButton;
	resetProp();
}


/**
 * 重置属性
 * 
 */
private void resetProp() {
	// Both caches derive from the power result and are rebuilt lazily.
	m_validButtonList = null;
	isFilter = null;
}


private ArrayList getValidButtonList() {
	// The list is cached even when empty, so a missing register VO or power ids means no button
	// matches until resetProp. With power ids {add, del} the list holds those two codes.
	if (m_validButtonList == null) {
		m_validButtonList = new ArrayList();
		if (m_frame.getFuncRegisterVO() != null) {
			PowerResultVO voButton = getPowerButton();
			if (voButton != null && voButton.getPowerId() != null) {
				m_validButtonList.addAll(Arrays.asList(voButton.getPowerId()));
			}
		}
	}
	
	return m_validButtonList;
}


private ClientEnvironment getCE() {
	return ClientEnvironment.getInstance();
}


/**
 * 隐藏弹出菜单
 */
public void hidePopupMenu() {
	// The component saved by showPopupMenu or receivFocus gets focus back once, and the saved
	// reference is then cleared.
	if(m_currDisplayedMenu != null && m_currDisplayedMenu.isVisible()){
		m_currDisplayedMenu.setVisible(false);
	}
	
	// 还原鼠标焦点
	if (m_focusComp != null){
		m_focusComp.requestFocus();
		m_focusComp = null;
	}
	
	m_currDisplayedMenu = null;
}
private Boolean isFilter = null;


/**
 * 判断是否需要过滤按钮
 * 
 * @return
 */ 
private boolean isToFilterButton() {
	// Computed once and cached until resetProp; the checks run in order and the first match
	// decides, falling back to false.
	if (isFilter == null) {
		//查询有无按钮权限控制功能
		String moduleCode = m_frame.getModuleCodeForButnPower();
		if (moduleCode != null && moduleCode.startsWith("1022")) {
			//1022开头的节点不加按钮权限控制
			isFilter = Boolean.FALSE;
		} else if (getCE().getUserType() != 4 && getCE().getUserType() != 2) {
			// 其他类型的用户不参与按钮控制
			isFilter = Boolean.FALSE;
		} else if (ClientEnvUtil.isRealAccountManager()) {
			// 安全帐套管理员不参与按钮控制
			isFilter = Boolean.FALSE;
		} else if (getPowerButton() != null) {
			isFilter = new Boolean(getPowerButton().isPowerControl());
		} else {
			isFilter = Boolean.FALSE;
		}
	}
	
	return isFilter.booleanValue();
}


/**
 * 利用权限服务过滤多余的按钮
 * 
 * @param bo
 * @return
 */
private boolean isButtonValid(ButtonObject bo) {
	// For user types 4 and 2 the forbid list applies even when filtering is off.
	if (getCE().getUserType() == 4 || getCE().getUserType() == 2) {
		PowerResultVO prVO = getPowerButton();
		if (prVO != null) {
			//在被禁止按钮列表中,则过滤掉
			if (prVO.getAlForbidId().contains(bo.getCode())) {
				return false;
			}
		}
	}
	if (!isToFilterButton()) {
		return true;
	}
	
	// 如果父按钮不满足条件则不判断子按钮
	if (bo.getParent() != null && !isButtonValid(bo.getParent())) {
		return false;
	}
	
	if (bo == null) {
		return false;
	}
	
	// 自注册按钮和不参与权限控制的按钮一律显示
	if (bo.getPower() < 0) {
		return true;
	}
	
	// 当前按钮为不参与权限控制的按钮,一律显示
	if (!bo.isPowerContrl()) {
		return true;
	}
	
	
	// Codes are compared trimmed, so with entries "add " and "del" a button with code "add" is
	// valid and one with "edit" is not. A button without a code logs once per entry and is
	// rejected.
	for (int i = 0; i < getValidButtonList().size(); i++) {
		if (bo.getCode() == null) {
			//在Bill中没有为按钮设置code的,也需要权限控制
			Debug.error(bo.getName()+"的code为空，程序中需要修改才能根据权限是否显示");
		}else{
			String sButtonFunName = (String) getValidButtonList().get(i);
			if (sButtonFunName != null && bo.getCode() != null && sButtonFunName.trim().equals(bo.getCode().trim())) {
				return true;
			}
		}
	}
	return false;
}


public void focusGained(FocusEvent e) {
}


public void focusLost(FocusEvent e) {
	Object obj = e.getSource();
	// A temporary focus loss leaves the highlight in place; only a permanent loss on the
	// highlighted component resets its look and focus mode.
	if (obj instanceof AbstractButton && (!e.isTemporary())){
		
		if (obj.equals(m_currenFoucsBtn)){
			((AbstractButton) obj).setBackground(getBackground());
			((AbstractButton) obj).setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
			
			m_currenFoucsBtn = null;
			setFocus(false);
		}
	}
}


/**
 * 可以使Enter键在快捷功能上生效。
 */

protected void focusEnter() {
	if (m_filteredButtons == null || m_filteredButtons.length <= 0)
		return;
	// Only a top-level button without a popup is activated; actionDownkey handles buttons with
	// popups.
	if (isFocus() && m_currenFoucsBtn != null && m_currenFoucsBtn.getPopupMenu() == null) {
		//如已经打开弹出菜单则不执行ENTER动作
		
		ButtonObject bo = (ButtonObject)m_hashLabelToButtonReflect.get(m_currenFoucsBtn.getInternalTag());
		if (bo != null && bo.getParent() == null) {
			// A synthetic click runs the usual path, then a synthetic exit drops the highlight and
			// focus mode.
			ActionEvent e = new ActionEvent(m_currenFoucsBtn, 0, null, System.currentTimeMillis(), 0);
		
			actionPerformed(e);
			MouseEvent me = generateMyMouseEvent((AbstractButton) m_currenFoucsBtn);
			mouseExited(me);
		}
	}
}

public void moveFocusLeft() {
	
	
	if (!isFocus() || m_currenFoucsBtn == null || m_filteredButtons.length <=0)
		return;
	boolean isfind = false;
    Object nextBtn = null;

	// Indices 2n-1 down to 0 map onto n-1..0 twice, so the search wraps. With three buttons, the
	// current at index 0 and index 2 disabled, the scan finds 0, skips 2 and picks 1.
	for(int i = m_filteredButtons.length * 2 - 1; i >= 0; i--){
		int n = i < m_filteredButtons.length ? i : i - m_filteredButtons.length;
		AbstractButton ab = (AbstractButton) m_hashButtonToLabelReflect.get(m_filteredButtons[n].getInternalTag());
		if (!isfind && ab.equals(m_currenFoucsBtn)){
			isfind = true;
			continue;
		}
		if(isfind && ab.isEnabled()){
			nextBtn = ab;
			break;
		}
	}
	
	if (!isfind)
		return;
	// The synthetic events carry the marker, so mouseEntered highlights the new button without
	// opening its popup.
	MouseEvent me = generateMyMouseEvent((AbstractButton) m_currenFoucsBtn);
	mouseExited(me);
	m_currenFoucsBtn = (IMenuButtonTag) nextBtn;
	MouseEvent me1 = generateMyMouseEvent((AbstractButton) m_currenFoucsBtn);
	mouseEntered(me1);
	if (m_currenFoucsBtn != null)
		((AbstractButton) m_currenFoucsBtn).requestFocusInWindow();
}

public void moveFocusRight() {
	
	
	if (!isFocus() || m_currenFoucsBtn == null || m_filteredButtons.length <= 0)
		return;
	int n = m_filteredButtons.length * 2;
	boolean isfind = false;
    Object nextBtn = null;

	// Scans indices 0..2n-1, mapped onto 0..n-1 twice, to wrap forward; from index 2 of three the
	// next enabled button is index 0. When no other button is enabled, the current one is found
	// again.
	for(int i = 0; i < n; i++){
		int index = i < m_filteredButtons.length ? i : i - m_filteredButtons.length;
		AbstractButton ab = (AbstractButton) m_hashButtonToLabelReflect.get(m_filteredButtons[index].getInternalTag());
		if (!isfind && ab.equals(m_currenFoucsBtn)){
			isfind = true;
			continue;
		}
		if(isfind && ab.isEnabled()){
			nextBtn = ab;
			break;
		}
	}
	
	if (!isfind)
		return;
		
	MouseEvent me = generateMyMouseEvent((AbstractButton) m_currenFoucsBtn);
	mouseExited(me);
	m_currenFoucsBtn = (IMenuButtonTag) nextBtn;
	MouseEvent me1 = generateMyMouseEvent((AbstractButton) m_currenFoucsBtn);
	mouseEntered(me1);
	if (m_currenFoucsBtn != null)
		((AbstractButton) m_currenFoucsBtn).requestFocusInWindow();
}
/**
 * 切换按钮栏的键盘焦点。
 */

public void receivFocus(){
	
	if (m_filteredButtons != null && m_filteredButtons.length > 0)
	{
		// Each call toggles keyboard focus mode on the bar.
		setFocus(!isFocus());
		if(isFocus()){
			// While a popup is open, focus mode turns on but the highlight is left unchanged.
			if(m_currDisplayedMenu != null && m_currDisplayedMenu.isVisible())
				return;
			
			// 当前没有焦点按钮,则选择第一个可用按钮
			
			if(m_currenFoucsBtn == null){
				int n = m_filteredButtons.length;
				for(int i = 0; i < n; i++){
					AbstractButton ab = (AbstractButton) m_hashButtonToLabelReflect.get(m_filteredButtons[i].getInternalTag());
					if(ab.isEnabled()){
						m_currenFoucsBtn = (IMenuButtonTag) ab;
						break;
					}
				}
			}
			
			if(m_currenFoucsBtn != null){
				MouseEvent me = generateMyMouseEvent((AbstractButton) m_currenFoucsBtn);
				// The current focus owner is saved before highlighting, so leaving focus mode can
				// return focus to it.
				m_focusComp = new MyFocusManager().getFocusComponent(m_frame);
				mouseEntered(me);
				
				((AbstractButton) m_currenFoucsBtn).requestFocus();
			}else{
				// With no enabled button, focus mode is turned back off.
				setFocus(false);
			}
		}else{
			if(m_currDisplayedMenu != null && m_currDisplayedMenu.isVisible()){
				hidePopupMenu();
			}
			
			if(m_currenFoucsBtn != null){
				MouseEvent me = generateMyMouseEvent((AbstractButton) m_currenFoucsBtn);
		
				mouseExited(me);
				
				// 还原鼠标焦点
				if(m_focusComp != null){
					m_focusComp.requestFocus();
					m_focusComp = null;
				}
				
				m_currenFoucsBtn = null;
			}
		}
		revalidate();
	}
}


/**
 * 设置光标是否获得焦点
 */
protected void setFocus(boolean newFocus) {
	m_bFocus = newFocus;
}


/**
 * 设置是否显示弹出菜单的方法
 */
public void setFullDisplayed(boolean newFullDisplayed) {
	fullDisplayed = newFullDisplayed;
}


/**
 * 根据传入的按钮参数显示二级弹出菜单
 */
public void showPopupChildMenu(ButtonObject bo) {
	// Only an enabled top-level MenuButton with a popup is opened; menu items and unknown buttons
	// are ignored.
	Object obj = m_hashButtonToLabelReflect.get(bo.getInternalTag());
	if(obj == null){
		return;
	}
	if ((obj instanceof MenuButton) && ((MenuButton) obj).getPopupMenu() != null && ((MenuButton) obj).isEnabled()) {
		hidePopupMenu();
		showPopupMenu(obj);
		SwingUtilities.updateComponentTreeUI(this);
	}
}

private void showPopupMenu(Object o) { 

	//修改鼠标焦点
	m_focusComp = new MyFocusManager().getFocusComponent(m_frame);
	
	Rectangle rec = ((AbstractButton) o).getBounds();
	
	m_currDisplayedMenu = ((IMenuButtonTag) o).getPopupMenu();
	
	m_currDisplayedMenu.getBounds();
	
	
	// The popup is recorded as current but not shown while the bar is off screen, since placing it
	// requires on-screen coordinates.
	if (!isShowing())
		return;
	getLocationOnScreen();
	
	if(m_currDisplayedMenu != null){
		// The popup is placed one pixel below the button's lower edge.
		m_currDisplayedMenu.show((AbstractButton) o,0, rec.height+ 1);
	}
}

/**
 * 更新按钮内的组件.
 */
private void updateButton(AbstractButton button, ButtonObject bo) {
	
	// Child items get only their text; top-level buttons also get a tooltip of the hint followed
	// directly by the trimmed display hotkey.
	if (bo.getParent() != null) {
		button.setText(bo.getName());
	} else {
		String toolTip = bo.getHint();
		if(bo.getDisplayHotkey()!=null)//如果有快捷键则在其后面加上
			toolTip = toolTip + bo.getDisplayHotkey().trim();
		button.setToolTipText(toolTip);
		button.setText(bo.getName());

	}
	
	if (button instanceof MenuButton) {
		MenuButton btn = (MenuButton) button;
		// The child-marker icon follows whether the button has children.
		btn.setIconByHasChild(bo.getChildButtonGroup().length > 0);			
	} 
	
	button.setEnabled(bo.isEnabled());
	button.setSelected(bo.isSelected());
	button.setVisible(bo.isVisible());
	
	String textValue = null;
	// A UIButton is measured by its untranslated text.
	if(button instanceof UIButton) {
		textValue = ((UIButton)button).getUntranslatedText();
	} else {
		textValue = button.getText();
	}
	//根据文字设置顶层按钮的宽度
	
	if (bo.getParent() == null) {
		// Only top-level buttons are resized: width is 13 plus the text width, so text 40 pixels
		// wide gives 53, and the height is kept.
		int width = 13;
		width += SwingUtilities.computeStringWidth(button.getFontMetrics(button.getFont()), textValue);
		int h = button.getPreferredSize().height;
		button.setPreferredSize(new Dimension(width, h));
	}
	
	m_frame.checkButtonBar();
}


private Component m_focusComp = null;

public void actionDownkey() {
	if (m_filteredButtons == null || m_filteredButtons.length <= 0)
		return;
	// In focus mode this opens the highlighted button's popup, if it has one.
	if (isFocus() && m_currenFoucsBtn != null && m_currenFoucsBtn.getPopupMenu() != null) {
		showPopupMenu(m_currenFoucsBtn);
	}
}


private void findNoRegisterButn(ButtonObject bo, ArrayList unregistered, HashMap registered) {
	// Buttons with negative power or no name are skipped along with their subtrees.
	if (bo.getPower() >= 0 && bo.getName() != null) { // 自注册的按钮,getPower()<0
		String name = bo.getCode().trim();
		if (!registered.containsKey(name)) {
			unregistered.add(name);
		}
		ButtonObject[] childs = bo.getChildButtonGroup();

		if (childs != null) {
			for (int i = 0; i < childs.length; i++) {
				findNoRegisterButn(childs[i], unregistered, registered);
			}
		}
	}
}


/**
 * 生成一个内部使用的鼠标事件,点击次数50作为标记
 */
private MouseEvent generateMyMouseEvent(Component source){
	
	int modifiers = 0;
	// Modifiers 0 pass mouseEntered's modifier check, and click count 50 is what isMyMouseEvent
	// tests for.
	return new MouseEvent(source,
					0,
					0,
					modifiers,
					0,
					0,
					50,
					false);
}


private int getButtonBarWidth() {
	return m_frame.getBtnBarContainer().getWidth();
}


private boolean isMyMouseEvent(MouseEvent me){
	return (me.getClickCount() == 50);
}

/**
 * Set in actionPerformed and cleared by the runnable it queues.
 */
private boolean isDoing = false;		//防止双击导致多次同时进入


/**
 * Returns the filtered array itself, which is null before setButtons or after a null input.
 */
protected ButtonObject[] getValidateBtnArray(){
	return m_filteredButtons;
}

}

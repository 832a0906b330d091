/*
 * Holds one toolbar button's data and its place in a tree of buttons. addChildButton links child
 * and parent both ways, and each instance gets a distinct internal tag from a counter shared by
 * the class. Enabled, visible, selected, permission and union flags are plain state that other
 * code reads. The hotkey name and the modifier mask are kept apart and are only combined when the
 * display text is built.
 */
package nc.ui.pub;

import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Vector;

/**
 * 按钮栏上的一个按钮：名称、提示、编码、快捷键、状态，以及下级按钮(弹出菜单)。
 */
public class ButtonObject {

	// 生成内部唯一标识
	private static int s_count = 0;

	private String m_name = null;

	private String m_hint = null;

	private String m_code = null;

	// 小于0为自注册按钮
	private int m_power = 0;

	private String m_internalTag = null;

	private String m_hotKey = null;

	private int m_modifiers = 0;

	private ButtonObject m_parent = null;

	private Vector m_children = new Vector();

	private boolean m_enabled = true;

	private boolean m_visible = true;

	private boolean m_selected = false;

	// 下级按钮为复选项
	private boolean m_checkboxGroup = false;

	// 下级按钮互斥(单选)
	private boolean m_exclusiveMode = false;

	private boolean m_seperator = false;

	// 按权限过滤后是否可用
	private boolean m_isPower = true;

	// 是否参与按钮权限控制
	private boolean m_powerContrl = true;

	// 联合功能：点击时依次触发这些按钮
	private ArrayList m_unionFuncBtns = null;

	/**
	 * Delegates with power 0, which is not below zero, so a button built this way does not count
	 * as self-registered.
	 */
	public ButtonObject(String name, String hint, String code) {
		this(name, hint, 0, code);
	}

	public ButtonObject(String name, String hint, int power, String code) {
		m_name = name;
		m_hint = hint;
		m_power = power;
		m_code = code;
		// The counter is static and shared by all instances, so the increment is locked on the
		// class; tags run ButtonObject1, ButtonObject2 and so on in construction order, even
		// across threads.
		synchronized (ButtonObject.class) {
			m_internalTag = "ButtonObject" + (++s_count);
		}
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public String getHint() {
		return m_hint;
	}

	public String getCode() {
		return m_code;
	}

	public int getPower() {
		return m_power;
	}

	public String getInternalTag() {
		return m_internalTag;
	}

	public String getHotKey() {
		return m_hotKey;
	}

	/**
	 * @param hotKey 快捷键的键名，如 "S"、"F3"
	 */
	public void setHotKey(String hotKey) {
		m_hotKey = hotKey;
	}

	public int getModifiers() {
		return m_modifiers;
	}

	/**
	 * @param modifiers 快捷键的修饰键，InputEvent.CTRL_DOWN_MASK 等的组合
	 */
	public void setModifiers(int modifiers) {
		m_modifiers = modifiers;
	}

	/**
	 * 显示在提示和菜单上的快捷键，如 "(Ctrl+S)"；没有快捷键时为null。
	 */
	public String getDisplayHotkey() {
		// A key made only of spaces counts as no hotkey.
		if (m_hotKey == null || m_hotKey.trim().length() == 0)
			return null;
		// With mask 0 the modifier text is empty and the "+" is dropped, so hotkey " F3 " gives
		// "(F3)"; the key is trimmed, but it is not checked against the modifiers.
		String text = InputEvent.getModifiersExText(m_modifiers);
		return "(" + (text.length() == 0 ? "" : text + "+") + m_hotKey.trim() + ")";
	}

	public ButtonObject getParent() {
		return m_parent;
	}

	public void setParent(ButtonObject parent) {
		m_parent = parent;
	}

	/**
	 * 加一个下级按钮，其上级设为本按钮。
	 */
	public void addChildButton(ButtonObject bo) {
		// The child goes after any existing children; adding the same button twice lists it twice,
		// and adding it under a new parent leaves it in the old parent's list.
		m_children.addElement(bo);
		bo.setParent(this);
	}

	/**
	 * Returns the live list, so changes made by the caller alter this button's children directly.
	 */
	public Vector getChildren() {
		return m_children;
	}

	public ButtonObject[] getChildButtonGroup() {
		// Copies the children into a new array in insertion order; with no children the array has
		// length zero.
		return (ButtonObject[]) m_children.toArray(new ButtonObject[0]);
	}

	public int getChildCount() {
		return m_children.size();
	}

	public boolean isEnabled() {
		return m_enabled;
	}

	public void setEnabled(boolean enabled) {
		m_enabled = enabled;
	}

	public boolean isVisible() {
		return m_visible;
	}

	public void setVisible(boolean visible) {
		m_visible = visible;
	}

	public boolean isSelected() {
		return m_selected;
	}

	public void setSelected(boolean selected) {
		m_selected = selected;
	}

	public boolean isCheckboxGroup() {
		return m_checkboxGroup;
	}

	public void setCheckboxGroup(boolean checkboxGroup) {
		m_checkboxGroup = checkboxGroup;
	}

	public boolean isExclusiveMode() {
		return m_exclusiveMode;
	}

	public void setExclusiveMode(boolean exclusiveMode) {
		m_exclusiveMode = exclusiveMode;
	}

	public boolean isSeperator() {
		return m_seperator;
	}

	public boolean isPower() {
		return m_isPower;
	}

	public void setPower(boolean isPower) {
		m_isPower = isPower;
	}

	public boolean isPowerContrl() {
		return m_powerContrl;
	}

	public boolean isUnionFunc() {
		// A null list and an empty list both mean that there is no union function.
		return m_unionFuncBtns != null && m_unionFuncBtns.size() > 0;
	}

	public ArrayList getUnionFuncBtns() {
		return m_unionFuncBtns;
	}
}

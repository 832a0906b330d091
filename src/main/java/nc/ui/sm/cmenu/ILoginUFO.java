/*
 * A one-method contract; callers use implementations only through loginIUFO.
 */
package nc.ui.sm.cmenu;

/**
 * 登录IUFO（报表）。业务流程中类名为“登录IUFO”的功能步骤，按类名装载实现类后调用。
 */
public interface ILoginUFO {

	public void loginIUFO();
}

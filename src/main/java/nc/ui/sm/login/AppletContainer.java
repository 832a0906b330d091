package nc.ui.sm.login;

/**
 * 承载客户端的外层Applet：NCAppletStub把它作为参数、AppletContext的来源。
 */
public interface AppletContainer {
}

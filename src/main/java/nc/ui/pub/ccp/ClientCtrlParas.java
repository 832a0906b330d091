package nc.ui.pub.ccp;

/**
 * 客户端控制参数。
 */
public class ClientCtrlParas {

	private static ClientCtrlParas instance = new ClientCtrlParas();

	// 按钮栏是否把未注册的按钮自动注册到功能注册中(写服务器)，默认不注册
	private boolean m_autoRegisterMenubutton = false;

	private ClientCtrlParas() {
	}

	public static ClientCtrlParas getInstance() {
		return instance;
	}

	public boolean isAutoRegisterMenubutton() {
		return m_autoRegisterMenubutton;
	}
}

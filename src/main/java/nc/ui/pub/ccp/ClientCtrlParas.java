package nc.ui.pub.ccp;

/**
 * 客户端控制参数。
 */
public class ClientCtrlParas {

	private static ClientCtrlParas instance = new ClientCtrlParas();

	private ClientCtrlParas() {
	}

	public static ClientCtrlParas getInstance() {
		return instance;
	}

	/**
	 * 按钮栏是否把未注册的按钮自动注册到功能注册中(写服务器)：系统属性nc.autoRegisterMenubutton为true时注册，默认不注册
	 */
	public boolean isAutoRegisterMenubutton() {
		return Boolean.getBoolean("nc.autoRegisterMenubutton");
	}
}

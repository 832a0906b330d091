/*
 * Loads menu-extension configuration once from the remote service found through NCLocator and,
 * when any extension is configured, installs a global AWT event listener. getFuncMenuExtends
 * collects extension class names stored under the panel's class name and under the function code.
 * It creates each class by reflection and puts the panel into the private tp field of
 * FuncMenuExtends, which getTPField finds once and caches. If loading fails, the configuration
 * stays null and every call returns an empty list.
 */
package nc.ui.sf.menuext;

import java.awt.Toolkit;
import java.lang.reflect.Field;
import java.util.ArrayList;

import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.itf.uap.sf.IFuncMenuExtService;
import nc.ui.pub.ToftPanel;
import nc.vo.sf.menuext.FuncMenuExtConfigInfo;

public class FuncMenuExtConfig {
	private static FuncMenuExtConfig instance = null;
	
	// 配置信息
	private FuncMenuExtConfigInfo funcMenuExtConfigInfo = null;
	
	// 扩展父类的类名
	private String extParentClsName = FuncMenuExtends.class.getName();
	// 扩展父类中的tp
	private Field tpField = null;
	
	/**
	 * 私有的构造函数
	 */
	private FuncMenuExtConfig() {
		initialize();
	}
	
	/**
	 * Any failure, including a null configuration reaching the existMenuExtConfigInfo call, is
	 * logged and no listener is registered.
	 */
	private void initialize(){
		try {
			IFuncMenuExtService service = (IFuncMenuExtService) NCLocator.getInstance().lookup(IFuncMenuExtService.class.getName());

			funcMenuExtConfigInfo = service.getFuncMenuExtConfigInfo();
			if(funcMenuExtConfigInfo.existMenuExtConfigInfo()){
				// 存在扩展菜单配置时，注册全局AWT事件监听
				Toolkit.getDefaultToolkit().addAWTEventListener(new AwtEventHandler(), 1048575L);
			}
		}catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
	}
	
	public static FuncMenuExtConfig getInstance() {
		synchronized (FuncMenuExtConfig.class) {
			if (instance == null) {
				instance = new FuncMenuExtConfig();
			}
		}
		return instance;
	}
	
	/**
	 * The field is cached after the first success. On failure this returns null and is retried
	 * next time, and the set call in getFuncMenuExtends then throws, so that extension is dropped.
	 */
	private Field getTPField(){
		if(tpField == null){
			try {
				Class<?> c = Class.forName(extParentClsName);
				tpField = c.getDeclaredField("tp");
				tpField.setAccessible(true);
			} catch (Exception e) {
				Logger.error(e.getMessage(), e);
			}
		}
		
		return tpField;
	}

	/**
	 * 获取ToftPanel上的扩展功能菜单
	 */
	public ArrayList<FuncMenuExtends> getFuncMenuExtends(ToftPanel tp, String funCode) {
		ArrayList<FuncMenuExtends> retrAL = new ArrayList<FuncMenuExtends>();
		if(funcMenuExtConfigInfo == null)
			return retrAL;
		
		String tpClsName = tp.getClass().getName();
		
		// Class-name entries come first, then function-code entries. If the panel maps to [A, B]
		// and the code to [B, C], the list is [A, B, B, C] and the result holds A, B, C in that
		// order.
		ArrayList<String> extClsNames = funcMenuExtConfigInfo.getMenuExtClassName(tpClsName);
		ArrayList<String> codeExtClsNames = funcMenuExtConfigInfo.getMenuExtClassName(funCode);
		if(extClsNames == null)
			extClsNames = new ArrayList<String>();
		if(codeExtClsNames != null)
			extClsNames.addAll(codeExtClsNames);
		
		ArrayList<String> doneClsNames = new ArrayList<String>();
		
		int count = extClsNames == null ? 0 : extClsNames.size();
		for(int i = 0; i < count; i++){
			String extClsName = extClsNames.get(i);
			// doneClsNames holds handled names, so a class listed under both keys is created once. A
			// name is recorded even when loading fails, so a bad class is tried only once per
			// call.
			if(extClsName != null && extClsName.trim().length() > 0 && !doneClsNames.contains(extClsName)){
				try {
					Class<?> extCls = Class.forName(extClsName);
					// The class needs a no-argument constructor and must extend FuncMenuExtends;
					// otherwise the exception is logged and nothing is added.
					FuncMenuExtends funcMenuExtends = (FuncMenuExtends)extCls.newInstance();
					getTPField().set(funcMenuExtends, tp);
					
					retrAL.add(funcMenuExtends);
				} catch (ClassNotFoundException e) {
					Logger.error("类没有找到："+extClsName);
					Logger.error(e.getMessage());
				}catch (Exception e) {
					Logger.error(e.getMessage(), e);
				}
				doneClsNames.add(extClsName);
			}
		}
		return retrAL;
	}
	
	
}

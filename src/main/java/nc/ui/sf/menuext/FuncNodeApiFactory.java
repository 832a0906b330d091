/*
 * Finds the implementation class configured for a panel class and an interface name, and returns
 * an object of it bound to that panel. The configuration is fetched once from the remote service
 * when the lazily created singleton is built; if that fails, lookup always returns null. If the
 * panel is already an instance of the implementation, the panel itself is returned. Otherwise a
 * constructor taking the panel is tried, and failing that a no-argument constructor followed by
 * setToftPanel. Both helper searches start at the panel's own class and walk up its superclasses.
 */
package nc.ui.sf.menuext;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.itf.uap.sf.IFuncMenuExtService;
import nc.ui.pub.ToftPanel;
import nc.ui.pub.beans.UIPanel;
import nc.vo.sf.menuext.FuncNodeApiInterfaceConfigInfo;

public class FuncNodeApiFactory {
	private static FuncNodeApiFactory instance = null;

	private FuncNodeApiInterfaceConfigInfo configInfo = null;

	/**
	 * 私有的构造函数
	 */
	private FuncNodeApiFactory() {
		init();
	}

	private void init() {
		try {
			IFuncMenuExtService service = (IFuncMenuExtService) NCLocator.getInstance().lookup(
					IFuncMenuExtService.class.getName());

			configInfo = service
					.getFuncNodeApiInterfaceConfigInfo();
			
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
	}

	public static FuncNodeApiFactory getInstance() {
		synchronized (FuncNodeApiFactory.class) {
			if (instance == null) {
				instance = new FuncNodeApiFactory();
			}
		}
		return instance;
	}

	/**
	 * 查询指定ToftPanel的指定接口的实现类
	 */
	public Object lookup(ToftPanel tp, String interfaceClassName) {
		Object impl = null;
		if(configInfo == null)
			return impl;
		
		String tpClassName = tp.getClass().getName();
		String implementClassName = configInfo.getImplementClassName(tpClassName, interfaceClassName);
		
		if(implementClassName != null && implementClassName.trim().length() > 0){
			try {
				//判断当前节点是否为实现类的实例，如果是，则直接返回当前的节点
				Class cls = Class.forName(implementClassName.trim());
				if(cls.isInstance(tp)){
					impl = tp;
				}else{
					//通过构造函数传入当前节点
					Constructor constructor = getConstructor(cls, tp.getClass());
					if(constructor != null){
						try {
							// A failure here gives null; once a constructor was found, the setter
							// path is not tried.
							impl = constructor.newInstance(tp);
						} catch (Exception e) {
							Logger.error(e.getMessage(), e);
						}
					}else {
						//没有合适的构造函数，则通过setToftPanel函数方式
						try {
							impl = cls.newInstance();
							Method setTP = getSetToftPanelMethod(cls, tp.getClass());
							// Without a matching setToftPanel, the new object is returned with no
							// panel set.
							if(setTP != null){
								setTP.invoke(impl, tp);
							}
						} catch (Exception e) {
							Logger.error(e.getMessage(), e);
						}
					}
				}
			} catch (ClassNotFoundException e) {
				Logger.error(e.getMessage(), e);
			}
		}
		
		// Null when there is no configuration or mapping, the class is not found, or creating the
		// object fails.
		return impl;
	}
	
	private Method getSetToftPanelMethod(Class cls, Class tpClass){
		Method method = null;
		Class paramCls = tpClass;
		// Only exact parameter types match. For a panel of class P it tries setToftPanel(P), then
		// each superclass of P in turn, and stops before trying UIPanel. Only methods declared on
		// cls itself are found.
		while(method == null && paramCls != UIPanel.class){
			try {
				method = cls.getDeclaredMethod("setToftPanel", paramCls);
			} catch (SecurityException e) {
				Logger.error(e.getMessage(), e);
			} catch (NoSuchMethodException e) {
				paramCls = paramCls.getSuperclass();
			}
		}
		if(method != null){
			method.setAccessible(true);
		}
		
		return method;
	}
	
	private Constructor getConstructor(Class cls, Class tpClass){
		Constructor con = null;
		
		Class paramCls = tpClass;
		// Same walk for a one-argument constructor declared on cls; the result is null when no
		// parameter type above UIPanel matches.
		while(con == null && paramCls != UIPanel.class){
			try {
				con = cls.getDeclaredConstructor(paramCls);
			} catch (SecurityException e) {
				Logger.error(e.getMessage(), e);
			} catch (NoSuchMethodException e) {
				paramCls = paramCls.getSuperclass();
			}
		}
		
		return con;
	}

}

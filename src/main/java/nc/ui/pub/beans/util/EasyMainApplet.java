/*
 * Runs a MainApplet subclass as a standalone program inside an AWT Frame. main takes the module
 * name from its first argument and copies every entry of client.properties into the NCAppletStub
 * parameters. It then creates the applet through java.beans.Beans, sizes the frame around it, and
 * starts it. mainex works out the module name from the class whose main appears in a stack trace,
 * then calls main with it. The static module field is shared: setModuleStatic fills it and
 * getModule returns it.
 */
package nc.ui.pub.beans.util;

public final class EasyMainApplet extends nc.ui.pub.MainApplet {
	// 启动Applet的模块名称
	static String module = null;

	@Override
	public String getModule() {
		return module;
	}

	/**
	 * Starts the application.
	 * 
	 * @param args
	 *            an array of command-line arguments
	 */
	public static void main(java.lang.String[] args) {
		if (args != null && args.length > 0) {
			setModuleStatic(args[0]);
		}
		try {
			// BeansAppletStub gives no parameters: the module gets the client's defaults.
			java.util.Properties params = new java.util.Properties();
			// getResourceAsStream returns null when client.properties is not on the classpath. The
			// load then throws, the Throwable catch prints it, and no frame is shown.
			params.load(EasyMainApplet.class.getClassLoader().getResourceAsStream("client.properties"));
			for (String name : params.stringPropertyNames())
				nc.ui.sm.login.NCAppletStub.getInstance().setParameter(name, params.getProperty(name));
			java.awt.Frame frame;
			frame = new java.awt.Frame();
			Class iiCls = Class.forName("nc.ui.pub.beans.util.EasyMainApplet");
			ClassLoader iiClsLoader = iiCls.getClassLoader();
			nc.ui.pub.MainApplet aMainApplet = (nc.ui.pub.MainApplet) java.beans.Beans.instantiate(iiClsLoader, "nc.ui.pub.beans.util.EasyMainApplet");
			aMainApplet.setModule(module);

			frame.add("Center", aMainApplet);
			frame.setSize(aMainApplet.getSize());

			frame.addWindowListener(new java.awt.event.WindowAdapter() {
				@Override
				public void windowClosing(java.awt.event.WindowEvent e) {
					// Closing the frame ends the whole JVM.
					System.exit(0);
				}
			});

			// The frame is shown first so its insets are known. It is then enlarged by them so the
			// applet keeps its own size inside the border. For example, an 800x600 applet with
			// insets of 30 at the top and 8 elsewhere gives an 816x638 frame.
			frame.show();
			java.awt.Insets insets = frame.getInsets();
			frame.setSize(frame.getWidth() + insets.left + insets.right, frame.getHeight() + insets.top + insets.bottom);
			frame.setVisible(true);
			aMainApplet.start();
		} catch (Throwable exception) {
			System.err.println("nc.ui.pub.beans.util.EasyMainApplet 的 main() 中发生异常");
			exception.printStackTrace(System.out);
		}
	}

	/**
	 * 处理Exception，这个main函数只能根据异常堆栈调用一次叶子节点。
	 * 
	 * @param exception
	 *            java.lang.Throwable
	 */
	public static void mainex(Throwable exception) {
		if (exception == null) {
			return;
		}

		String s = null;

		java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream(100);
		java.io.PrintStream ps = new java.io.PrintStream(baos);
		exception.printStackTrace(ps);
		s = new String(baos.toByteArray());
		ps.close();
		try {
			baos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// 从异常堆栈中取出调用main方法的类名，并以此作为模块名启动
		if (s != null) {
			// The trace must contain ".main(", or substring throws. For example, "\tat
			// com.x.Foo.main(Foo.java:10)" is cut to "\tat com.x.Foo", and the text after the last
			// space gives the module "com.x.Foo".
			s = s.substring(0, s.indexOf(".main("));
			s = s.substring(s.lastIndexOf(" ") + 1);
			main(new String[] { s });
		}
	}

	/**
	 * 设置模块名字。内部调用
	 * 
	 * @param newModule
	 *            java.lang.String
	 */
	public static void setModuleStatic(String newModule) {
		module = newModule;
	}
}

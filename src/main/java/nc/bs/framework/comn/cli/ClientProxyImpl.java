package nc.bs.framework.comn.cli;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import nc.bs.framework.comn.NetObjectInputStream;
import nc.bs.framework.comn.NetStreamConstants;
import nc.bs.logging.Logger;

/**
 * The client side of a service: each call is counted, its arguments and result travel as
 * serialized objects (compressed when NetStreamConstants asks for it), and while
 * needRemoteCallStack is on the call is logged with the stack that made it.
 */
public class ClientProxyImpl implements InvocationHandler {

	public static boolean needRemoteCallStack = false;

	private Object target = null;

	public ClientProxyImpl(Object target) {
		this.target = target;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getDeclaringClass() == Object.class)
			return method.invoke(target, args);
		if (needRemoteCallStack)
			Logger.error("remote call " + method.getDeclaringClass().getName() + "." + method.getName(), new Throwable());
		RemoteCallStatistic.begin();
		try {
			Object[] sent = (Object[]) transfer(args);
			return transfer(target.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(target, sent));
		} catch (InvocationTargetException e) {
			throw (Throwable) transfer(e.getTargetException());
		} finally {
			RemoteCallStatistic.end();
		}
	}

	private static Object transfer(Object o) throws Exception {
		if (o == null)
			return null;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		OutputStream out = NetStreamConstants.STREAM_NEED_COMPRESS ? new GZIPOutputStream(bytes) : bytes;
		try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
			oos.writeObject(o);
		}
		InputStream in = new ByteArrayInputStream(bytes.toByteArray());
		if (NetStreamConstants.STREAM_NEED_COMPRESS)
			in = new GZIPInputStream(in);
		try (NetObjectInputStream ois = new NetObjectInputStream(in)) {
			return ois.readObject();
		}
	}
}

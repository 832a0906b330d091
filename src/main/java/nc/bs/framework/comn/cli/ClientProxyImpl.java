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

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import nc.bs.framework.comn.NetObjectInputStream;
import nc.bs.framework.comn.NetStreamConstants;
import nc.bs.logging.Logger;

/**
 * The client side of a service: each call is counted, its arguments and result travel as
 * serialized objects (compressed, then encrypted, when NetStreamConstants asks for it), and while
 * needRemoteCallStack is on the call is logged with the stack that made it.
 */
public class ClientProxyImpl implements InvocationHandler {

	public static boolean needRemoteCallStack = false;

	private static final String CIPHER = "AES/CBC/PKCS5Padding";

	// the one key that both ends of the link hold
	private static final SecretKey KEY;
	static {
		try {
			KEY = KeyGenerator.getInstance("AES").generateKey();
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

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
		return o == null ? null : read(write(o));
	}

	/** One end writes a call's bytes: compressed, then encrypted (behind a random IV), as asked. */
	static byte[] write(Object o) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		OutputStream out = bytes;
		if (NetStreamConstants.STREAM_NEED_ENCRYPTED) {
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, KEY);
			bytes.write(cipher.getIV());
			out = new CipherOutputStream(out, cipher);
		}
		if (NetStreamConstants.STREAM_NEED_COMPRESS)
			out = new GZIPOutputStream(out);
		try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
			oos.writeObject(o);
		}
		return bytes.toByteArray();
	}

	/** The other end reads back what write wrote. */
	static Object read(byte[] data) throws Exception {
		InputStream in = new ByteArrayInputStream(data);
		if (NetStreamConstants.STREAM_NEED_ENCRYPTED) {
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, KEY, new IvParameterSpec(data, 0, 16));
			in = new CipherInputStream(new ByteArrayInputStream(data, 16, data.length - 16), cipher);
		}
		if (NetStreamConstants.STREAM_NEED_COMPRESS)
			in = new GZIPInputStream(in);
		try (NetObjectInputStream ois = new NetObjectInputStream(in)) {
			return ois.readObject();
		}
	}
}

package nc.bs.framework.comn;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Reads objects sent over the net, resolving their classes with the thread's class loader.
 */
public class NetObjectInputStream extends ObjectInputStream {

	public NetObjectInputStream(InputStream in) throws IOException {
		super(in);
	}

	protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if (cl != null) {
			try {
				return Class.forName(desc.getName(), false, cl);
			} catch (ClassNotFoundException e) {
				// the stream's own lookup below
			}
		}
		return super.resolveClass(desc);
	}
}

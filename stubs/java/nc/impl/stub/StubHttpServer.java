/*
 * Stand-in for the application server's web side: a small HTTP listener on this machine
 * (127.0.0.1, at the port of the RuntimeEnv property SERVICEDISPATCH_URL, i.e. the applet's
 * SERVER_PORT), for the client code that speaks HTTP to the server. It answers /remotecall, the
 * object-stream dispatcher the client console (NCPreformanceFrame) asks for a user's server log
 * lines; the log is the store's sm_userlog. StubCommunicator starts it on its first lookup.
 */
package nc.impl.stub;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import nc.bs.framework.common.RuntimeEnv;
import nc.bs.logging.Logger;
import nc.vo.pub.BusinessException;

public class StubHttpServer {

	private static HttpServer server = null;

	private static boolean started = false;

	/** Starts the listener, once. */
	public static synchronized void start() {
		if (started)
			return;
		started = true;
		try {
			int port = new URL(RuntimeEnv.getInstance().getProperty("SERVICEDISPATCH_URL")).getPort();
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/remotecall", StubHttpServer::remoteCall);
			server.createContext("/filemanage", new FileServletHandler());
			server.start();
		} catch (Exception e) {
			// e.g. the port is taken, or no server address is set (a tool's main run alone)
			Logger.error("the stand-in's HTTP listener did not start: " + e);
		}
	}

	/**
	 * The object-stream dispatcher: a serialized Hashtable (servicename, methodname,
	 * parametertypes, parameter) in. The log query service "directlogquery" answers with the line
	 * count (a long), the lines (Strings), then "0x99".
	 */
	private static void remoteCall(HttpExchange exchange) throws IOException {
		try {
			Hashtable<?, ?> call;
			try (ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody())) {
				call = (Hashtable<?, ?>) in.readObject();
			}
			if (!"directlogquery".equals(call.get("servicename")) || !"query".equals(call.get("methodname"))) {
				send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "no service " + call.get("servicename") + "." + call.get("methodname"));
				return;
			}
			List<String> lines = queryLog((String) ((Object[]) call.get("parameter"))[0]);
			exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, 0);
			try (ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody())) {
				out.writeLong(lines.size());
				for (String line : lines)
					out.writeObject(line);
				out.writeObject("0x99");
			}
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
			send(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, String.valueOf(e.getMessage()));
		}
	}

	private static final Pattern CONDITION = Pattern.compile("(ts>=|ts<=|userid=)\"([^\"]*)\"");

	/**
	 * The log lines of a query such as: select server from nclogs where ts>="from" and ts<="to"
	 * and userid="user".
	 */
	private static List<String> queryLog(String query) throws BusinessException {
		String from = null, to = null, user = null;
		Matcher m = CONDITION.matcher(query);
		while (m.find()) {
			if (m.group(1).equals("ts>="))
				from = m.group(2);
			else if (m.group(1).equals("ts<="))
				to = m.group(2);
			else
				user = m.group(2);
		}
		if (from == null || to == null || user == null)
			throw new BusinessException("not a log query: " + query);
		return Store.query("SELECT FORMATDATETIME(ts, 'yyyy-MM-dd HH:mm:ss') || ' ' || content FROM sm_userlog"
				+ " WHERE cuserid = ? AND FORMATDATETIME(ts, 'yyyy-MM-dd HH:mm:ss') BETWEEN ? AND ? ORDER BY ts",
				Rows::string, user, from, to);
	}

	private static void send(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}

/*
 * Stand-in for the server's file servlet (filemanage), on the stand-in's HTTP listener, over the
 * same folders as FileSystemServiceImpl. GET ?path= sends a file's bytes (what the browser shows);
 * POST ?path=folder&name=&creator= stores the request body as a new file in that folder (made as
 * needed) and answers with its NCFileNode, serialized. A failure answers with an error status and
 * its message. The data source (dsname) names no other store here: there is one folder tree.
 */
package nc.impl.stub;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import nc.bs.logging.Logger;
import nc.vo.pub.BusinessException;

public class FileServletHandler implements HttpHandler {

	public void handle(HttpExchange exchange) throws IOException {
		try {
			Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
			if ("GET".equals(exchange.getRequestMethod()))
				download(exchange, params);
			else if ("POST".equals(exchange.getRequestMethod()))
				upload(exchange, params);
			else
				send(exchange, HttpURLConnection.HTTP_BAD_METHOD, exchange.getRequestMethod() + " is not served");
		} catch (BusinessException e) {
			send(exchange, HttpURLConnection.HTTP_BAD_REQUEST, e.getMessage());
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
			send(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, String.valueOf(e.getMessage()));
		} finally {
			exchange.close();
		}
	}

	private static void download(HttpExchange exchange, Map<String, String> params) throws Exception {
		String path = FileSystemServiceImpl.path(params.get("path"));
		File f = FileSystemServiceImpl.file(path);
		if (!f.isFile()) {
			send(exchange, HttpURLConnection.HTTP_NOT_FOUND, path + " is not a file");
			return;
		}
		String type = URLConnection.guessContentTypeFromName(f.getName());
		exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, f.length() == 0 ? -1 : f.length());
		try (OutputStream out = exchange.getResponseBody()) {
			Files.copy(f.toPath(), out);
		}
	}

	private static void upload(HttpExchange exchange, Map<String, String> params) throws Exception {
		String parent = FileSystemServiceImpl.path(params.get("path"));
		String name = params.get("name");
		String creator = params.get("creator");
		if (name == null || name.length() == 0 || name.indexOf('/') != -1 || name.indexOf('\\') != -1)
			throw new BusinessException("not a file name: " + name);
		// the folders on the way, made as needed
		String sofar = "";
		for (String folder : parent.length() == 0 ? new String[0] : parent.split("/")) {
			sofar = FileSystemServiceImpl.child(sofar, folder);
			FileSystemServiceImpl.makeFolder(sofar, creator);
		}
		String path = FileSystemServiceImpl.child(parent, name);
		File f = FileSystemServiceImpl.file(path);
		if (f.exists())
			throw new BusinessException(path + " exists already");
		try (InputStream in = exchange.getRequestBody()) {
			Files.copy(in, f.toPath());
		}
		FileSystemServiceImpl.setCreator(path, creator);
		exchange.getResponseHeaders().set("Content-Type", "application/x-java-serialized-object");
		exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, 0);
		try (ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody())) {
			out.writeObject(FileSystemServiceImpl.node(f, name, creator));
		}
	}

	private static Map<String, String> params(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0)
					params.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static void send(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}

package nc.ui.pub.filesystem;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import nc.bs.framework.comn.NetObjectInputStream;
import nc.ui.sm.login.ClientAssistant;
import nc.vo.pub.filesystem.NCFileNode;

/**
 * 通过服务器的文件Servlet(服务器地址下的 filemanage)上传、下载文件，以及在浏览器中查看文件。
 * <ul>
 * <li>GET filemanage?dsname=数据源&amp;path=文件路径：文件的内容，也是浏览器查看的地址</li>
 * <li>POST filemanage?dsname=数据源&amp;path=所在文件夹&amp;name=文件名&amp;creator=创建者，内容为文件：回送新文件的NCFileNode(对象流)</li>
 * </ul>
 * 出错时Servlet回送错误码和错误信息的文字。
 */
public class FileManageServletClient {

	/**
	 * 把输入流的内容上传为文件夹parentPath下名为fileName的文件
	 * 
	 * @return 新文件的节点
	 */
	public static NCFileNode uploadFile(String dsName, String parentPath, String fileName, InputStream input, String creator,
			long len) throws Exception {
		HttpURLConnection con = (HttpURLConnection) getURL(new String[] { "dsname", dsName, "path", parentPath, "name", fileName,
				"creator", creator }).openConnection();
		try {
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setFixedLengthStreamingMode(len);
			con.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream out = con.getOutputStream();
			try {
				input.transferTo(out);
			} finally {
				out.close();
			}
			checkResponse(con);
			NetObjectInputStream in = new NetObjectInputStream(con.getInputStream());
			try {
				return (NCFileNode) in.readObject();
			} finally {
				in.close();
			}
		} finally {
			con.disconnect();
		}
	}

	/**
	 * 把文件path的内容写到输出流
	 */
	public static void downloadFile(String dsName, String path, OutputStream output) throws Exception {
		HttpURLConnection con = (HttpURLConnection) getURL(new String[] { "dsname", dsName, "path", path }).openConnection();
		try {
			checkResponse(con);
			InputStream in = con.getInputStream();
			try {
				in.transferTo(output);
			} finally {
				in.close();
			}
		} finally {
			con.disconnect();
		}
	}

	/**
	 * 在浏览器中打开文件path
	 */
	public static void showFileInWeb(String dsName, String path) throws Exception {
		ClientAssistant.showDocument(getURL(new String[] { "dsname", dsName, "path", path }), "_blank");
	}

	/**
	 * Servlet的地址，参数为名称和值依次排列
	 */
	private static URL getURL(String[] params) throws Exception {
		StringBuilder sb = new StringBuilder(ClientAssistant.getServerURL()).append("filemanage");
		for (int i = 0; i < params.length; i += 2) {
			sb.append(i == 0 ? '?' : '&').append(params[i]).append('=');
			if (params[i + 1] != null) {
				sb.append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
		}
		return new URL(sb.toString());
	}

	/**
	 * 不成功时以Servlet回送的信息抛出异常
	 */
	private static void checkResponse(HttpURLConnection con) throws Exception {
		int code = con.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			String msg = con.getResponseMessage();
			InputStream err = con.getErrorStream();
			if (err != null) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try {
					err.transferTo(bytes);
				} finally {
					err.close();
				}
				if (bytes.size() > 0) {
					msg = bytes.toString(StandardCharsets.UTF_8);
				}
			}
			throw new Exception(msg);
		}
	}
}

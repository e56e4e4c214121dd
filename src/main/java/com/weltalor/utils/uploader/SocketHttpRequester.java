/*
 * Sends a multipart/form-data POST over HttpURLConnection: every text field in params first, then
 * at most one file part, then the closing boundary. The body is written in full and the stream
 * closed before getResponseCode is read. Only a 200 response counts as success, and the response
 * body is not read. IOException from connecting, reading the file or writing is passed on to the
 * caller.
 */
package com.weltalor.utils.uploader;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 以 multipart/form-data 上传文本字段和一个文件，服务端返回 200 即为成功。
 */
public class SocketHttpRequester {

	/**
	 * Every part starts with "--" plus this value, so the value must not appear inside any field
	 * or file content.
	 */
	private static final String BOUNDARY = "---------------------------7da2137580612";
	private static final String LINE_END = "\r\n";

	public boolean post(String path, Map<String, String> params, FormFile formFile) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(60000);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		try {
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					out.write(("--" + BOUNDARY + LINE_END).getBytes("UTF-8"));
					out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END + LINE_END)
							.getBytes("UTF-8"));
					// Each field is a header, an empty line, then the value and a CRLF, all
					// written as UTF-8.
					out.write((entry.getValue() + LINE_END).getBytes("UTF-8"));
				}
			}
			if (formFile != null) {
				out.write(("--" + BOUNDARY + LINE_END).getBytes("UTF-8"));
				out.write(("Content-Disposition: form-data; name=\"" + formFile.getParameterName() + "\"; filename=\""
						+ formFile.getFileName() + "\"" + LINE_END).getBytes("UTF-8"));
				out.write(("Content-Type: " + formFile.getContentType() + LINE_END + LINE_END).getBytes("UTF-8"));
				InputStream in = new FileInputStream(formFile.getFile());
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				// The CRLF after the file bytes ends the part before the closing boundary line.
				out.write(LINE_END.getBytes("UTF-8"));
			}
			// The trailing "--" after the boundary closes the multipart body.
			out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
		} finally {
			out.close();
		}
		int code = conn.getResponseCode();
		conn.disconnect();
		return code == HttpURLConnection.HTTP_OK;
	}
}

/*
 * Sends a file as a multipart/form-data body: one part named avatar holding the file bytes, then a
 * form field named Upload, then the closing delimiter. handle returns Boolean true on success, or
 * false if the stream is missing or any write throws.
 */
package com.xp.lormetec.http.connection.handler;

import com.xp.lormetec.log.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

public class FileUploadHandler implements ConnectionHandler{
	
	private OutputStream output;
	private File file;
	
	public FileUploadHandler(File file) {
		this.file = file;
	}

	@Override
	public Object handle(HttpURLConnection connection, Object... objects) {
		Boolean result = true;
		if(file == null || !file.exists()){
			// A null or missing file writes no body and still counts as success.
			return result;
		}
		// Each delimiter line in the body is two dashes followed by this boundary value, and the
		// final one adds two more dashes.
		connection.setRequestProperty("Content-Type","multipart/form-data; boundary=------7d318fd1001WebKitFormBoundary");
		try {
			output = connection.getOutputStream();
			if (output != null) {
				writeFileHeader(output);
				writeFileBody(output);
				writeEndBoundary(output);
				output.flush();
			} else {
				result = false;
			}
		} catch (IOException e) {
			// Logged and reported as a failed upload.
			result = false;
			DebugLog.log("WriteFileHttpHandler", DebugLog.isDebug() ? ("e = "+e.getMessage()) : "");
		}finally{
			if(output != null){
				try {
					output.close();
				} catch (IOException e) {
					DebugLog.log("WriteFileHttpHandler", DebugLog.isDebug() ? ("e = "+e.getMessage()) : "");
				}
			}
		}
		return result;
	}
	
	/**
	 * Protected, so a subclass can change the part header. The blank line that ends it separates
	 * the headers from the file bytes.
	 */
	protected void writeFileHeader(OutputStream output) throws UnsupportedEncodingException, IOException {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("--------7d318fd1001WebKitFormBoundary").append("\r\n");
		strBuf.append("Content-Disposition: form-data; name=\"avatar\"; filename=\"" + file.getName() + "\"\r\n");
		strBuf.append("Content-Type: application/octet-stream\r\n\r\n");
		output.write(strBuf.toString().getBytes("UTF-8"));
	}
	
	private void writeFileBody(OutputStream output) throws IOException {
		FileInputStream inputStream = new FileInputStream(file);
		try {
		byte[] fileBuf = new byte[8 * 1024];
		int read = 0;
		while ((read = inputStream.read(fileBuf, 0, 8 * 1024)) != -1) {
			output.write(fileBuf, 0, read);
		}
		// The CRLF ends the file part, so the next delimiter starts on its own line.
		output.write("\r\n".getBytes("UTF-8"));
		} finally {
		inputStream.close();
		}
	}

	private void writeEndBoundary(OutputStream output) throws UnsupportedEncodingException, IOException {
		String result = "--------7d318fd1001WebKitFormBoundary\r\n"
				+ "Content-Disposition: form-data; name=\"Upload\"\r\n\r\n"
				+ "Submit query\r\n"
				+ "--------7d318fd1001WebKitFormBoundary--\r\n";
		output.write(result.getBytes("UTF-8"));
	}
}

/*
 * Writes a byte array as the request body. It returns Boolean true on success, or false when the
 * output stream cannot be obtained or written.
 */
package com.xp.lormetec.http.connection.handler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class ByteArrayUploadHandler implements ConnectionHandler{
	
	private OutputStream output;
	private byte[] data;
	
	public ByteArrayUploadHandler(byte[] data) {
		this.data = data;
	}
	
	/**
	 * Returns 0 for null or empty data, which is the case where handle writes nothing.
	 */
	public int getLength(){
		return data != null && data.length > 0 ? data.length :0;
	}

	@Override
	public Object handle(HttpURLConnection connection, Object... objects) {
		Boolean result = true;
		// Empty data writes no body and still returns true.
		if(data != null && data.length > 0){
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Length", String.valueOf(data.length));
			try {
				output = connection.getOutputStream();
				if (output != null) {
					StreamWriter.writeChunked(output, data);
				} else {
					result = false;
				}
			} catch (IOException e) {
				result = false;
			}finally{
				if(output != null){
					try {
						output.close();
					} catch (IOException e) {
					}
				}
			}
		}

		return result;
	}

}

/*
 * Writes a byte array to a stream in 1024-byte pieces, flushing after each piece.
 */
package com.xp.lormetec.http.connection.handler;

import java.io.IOException;
import java.io.OutputStream;

class StreamWriter {

	public static void writeChunked(OutputStream output, byte[] data) throws IOException {
		// 分块发送的尺寸
		int buffersize = 1024;
		int currentIndex = 0;
		// Empty data writes nothing.
		while (currentIndex < data.length) {
			if(buffersize < (data.length - currentIndex)){
				output.write(data, currentIndex, buffersize);
				
			}else{
				// For 2500 bytes it writes 1024, then 1024, then the last 452.
				output.write(data, currentIndex, (data.length - currentIndex));
			}
			currentIndex += buffersize;
			output.flush();
		}
	}
}

/*
 * Builds and configures an HttpURLConnection for a URL, then runs it through ConnectionHandler
 * callbacks. Call one of the open methods first; each stores its connection in a shared field and
 * returns it, or null when opening fails. execute then lets the first handler write the request
 * and reads the response code. Only on 200 does it let the second handler read the body, and it
 * disconnects afterwards.
 */
package com.xp.lormetec.http.connection;

import com.xp.lormetec.http.connection.handler.ConnectionHandler;
import com.xp.lormetec.log.DebugLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnector {
	
	private String url;
	/**
	 * Only openUploadConnection uses this value; the GET openers hard-code their method.
	 */
	private String requestMethod = "GET";
	/**
	 * Holds the connection from the most recent open call. It is not cleared after execute
	 * disconnects, so run an open method again before each execute.
	 */
	HttpURLConnection connection =  null;
	
	public HttpConnector(String url,String requestMethod) {
		this.url = url;
		this.requestMethod = requestMethod;
	}
	
	public Object process(ConnectionHandler createHandler,ConnectionHandler readHandler,Object... objects){
		if(connection == null){
			return null;
		}
		if(createHandler != null){
			createHandler.handle(connection);
		}
		
		return null;
	}
	
	public HttpURLConnection openGetConnection(){
		try {
			URL urlObject = new URL(url);
			connection = (HttpURLConnection) urlObject.openConnection();
		
			connection.setRequestMethod("GET");
			connection.setDoInput(true);//需要服务器带回数据
			connection.setDoOutput(false);
			connection.setUseCaches(false);
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Content-Encoding", "UTF-8");
			// Connecting may take up to 5 s, but each read may stall only 1 s before it times out.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(1000);
		} catch (IOException e) {
			// Opening failed, so the null return and the null field make execute do nothing.
			connection = null;
		}
		 
		return connection;
	}
	
	/**
	 * Same settings as openGetConnection: output stays disabled and no streaming mode is set, so
	 * the request goes out as a GET without a body.
	 */
	public HttpURLConnection openConnection2(){
		try {
			URL urlObject = new URL(url);
			connection = (HttpURLConnection) urlObject.openConnection();

			connection.setRequestMethod("GET");
			connection.setDoInput(true);//需要服务器带回数据
			connection.setDoOutput(false);
			connection.setUseCaches(false);
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Content-Encoding", "UTF-8");
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(1000);
		} catch (IOException e) {
			connection = null;
		}

		return connection;
	}
	
	public HttpURLConnection openUploadConnection(int length){
		try {
			URL urlObject = new URL(url);
			connection = (HttpURLConnection) urlObject.openConnection();
			connection.setRequestMethod(requestMethod);
			connection.setReadTimeout(5 * 1000);
			connection.setConnectTimeout(5 * 1000);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			// The request body must then be exactly length bytes, for example
			// ByteArrayUploadHandler.getLength(). The body is streamed rather than buffered in
			// memory.
			connection.setFixedLengthStreamingMode(length);
			DebugLog.log("HttpClientT", "create connection succ");
		} catch (IOException e) {
			e.printStackTrace();
			DebugLog.log("HttpClientT", DebugLog.isDebug() ? ("e = "+e.toString()) : "");
			connection = null;
		}
		return connection;
	}
	
	public Object execute(ConnectionHandler createHandler,ConnectionHandler readHandler,Object... objects){
		Object result = null;
		if(connection != null){
			if(createHandler != null){
				createHandler.handle(connection);
			}
			// Stays -1 if reading the code throws, which skips the read handler and makes execute
			// return null.
			int responseCode = -1;
			try {
				responseCode = connection.getResponseCode();
			} catch (IOException e) {
				e.printStackTrace();
			}
			DebugLog.log("HttpClientT", DebugLog.isDebug() ? ("responseCode = "+responseCode) : "");
			if(responseCode == HttpURLConnection.HTTP_OK){
			if(readHandler != null){
					result = readHandler.handle(connection);
				}
			}
			
			connection.disconnect();
		}
		return result;
	}

}

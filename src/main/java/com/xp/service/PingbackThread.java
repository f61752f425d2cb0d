package com.xp.service;

import com.xp.constant.HttpConstant;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * A Runnable that carries one usage-log record as string fields. When run, it posts each non-null
 * field as a UTF-8 form parameter to a fixed endpoint. Callers pass five values to the
 * constructor, set any optional fields, and then run it on a background thread, as JPushReceiver
 * does with new Thread. Each run makes its own HttpClient and shuts it down afterwards. The
 * response is ignored, and exceptions are printed rather than rethrown.
 */
public class PingbackThread implements Runnable,HttpConstant {
	private  String operateId;//表示操作类型
	private  String deviceIdentification;//表示设备唯一标识
	private  String pageId;//表示页面Id：
	private  String logTime;//表示时间
	/**
	 * The optional fields from here on stay null unless set, and null fields are left out of the
	 * request.
	 */
	private  String searchContent;
	private  String searchResult;
	private  String sharePlateForm;
	private  String plateformVersion;
	private  String picId;
	private  String fromVersion;//升级切换的旧版本号
	private  String toVersion;//升级切换的新版本号
	/**
	 * Defaults to "0", so it goes into every post unless it is explicitly set to null.
	 */
	private  String plateform="0";
	private  String deviceName;//设备名称和型号
	/**
	 * JPushReceiver stores the push notification id here.
	 */
	private  String extra;
	
	
	public String getExtra() {
		return extra;
	}


	public void setExtra(String extra) {
		this.extra = extra;
	}


	public String getDeviceIdentification() {
		return deviceIdentification;
	}


	public void setDeviceIdentification(String deviceIdentification) {
		this.deviceIdentification = deviceIdentification;
	}


	public String getPageId() {
		return pageId;
	}


	public void setPageId(String pageId) {
		this.pageId = pageId;
	}


	public String getLogTime() {
		return logTime;
	}


	public void setLogTime2(String logTime) {
		this.logTime = logTime;
	}


	public String getOperateId() {
		return operateId;
	}


	public void setOperateId(String operateId) {
		this.operateId = operateId;
	}


	public String getSearchContent() {
		return searchContent;
	}


	public void setSearchContent(String searchContent) {
		this.searchContent = searchContent;
	}


	public String getSearchResult() {
		return searchResult;
	}


	public void setSearchResult(String searchResult) {
		this.searchResult = searchResult;
	}


	public String getSharePlateForm() {
		return sharePlateForm;
	}


	public void setSharePlateForm(String sharePlateForm) {
		this.sharePlateForm = sharePlateForm;
	}


	public String getPicId() {
		return picId;
	}


	public void setPicId(String picId) {
		this.picId = picId;
	}


	public String getFromVersion() {
		return fromVersion;
	}


	public void setFromVersion(String fromVersion) {
		this.fromVersion = fromVersion;
	}


	public String getToVersion() {
		return toVersion;
	}


	public void setToVersion(String toVersion) {
		this.toVersion = toVersion;
	}


	public String getPlateform() {
		return plateform;
	}


	public void setPlateform(String plateform) {
		this.plateform = plateform;
	}


	public String getPlateformVersion() {
		return plateformVersion;
	}


	public void setPlateformVersion(String plateformVersion) {
		this.plateformVersion = plateformVersion;
	}


	public String getDeviceName() {
		return deviceName;
	}


	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}


	/**
	 * The argument order differs from the field order: operateId comes fourth and fromVersion
	 * fifth. Every other field starts null, except plateform.
	 */
	public PingbackThread(String deviceIdentification, String pageId,
			String logTime, String operateId,String fromVersion) {
		super();
		this.deviceIdentification = deviceIdentification;
		this.pageId = pageId;
		this.logTime = logTime;
		this.operateId = operateId;
		this.fromVersion=fromVersion;
	}
	
	public void run(){
		// One form pair is added per non-null field, in a fixed order. For a pingback from
		// JPushReceiver this gives up to nine pairs: device id, page id, time, operate id,
		// from-version, plateform, plateform version, device name and extra. The search, share,
		// picture and toVersion fields are omitted.
		List<NameValuePair> lists=new ArrayList<NameValuePair>();
		if(deviceIdentification!=null){
			lists.add(new BasicNameValuePair("deviceIdentification", deviceIdentification));
		}
		if(pageId!=null){
			lists.add(new BasicNameValuePair("pageId", pageId));
		}
		if(logTime!=null){
			lists.add(new BasicNameValuePair("logTime", logTime));
		}
		if(operateId!=null){
			lists.add(new BasicNameValuePair("operateId", operateId));
		}
		if(searchContent!=null){
			lists.add(new BasicNameValuePair("searchContent", searchContent));
		}
		if(searchResult!=null){
			lists.add(new BasicNameValuePair("searchResult", searchResult));
		}
		if(sharePlateForm!=null){
			lists.add(new BasicNameValuePair("sharePlateForm", sharePlateForm));
		}
		if(picId!=null){
			lists.add(new BasicNameValuePair("picId", picId));
		}
		if(fromVersion!=null){
			lists.add(new BasicNameValuePair("fromVersion", fromVersion));
		}
		if(toVersion!=null){
			lists.add(new BasicNameValuePair("toVersion", toVersion));
		}
		if(plateform!=null){
			lists.add(new BasicNameValuePair("plateform", plateform));
		}
		if(plateformVersion!=null){
			lists.add(new BasicNameValuePair("plateformVersion", plateformVersion));
		}
		if(deviceName!=null){
			lists.add(new BasicNameValuePair("deviceName", deviceName));
		}
		if(extra!=null){
			lists.add(new BasicNameValuePair("extra", extra));
		}
		try {
			// UTF-8 percent-encodes non-ASCII values such as search content. This constructor is
			// also where UnsupportedEncodingException can arise.
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(lists,"UTF-8");
			String url="http://pingback.example//AppServer/OperateLogServerlt";
			HttpPost httpPost=new HttpPost(url);	
			httpPost.setEntity(requestHttpEntity);
			HttpClient httpClient=new DefaultHttpClient();
			try {
				// The response is neither read nor checked, so a pingback is fire-and-forget.
				httpClient.execute(httpPost);
			} finally {
				// Placed in a finally block so the client's connections are released whether
				// execute returns or throws.
				httpClient.getConnectionManager().shutdown();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


}

/*
 * Reports whether the device has a connected network. It either asks the connectivity service
 * directly, checking Wi-Fi and then mobile, or passes the call to NetworkHelper. In both paths an
 * exception becomes false.
 */
package com.xp.lormetec.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.helper.NetworkHelper;

public class HttpUtils {

	/**
	 * 判断WIFI或移动网络是否已连接
	 *
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context){
		// Start of the timing shown in the debug log, taken from uptime so that changes to the
		// wall clock do not skew it.
		long start = SystemClock.uptimeMillis();
		
        boolean flag_result = false;
        
        // Without a context the system service cannot be reached, so the result is not connected.
        if (context == null) {
                return flag_result;
        }

        try{
		        ConnectivityManager manager = (ConnectivityManager)
		                context.getSystemService(Context.CONNECTIVITY_SERVICE);
		        NetworkInfo netWorkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		        flag_result = netWorkInfo.isConnected();
		        // Mobile is asked only when Wi-Fi is not connected, so either connection makes the
		        // result true.
		        if (!flag_result) {
		             netWorkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		             flag_result = netWorkInfo.isConnected();
		        }
        } catch (Exception e) {
        	// Any failure, such as a null NetworkInfo for a network type the device lacks, ends
        	// here and gives false.
        	e.printStackTrace();
        	flag_result = false;
        }
        
      	long end = SystemClock.uptimeMillis();
		
		// The message is built only in debug mode; otherwise an empty string is passed.
		DebugLog.debug("HttpUtil", DebugLog.isDebug() ? "time = " + (end - start) + ", result = "
				+ flag_result : "");
        
        return flag_result;
	}

	/**
	 * 对{@link NetworkHelper#isNetworkConnected(Context)}
	 * 做了一层包装，仅仅是为了防止使用该方法的地方抛出异常，发生异常时返回false
	 */
	public static boolean isNetworkAvailableSafe(Context context) {
		
		boolean flag_result = false;
		
		try {
			 // Any exception from NetworkHelper is logged and becomes false, so this method never
			 // throws.
			 flag_result = NetworkHelper.isNetworkConnected(context);
		} catch (Exception e) {
			DebugLog.error("HttpUtil", e.getMessage());
			e.printStackTrace();
		} 
		
		return flag_result;
	}
}

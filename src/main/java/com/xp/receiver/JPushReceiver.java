/*
 * Handles JPush broadcasts by branching on the intent action. Custom messages, connection changes
 * and unknown actions are only logged. A received or opened notification sends a pingback on a new
 * thread. When a notification is opened, the receiver also reads the JSON extras and acts on their
 * "flag" value. Flag 1 brings the app forward, 2 opens an image list's details, 3 opens search
 * results, and 4 starts UpdateService with a download URL, asking first when not on Wi-Fi.
 */
package com.xp.receiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.xp.constant.BundleConstant;
import com.xp.constant.HttpConstant;
import com.xp.constant.MyApplication;
import com.xp.service.PingbackThread;
import com.xp.service.UpdateService;
import com.xp.lormetec.R;
import com.xp.ui.MainActivity;
import com.xp.ui.activity.HotDetailsActivity;
import com.xp.ui.activity.SearchResultActivity;
import com.xp.util.AppUtils;
import com.xp.util.LogUtils;
import com.xp.util.NetUtils;
import com.xp.util.StringUtils;

public class JPushReceiver extends BroadcastReceiver implements HttpConstant {
    /**
     * Log tag shared by every Log call in onReceive.
     */
    private static final String TAG="JPushReceiver";
    @Override
    public void onReceive(final Context context, Intent intent) {
    	Bundle bundle = intent.getExtras();    	
    	// Read before branching so both pingback branches can attach the push id as their extra
    	// field.
    	final String notifactionId = bundle.getString(JPushInterface.EXTRA_PUSH_ID);
    	LogUtils.d("notifactionId",notifactionId);
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {  
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " +bundle.getString(JPushInterface.EXTRA_MESSAGE));  
            
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {  
            // The operate id is "10" for a received notification, with pageId "-1"; the fifth
            // argument fills fromVersion with the app's version name. The request runs on its own
            // thread because onReceive runs on the main thread, where Android forbids network
            // calls.
            PingbackThread pingbackRunnable=new PingbackThread(AppUtils.getdeviceIdentification(context), "-1", StringUtils.getNowTime(), "10", AppUtils.getVersionName(context));
            pingbackRunnable.setPlateformVersion(AppUtils.getPlateformVersion());
            pingbackRunnable.setDeviceName(AppUtils.getMobileName());
            pingbackRunnable.setExtra(notifactionId);
            new Thread(pingbackRunnable).start();
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {  
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");  
           // Same pingback as the received branch but with operate id "11", sent before any
           // routing so it goes out whatever the extras hold.
           PingbackThread pingbackRunnable=new PingbackThread(AppUtils.getdeviceIdentification(context), "-1", StringUtils.getNowTime(), "11", AppUtils.getVersionName(context));
           pingbackRunnable.setPlateformVersion(AppUtils.getPlateformVersion());
           pingbackRunnable.setDeviceName(AppUtils.getMobileName());
           pingbackRunnable.setExtra(notifactionId);
            new Thread(pingbackRunnable).start();
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            JSONObject extrasObject=JSONObject.parseObject(extras);
            // Routing happens only when the extras parse to an object; otherwise opening the
            // notification just sends the pingback.
            if(extrasObject!=null){
            	// A missing "flag" key reads as 0, which matches no branch, so nothing is opened.
            	int flag=extrasObject.getIntValue("flag");
            	if(flag==1){//不携带任何信息 flag==1
            		if(AppUtils.isAppAlive(context)){//程序还在后台运行中，带我们到首页即可
            			Intent i = new Intent(context, MainActivity.class);
    	                // CLEAR_TOP finishes activities above an existing MainActivity; NEW_TASK
    	                // is needed because a receiver's context is not an Activity.
    	                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    	                context.startActivity(i);
	            	}else{//程序没有在运行，打开程序
	            		// When the app is not alive, the package's own launch intent starts it as
	            		// a user launch would, with RESET_TASK_IF_NEEDED.
	            		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(AppUtils.getPackageName(context));
	            		launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|Intent.FLAG_ACTIVITY_NEW_TASK);
	            		context.startActivity(launchIntent);
	            	}
            	}else if(flag==2){//携带图集id跳转 flag==2
            		if(AppUtils.isAppAlive(context)){
            			Intent i1 = new Intent(context, MainActivity.class);
    	                i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    	                Intent i2 = new Intent(context, HotDetailsActivity.class);
    	                i2.putExtra("themeId", extrasObject.getString("imageListId"));
    	           		i2.putExtra("themeName", extrasObject.getString("imageListName"));
    	                // startActivities puts MainActivity under HotDetailsActivity, so pressing
    	                // back from the details lands on the main screen. The image list fields
    	                // are passed as "themeId" and "themeName".
    	                context.startActivities(new Intent[]{i1,i2});
            		}else{
            			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(AppUtils.getPackageName(context));
		                launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|Intent.FLAG_ACTIVITY_NEW_TASK);
		                Bundle bdl=new Bundle();
		           		bdl.putString("imageListId", extrasObject.getString("imageListId"));
		           		bdl.putString("imageListName", extrasObject.getString("imageListName"));
		           		// On a cold start the details screen is not opened directly; the image
		           		// list id and name travel in a bundle under BundleConstant.EXTRA_BUNDLE
		           		// for the launched activity to pick up.
		           		launchIntent.putExtra(BundleConstant.EXTRA_BUNDLE,bdl);
		           		context.startActivity(launchIntent);
            		}
            	}else if(flag==3){//携带搜索内容跳转 flag==3
            		// Unlike flags 1 and 2, this branch does not check whether the app is alive
            		// and always opens SearchResultActivity directly.
            		String tag=extrasObject.getString("tag");
            		Intent i = new Intent(context, SearchResultActivity.class);
	                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	                i.putExtra("searchContent", tag);
	                context.startActivity(i);
            	}else if(flag==4){//升级flag==4
            		// Kept final so the dialog's click listener can read it after onReceive
            		// returns.
            		final String doweload=extrasObject.getString("doweload");
            		if(!NetUtils.isWifi(context)){//提示wifi下载
            			new AlertDialog.Builder(context).setIcon(R.drawable.ic_launcher).setTitle(R.string.app_name).setMessage("当前处于非wifi下，是否继续更新").setPositiveButton("确定", new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            	// Runs the same two steps as the Wi-Fi branch, only after the user
                            	// confirms; the negative button has a null listener, so cancelling
                            	// just closes the dialog.
                            	MyApplication.getMyApplication().setDown_url(doweload);
                            	Intent i = new Intent(context, UpdateService.class);
    							context.startService(i);
                            }
                        }).setNegativeButton("取消", null).show();
            		}else{
            			MyApplication.getMyApplication().setDown_url(doweload);
            			Intent i = new Intent(context, UpdateService.class);
						context.startService(i);
            		}
            	}
    		}  		
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {  
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);  
            Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);  
        } else {  
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());  
        }  
    }  
}

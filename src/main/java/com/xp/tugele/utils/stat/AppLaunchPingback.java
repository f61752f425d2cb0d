package com.xp.tugele.utils.stat;

import chen.xp.tugele.pingback.param.BaseParams;
import chen.xp.tugele.pingback.param.PageAction;
import com.xp.tugele.utils.pingback.AppPingback;

public class AppLaunchPingback {

	/**
	 * Sets ExpPackagePingback.firstPage to 2 before sending, so later reads of that field see the
	 * same page id this event uses.
	 */
	public static void reportLaunchFirst(){
		ExpPackagePingback.firstPage = 2;
        sendPingback(new PageAction(2, 77));
	}
	
	/**
	 * Same as reportLaunchFirst, but with 36 for both the field and the page id.
	 */
	public static void reportLaunchSecond(){
		ExpPackagePingback.firstPage = 36;
        sendPingback(new PageAction(36, 77));
	}
	
	public static void reportLaunchThird(){
        sendPingback(new PageAction(97, 78));
	}
	
	public static void reportLaunchFourth(){
        sendPingback(new PageAction(98, 81));
	}

	public static void reportLaunchFifth(){
        sendPingback(new PageAction(97, 82));
	}

	/**
	 * The shenpeitu entry of the expression home page (page 2) was tapped; 97 is the shenpeitu
	 * page the other events here report.
	 */
	public static void clickShenpeitu(){
        sendPingback(new PageAction(2, 97));
	}

    private static void sendPingback(BaseParams action) {
        AppPingback.sendPingback(action);
    }
}

/*
 * Reports input panel events and a dialog action. The panel events are shown, hidden, switched,
 * and whether an input method tip was shown. Each event is sent directly to AppPingback as one
 * PageAction.
 */
package com.xp.tugele.utils.stat;

import chen.xp.tugele.pingback.param.IntParam;
import chen.xp.tugele.pingback.param.PageAction;
import com.xp.tugele.utils.pingback.AppPingback;

public class InputPingback {
    public static void reportInputShow() {
        AppPingback.sendPingback(new PageAction(77, 103));
    }

    public static void reportDialogAction(int action) {
        AppPingback.sendPingback(new PageAction(61, 104, new IntParam("dialogAction", action)));
    }

    public static void reportInputMethodTip(boolean show) {
        // The boolean is sent as one int field, with true as 1 and false as 0.
        AppPingback.sendPingback(new PageAction(77, 1, new IntParam("isShowSogouInput", show ? 1 : 0)));
    }

    public static void reportInputHide() {
        AppPingback.sendPingback(new PageAction(77, 4));
    }

    public static void reportInputSwitch() {
        AppPingback.sendPingback(new PageAction(77, 51));
    }
}

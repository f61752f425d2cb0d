/*
 * Carries the activity and join point captured by JpushReceiver.openMsgCenter, so that the login
 * aspect can later run the real message-center body through run.
 */
package com.xp.lormetec.receiver;

import com.xp.lormetec.ui.activity.BaseActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OpenMsgCenterClosure extends AroundClosure {
    public OpenMsgCenterClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // state holds the constructor array, with the activity at index 0 and the join point at
        // index 1.
        BaseActivity activity = (BaseActivity) this.state[0];
        JoinPoint thisJoinPoint = (JoinPoint) this.state[1];
        JpushReceiver.openMsgCenterBody(activity, thisJoinPoint);
        return null;
    }
}

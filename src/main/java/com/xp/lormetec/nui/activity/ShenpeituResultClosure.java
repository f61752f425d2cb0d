/*
 * Around closure built by openShenpeituResultActivity from {activity, word, point}; run unpacks
 * that array in the same order, calls doOpenShenpeituResultActivity and returns null.
 */
package com.xp.lormetec.nui.activity;

import com.xp.lormetec.ui.activity.BaseActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShenpeituResultClosure extends AroundClosure {
    public ShenpeituResultClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ShenpeituActivity.doOpenShenpeituResultActivity((BaseActivity) state[0],
                (String) state[1], (JoinPoint) state[2]);
        return null;
    }

}

/*
 * Around closure for MakeGifActivity.doCheckPermissionAndOpen; its state must hold the activity, a
 * Bundle and the join point at indexes 0, 1 and 2, or the casts throw ClassCastException.
 */
package com.xp.lormetec.nui.activity;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MakeGifPermissionClosure extends AroundClosure {
    public MakeGifPermissionClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MakeGifActivity.doCheckPermissionAndOpen((MakeGifActivity) state[0],
                (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }

}

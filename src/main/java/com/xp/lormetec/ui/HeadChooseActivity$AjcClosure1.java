/*
 * An AspectJ around-closure. When the aspect runs it, it calls checkPermissionAndOpen_aroundBody0
 * with the activity and join point stored at state[0] and state[1].
 */
package com.xp.lormetec.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HeadChooseActivity$AjcClosure1 extends AroundClosure {
    public HeadChooseActivity$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        HeadChooseActivity.checkPermissionAndOpen_aroundBody0((HeadChooseActivity) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}

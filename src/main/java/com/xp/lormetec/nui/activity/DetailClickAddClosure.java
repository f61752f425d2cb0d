/*
 * Around closure whose run ignores its own arguments, calls DetailPicActivity.doClickAdd with the
 * stored activity (index 0) and join point (index 1), and returns null.
 */
package com.xp.lormetec.nui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DetailClickAddClosure extends AroundClosure {
    public DetailClickAddClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        DetailPicActivity.doClickAdd((DetailPicActivity) state[0],
                (JoinPoint) state[1]);
        return null;
    }

}

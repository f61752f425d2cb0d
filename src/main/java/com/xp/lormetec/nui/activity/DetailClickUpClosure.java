/*
 * Around closure that calls DetailPicActivity.doClickUp with its constructor state; the casts need
 * the activity at index 0 and the join point at index 1.
 */
package com.xp.lormetec.nui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DetailClickUpClosure extends AroundClosure {
    public DetailClickUpClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        DetailPicActivity.doClickUp((DetailPicActivity) state[0],
                (JoinPoint) state[1]);
        return null;
    }

}

/*
 * Around closure that passes its stored state, the DetailPicActivity at index 0 and the JoinPoint
 * at index 1, to doClickCollect when run, and returns null.
 */
package com.xp.lormetec.nui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DetailClickCollectClosure extends AroundClosure {
    public DetailClickCollectClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        DetailPicActivity.doClickCollect((DetailPicActivity) state[0],
                (JoinPoint) state[1]);
        return null;
    }

}

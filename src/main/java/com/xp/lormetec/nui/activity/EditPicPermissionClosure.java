/*
 * Around closure that runs EditPicActivity.doCheckPermissionAndOpen with the activity and join
 * point stored at state indexes 0 and 1, ignoring run's own arguments.
 */
package com.xp.lormetec.nui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EditPicPermissionClosure extends AroundClosure {
    public EditPicPermissionClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        EditPicActivity.doCheckPermissionAndOpen((EditPicActivity) state[0],
                (JoinPoint) state[1]);
        return null;
    }

}

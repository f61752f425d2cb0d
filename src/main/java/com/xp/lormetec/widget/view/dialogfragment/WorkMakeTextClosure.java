/*
 * AspectJ around-closure whose run unpacks its state as fragment, content and join point, calls
 * WorkMakeDialogFragment.addTextBody, and returns null.
 */
package com.xp.lormetec.widget.view.dialogfragment;

public class WorkMakeTextClosure extends org.aspectj.runtime.internal.AroundClosure {

    public WorkMakeTextClosure(Object[] state){
        super(state);
    }

    @Override
    public Object run(Object[] args){
        Object[] parameter = this.state;
        WorkMakeDialogFragment.addTextBody((WorkMakeDialogFragment)parameter[0], (String)parameter[1], (org.aspectj.lang.JoinPoint)parameter[2]);
        return null;
    }
}

/*
 * AspectJ around-closure whose run ignores its arguments, unpacks its state as fragment and join
 * point (no text), calls the openSelfExpList body, and returns null.
 */
package com.xp.lormetec.widget.view.dialogfragment;

public class OpenSelfExpListClosure extends org.aspectj.runtime.internal.AroundClosure {

    public OpenSelfExpListClosure(Object[] state){
        super(state);
    }

    @Override
    public Object run(Object[] args){
        Object[] parameter = this.state;
        PublicChooseDialogFragment.openSelfExpList_aroundBody0((PublicChooseDialogFragment)parameter[0], (org.aspectj.lang.JoinPoint)parameter[1]);
        return null;
    }
}

/*
 * AspectJ around-closure whose run ignores its own arguments, unpacks its state array as fragment,
 * text and join point, calls the addText body, and returns null.
 */
package com.xp.lormetec.widget.view.dialogfragment;

public class AddTextClosure extends org.aspectj.runtime.internal.AroundClosure {

    public AddTextClosure(Object[] state){
        super(state);
    }

    @Override
    public Object run(Object[] args){
        Object[] parameter = this.state;
        AddTextDialogFragment.addText_aroundBody0((AddTextDialogFragment)parameter[0], (String)parameter[1], (org.aspectj.lang.JoinPoint)parameter[2]);
        return null;
    }
}

/*
 * AspectJ around-closure whose run ignores its own arguments, unpacks its state array as fragment,
 * text and join point, calls that fragment class's addComment body, and returns null.
 */
package com.xp.lormetec.widget.view.dialogfragment;

public class AddCommentClosure extends org.aspectj.runtime.internal.AroundClosure {

    public AddCommentClosure(Object[] state){
        super(state);
    }

    @Override
    public Object run(Object[] args){
        Object[] parameter = this.state;
        AddCommentDialogFragment.addComment_aroundBody0((AddCommentDialogFragment)parameter[0], (String)parameter[1], (org.aspectj.lang.JoinPoint)parameter[2]);
        return null;
    }
}

/*
 * Around-closure whose run resumes MinePresenter.clickMyWork_aroundBody2 with the presenter and
 * JoinPoint captured at construction, ignoring run's arguments and always returning null.
 */
package com.xp.lormetec.nui.presenter.mine;

public class ClickMyWorkAction extends org.aspectj.runtime.internal.AroundClosure {
    public ClickMyWorkAction(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MinePresenter clickMyWork_aroundBody2 = (MinePresenter) state[0];
        MinePresenter.clickMyWork_aroundBody2(clickMyWork_aroundBody2, (org.aspectj.lang.JoinPoint) state[1]);
        return null;
    }
}

/*
 * Around-closure whose run resumes MinePresenter.clickLogin_aroundBody0 with the presenter and
 * JoinPoint captured at construction, ignoring run's arguments and always returning null.
 */
package com.xp.lormetec.nui.presenter.mine;

public class ClickLoginAction extends org.aspectj.runtime.internal.AroundClosure {
    public ClickLoginAction(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MinePresenter clickLogin_aroundBody0 = (MinePresenter) state[0];
        MinePresenter.clickLogin_aroundBody0(clickLogin_aroundBody0, (org.aspectj.lang.JoinPoint) state[1]);
        return null;
    }
}

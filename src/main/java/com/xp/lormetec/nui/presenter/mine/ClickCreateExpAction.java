/*
 * Around-closure whose run resumes MinePresenter.clickCreateExp_aroundBody8 with the presenter and
 * JoinPoint captured at construction, ignoring run's own arguments and always returning null.
 */
package com.xp.lormetec.nui.presenter.mine;

public class ClickCreateExpAction extends org.aspectj.runtime.internal.AroundClosure {
    public ClickCreateExpAction(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MinePresenter clickCreateExp_aroundBody8 = (MinePresenter) state[0];
        MinePresenter.clickCreateExp_aroundBody8(clickCreateExp_aroundBody8, (org.aspectj.lang.JoinPoint) state[1]);
        return null;
    }
}

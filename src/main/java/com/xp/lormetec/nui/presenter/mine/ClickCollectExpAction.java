/*
 * Around-closure whose run resumes MinePresenter.clickCollectExp_aroundBody6 with the presenter
 * and JoinPoint captured at construction, ignoring run's own arguments and always returning null.
 */
package com.xp.lormetec.nui.presenter.mine;

public class ClickCollectExpAction extends org.aspectj.runtime.internal.AroundClosure {
    public ClickCollectExpAction(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MinePresenter clickCollectExp_aroundBody6 = (MinePresenter) state[0];
        MinePresenter.clickCollectExp_aroundBody6(clickCollectExp_aroundBody6, (org.aspectj.lang.JoinPoint) state[1]);
        return null;
    }
}

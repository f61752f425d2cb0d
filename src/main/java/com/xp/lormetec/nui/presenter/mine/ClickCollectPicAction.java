/*
 * Around-closure whose run resumes MinePresenter.clickCollectPic_aroundBody4 with the presenter
 * and JoinPoint captured at construction, ignoring run's own arguments and always returning null.
 */
package com.xp.lormetec.nui.presenter.mine;

public class ClickCollectPicAction extends org.aspectj.runtime.internal.AroundClosure {
    public ClickCollectPicAction(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MinePresenter clickCollectPic_aroundBody4 = (MinePresenter) state[0];
        MinePresenter.clickCollectPic_aroundBody4(clickCollectPic_aroundBody4, (org.aspectj.lang.JoinPoint) state[1]);
        return null;
    }
}

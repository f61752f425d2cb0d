/*
 * Carries the presenter, activity and join point to the camera-permission aspect; when the aspect
 * proceeds, run calls openCamearBody with them. The state order must match the array built in
 * openCamear.
 */
package com.xp.lormetec.ui.presenter.publish;

import com.xp.lormetec.ui.activity.BaseActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SquarePublishPresenter$OpenCamearClosure extends AroundClosure {
  public SquarePublishPresenter$OpenCamearClosure(Object[] state)
  {
    super(state);
  }

  @Override
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    SquarePublishPresenter presenter = (SquarePublishPresenter)state[0];
    BaseActivity activity = (BaseActivity)state[1];
    JoinPoint joinPoint = (JoinPoint)state[2];

    SquarePublishPresenter.openCamearBody(presenter, activity, joinPoint);
    return null;
  }
}

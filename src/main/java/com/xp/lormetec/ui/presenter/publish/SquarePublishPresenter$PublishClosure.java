/*
 * Carries the presenter, activity, publish handler and join point to the login-check aspect. When
 * the aspect proceeds, run unpacks them by index, in the order publish stores them, and calls
 * publishBody, which starts the publish task.
 */
package com.xp.lormetec.ui.presenter.publish;

import com.xp.lormetec.ui.AppBaseActivity;
import com.xp.lormetec.ui.callback.abs.IPublishSquareHandler;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SquarePublishPresenter$PublishClosure extends AroundClosure {
  public SquarePublishPresenter$PublishClosure(Object[] state)
  {
    super(state);
  }

  @Override
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    SquarePublishPresenter presenter = (SquarePublishPresenter)state[0];
    AppBaseActivity activity = (AppBaseActivity)state[1];
    IPublishSquareHandler publishSquareHandler = (IPublishSquareHandler)state[2];
    JoinPoint joinPoint = (JoinPoint)state[3];

    SquarePublishPresenter.publishBody(presenter, activity, publishSquareHandler, joinPoint);
    return null;
  }
}

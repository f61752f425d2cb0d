/*
 * Two hooks: phone set success with the number, and a countdown.
 */
package com.xp.lormetec.ui.callback;

public interface ISetPhoneView {

	void setPhoneSuccess(String phoneNum);

	void showCountDownTimer();
}

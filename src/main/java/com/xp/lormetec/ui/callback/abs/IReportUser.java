package com.xp.lormetec.ui.callback.abs;

/**
 * A screen that can report or block a user (ReportPresenter's view).
 */
public interface IReportUser {
}

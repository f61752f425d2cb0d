/*
 * Publishes a post tied to a topic. initActivity reads the TopicInfo from the launching intent,
 * configAdapter shows its name as the input hint, and createPublishTaskRun hands it to the
 * PublishTask with the typed text. initActivity must run before configAdapter, whose getName call
 * needs topicInfo set.
 */
package com.xp.lormetec.ui.presenter.publish;

import android.os.Bundle;

import com.lormetec.annonation.aspect.CheckLoginAnnotation;
import com.xp.lormetec.http.json.object.TopicInfo;
import com.xp.lormetec.ui.AppBaseActivity;
import com.xp.lormetec.ui.SquarePublishActivity;
import com.xp.lormetec.ui.callback.ISquarePublishView;
import com.xp.lormetec.ui.callback.abs.IPublishSquareHandler;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.view.adapter.SquarePublishAdapter;

public class HuatiPbulishPresenter extends SquarePublishPresenter {
	private TopicInfo topicInfo;

	public HuatiPbulishPresenter(ISquarePublishView publishView) {
		super(publishView);
	}

	@Override
	protected void onTextChange() {
		updateListener();
	}

	@Override
	protected void updateListener() {
		// Publishing is enabled when at least one attachment is held or the text is non-empty;
		// onTextChange re-runs this check on every text change.
		updateListener(mPublishDataHandler.getAll().size() > 0 || !StringUtils.isEmpty(mSquarePublishView.getText()));
	}

	@Override
	protected void createPublishTaskRun(AppBaseActivity activity, IPublishSquareHandler handler) {
		// Stores the task in the inherited field before starting it, carrying the current text and
		// topic.
		mPublishTask = new PublishTask(handler, mSquarePublishView.getText(), topicInfo, activity);
		mPublishTask.execute();
	}

	@Override
	public void configAdapter(SquarePublishAdapter adapter) {
		adapter.setHintText(topicInfo.getName());
	}

	/**
	 * Carries CheckLoginAnnotation with loginType 14 and needCheckPhone true; the body only defers
	 * to the base publish.
	 */
	@Override
	@CheckLoginAnnotation(loginType = 14, needCheckPhone=true)
	public void publish(AppBaseActivity activity, IPublishSquareHandler handler) {
		super.publish(activity, handler);
	}

	public TopicInfo getTopicInfo() {
		return topicInfo;
	}

	public void setTopicInfo(TopicInfo topicInfo) {
		this.topicInfo = topicInfo;
	}

	@Override
	public void initActivity(SquarePublishActivity activity) {
		activity.getTitleView().setText("参与话题");
		if (activity.getIntent() != null) {
			Bundle extras = activity.getIntent().getExtras();
			if (extras != null) {
				// The topic comes from the PUTLISH_HUATI extra. If extras exist without it, the
				// activity is finished; with no intent or no extras, topicInfo keeps its previous
				// value.
				topicInfo = (TopicInfo) extras.getSerializable(PublishConstants.PUTLISH_HUATI);
				if (topicInfo == null) {
					activity.finish();
				}
			}
		}
	}

}

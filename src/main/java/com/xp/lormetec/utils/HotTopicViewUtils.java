/*
 * Fills a hot-marker TextView and a TopicReadMoreTextView for one square item, indenting the
 * content so it starts past the marker icon. The indent is a run of spaces that computeHeadPadding
 * builds from the marker view's measured width. That width and the indent are kept in static
 * fields shared by every call, so the first measurement is reused for all later items. When the
 * width is not known yet, measureHotIconWidth waits for a layout pass before filling the text.
 */
package com.xp.lormetec.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.BaseSquareInfo;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.TopicModel;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.DetailTopicActivity;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.widget.view.widget.TopicReadMoreTextView;

import java.util.ArrayList;

public class HotTopicViewUtils {
	/**
	 * Pixel width of the marker TextView from its first layout; 0 until measured.
	 */
	private static int hotIconWidth;
	/**
	 * A tab plus enough spaces to clear the marker; null until computeHeadPadding runs.
	 */
	private static String headPadding;

	private static TopicReadMoreTextView.TopicClickListener createTopicClickListener(
			final Context context) {
		// A new listener is made on each call; a tap opens DetailTopicActivity with -1 and the
		// topic id.
		TopicReadMoreTextView.TopicClickListener topicClickListener = new TopicReadMoreTextView.TopicClickListener() {

			@Override
			public void onTopicSelected(TopicModel model) {
				if (model != null) {
					DetailTopicActivity.openDetailActivity(context, -1,
							model.getId());
				}
			}
		};

		return topicClickListener;
	}

	/**
	 * Returns null for any BaseSquareInfo that is not a SquareInfo.
	 */
	private static ArrayList<TopicModel> getTopics(BaseSquareInfo info) {
		if (info instanceof SquareInfo) {
			return ((SquareInfo) info).getTopicModels();
		}
		return null;
	}

	private static void measureHotIconWidth(final TextView textView,
			final TopicReadMoreTextView readMoreView,
			final BaseSquareInfo info, final Context context,
			final boolean isShowTopic) {
		DebugLog.d("HotTopicViewUtils", "getHotIconWidth");
		// Registers only when the width is unknown; otherwise it does nothing and sets no text.
		if (hotIconWidth <= 0) {
			textView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							// Removed first so the work runs on a single layout pass.
							ViewUtils.removeLayoutListener(textView, this);
							hotIconWidth = textView.getWidth();
							computeHeadPadding(readMoreView, context);
							setTopicText(context, readMoreView, info, true,
									isShowTopic);
						}

					});
		}
	}

	/**
	 * isShowTopic decides whether the marker may appear, and isShowTopic2 whether topics are
	 * clickable. Nothing happens if either view or info is null.
	 */
	public static void updateHotAndTopicContent(TextView textView,
			TopicReadMoreTextView readMoreView, BaseSquareInfo info,
			boolean isShowTopic, Drawable hotTopic, Drawable hot,
			Context context, boolean isShowTopic2) {
		DebugLog.d("HotTopicViewUtils", "updateHotAndTopicContent");
		if (textView != null && readMoreView != null && info != null) {
			if (isShowTopic) {
				if (info.isRecommand()) {
					ViewUtils.setVisibilityIfChanged(textView, View.VISIBLE);
					// With no content only the left icon is drawn, and readMoreView is not
					// updated.
					if (StringUtils.isEmpty(info.getContent())) {
						textView.setCompoundDrawables(hotTopic, null, null,
								null);
					} else {
						// Each branch ends with padded text: it reuses the stored padding,
						// computes it now from a known width, or defers both to the layout
						// listener.
						if (TextUtils.isEmpty(headPadding)) {
							if (hotIconWidth <= 0) {
								measureHotIconWidth(textView, readMoreView,
										info, context, isShowTopic2);
							} else {
								computeHeadPadding(readMoreView, context);
								setTopicText(context, readMoreView, info, true,
										isShowTopic2);
							}
						} else {
							setTopicText(context, readMoreView, info, true,
									isShowTopic2);
						}
						textView.setCompoundDrawables(hotTopic, null, hot, null);
					}
				} else {
					ViewUtils.setVisibilityIfChanged(textView, View.GONE);
					setTopicText(context, readMoreView, info, false,
							isShowTopic2);
				}
			} else {
				ViewUtils.setVisibilityIfChanged(textView, View.GONE);
				setTopicText(context, readMoreView, info, false, isShowTopic2);
			}
		}
	}

	/**
	 * Here isShowTopic means prefix headPadding, and callers pass true only after headPadding is
	 * set. With false and empty content the view keeps its previous text.
	 */
	private static void setTopicText(Context context,
			TopicReadMoreTextView readMoreView, BaseSquareInfo info,
			boolean isShowTopic, boolean isShow2) {
		DebugLog.i(
				"HotTopicViewUtils",
				DebugLog.isDebug() ? "isHot = " + isShowTopic + ", info.getcontent = "
						+ info.getContent() : "");
		if (isShowTopic) {
			if (isShow2) {
				readMoreView.setText(headPadding + info.getContent(),
						getTopics(info), createTopicClickListener(context));
			} else {
				readMoreView.setText(headPadding + info.getContent(),
						getTopics(info));
			}
		} else {
			if (!StringUtils.isEmpty(info.getContent())) {
				if (isShow2) {
					readMoreView.setText(info.getContent(), getTopics(info),
							createTopicClickListener(context));
				} else {
					readMoreView.setText(info.getContent(), getTopics(info));
				}
			}
		}
	}

	private static void computeHeadPadding(TextView content, Context context) {
		DebugLog.d("HotTopicViewUtils", "getHeadContent");
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("\t");
		Paint paint = content.getPaint();
		// The target is the marker width plus square_content_margin_left. Spaces are added until
		// the measured string reaches it, so the padding is at least that wide and at most one
		// space wider.
		float width = hotIconWidth
				+ context.getResources().getDimension(
						R.dimen.square_content_margin_left);
		while (paint.measureText(stringBuilder.toString()) < width) {
			stringBuilder.append(" ");
		}
		headPadding = stringBuilder.toString();
	}
}

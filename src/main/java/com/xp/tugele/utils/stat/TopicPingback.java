/*
 * Reports comment-source, topic-publish, topic-open and refresh-type events as PageAction objects
 * routed through sendPingback to AppPingback.
 */
package com.xp.tugele.utils.stat;

import chen.xp.tugele.pingback.param.BaseParams;
import chen.xp.tugele.pingback.param.IntParam;
import chen.xp.tugele.pingback.param.PageAction;
import com.xp.tugele.utils.pingback.AppPingback;

public class TopicPingback {
	public static void reportCommentSource(int commentSource) {
		sendPingback(new PageAction(13, 22, new IntParam("commentPicSource", commentSource)));
	}

	public static void reportTopicPublish(int topicId, int topicPublishContent) {
		sendPingback(new PageAction(42, 23, new IntParam("topicId", topicId), new IntParam("topicPublishContent",
				topicPublishContent)));
	}

	private static void sendPingback(BaseParams params) {
		AppPingback.sendPingback(params);
	}

	public static void reportTopicOpen(int topicId) {
		sendPingback(new PageAction(41, 31, new IntParam("topicId", topicId)));
	}

	public static void reportTopicRefreshType(int testInfo) {
		// The argument becomes the page type, with second code 24. refreshType is always 4, so the
		// caller only picks the page.
		sendPingback(new PageAction(testInfo, 24, new IntParam("refreshType", 4)));
	}

}

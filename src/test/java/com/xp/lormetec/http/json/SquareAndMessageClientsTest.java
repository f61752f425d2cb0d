package com.xp.lormetec.http.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.BaseCommentInfo;
import com.xp.lormetec.http.json.object.BaseSquareInfo;
import com.xp.lormetec.http.json.object.CommentWithReply;
import com.xp.lormetec.http.json.object.DiggComment;
import com.xp.lormetec.http.json.object.RecommendSquareInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.http.json.object.SysRecommendComment;
import com.xp.lormetec.ui.request.PayOperationRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/** The square feed and the message centre through the app's clients, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SquareAndMessageClientsTest {

    private static void login(String phone) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        HttpClient.post(HttpUrls.getVerificationCodeUrl(), params, (Map<String, String>) null);
        params.put("code", StandInServer.issuedCode(phone));
        HttpClient.post(HttpUrls.LOGIN, params, (Map<String, String>) null);
    }

    private static List<BaseSquareInfo> tag(String channel) {
        SquareInfoJsonClient client = (SquareInfoJsonClient) DataClientManager.getInstance().getClient(36);
        client.setDirection(1);
        client.setChannel(channel);
        client.request(true);
        assertTrue(client.isSuccess());
        return client.getList(1);
    }

    private static BaseSquareInfo find(List<BaseSquareInfo> list, long id) {
        for (BaseSquareInfo info : list) {
            if (!(info instanceof RecommendSquareInfo) && info.getId() == id) {
                return info;
            }
        }
        return null;
    }

    private static <T> List<T> messages(int client) {
        MsgBaseJsonDataClient<?> messages = (MsgBaseJsonDataClient<?>) DataClientManager.getInstance().getClient(client);
        messages.request(true);
        assertTrue(messages.isSuccess());
        return (List<T>) messages.getList(1);
    }

    /** A tag lists the posts of its pictures and people to follow; a praise counts in the next list. */
    @Test
    public void aTagListsItsPostsAndAPraiseShowsInIt() throws Exception {
        login("13800000002");
        List<BaseSquareInfo> moods = tag("3");
        BaseSquareInfo post = find(moods, 6);
        assertNotNull(post);
        assertEquals("1", post.getDataType());
        assertEquals(null, find(moods, 1)); // a post of another tag
        boolean people = false;
        for (BaseSquareInfo info : moods) {
            people |= info instanceof RecommendSquareInfo && ((RecommendSquareInfo) info).getRecommendList().size() > 0;
        }
        assertTrue(people);

        int before = post.getPriaseCount();
        final boolean[] done = new boolean[1];
        PayOperationRequest.send(new RequestHandler() {
            @Override
            public void onHandlerSucc(Object... result) {
                done[0] = true;
            }

            @Override
            public void onHandlerFail(Object... error) {
            }
        }, RuntimeEnvironment.getApplication(), 6, PayOperationRequest.Action.digg, "1", false, 0);
        for (int i = 0; i < 100 && !done[0]; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done[0]);
        BaseSquareInfo again = find(tag("3"), 6);
        assertEquals(before + 1, again.getPriaseCount());
        assertTrue(again.isPriased());
    }

    /** The message centre: comments on the user's posts, likes with who liked, notices, dated in seconds. */
    @Test
    public void theMessageCentreListsCommentsLikesAndNotices() {
        login("13800000001");
        boolean comment = false;
        for (CommentWithReply c : this.<CommentWithReply>messages(32)) {
            comment |= "nice".equals(c.getReply().getContent()) && c.getTime() == 1700000100L;
        }
        assertTrue(comment);
        boolean like = false;
        for (DiggComment d : this.<DiggComment>messages(33)) {
            like |= "Cy".equals(d.getUser().getUserName()) && d.getTime() == 1700000150L && d.getData() != null;
        }
        assertTrue(like);
        boolean notice = false;
        for (BaseCommentInfo n : this.<BaseCommentInfo>messages(34)) {
            notice |= n instanceof SysRecommendComment && ((SysRecommendComment) n).getData() instanceof SquareUserInfo
                    && "Cy".equals(((SquareUserInfo) ((SysRecommendComment) n).getData()).getUserName());
        }
        assertTrue(notice);
    }
}

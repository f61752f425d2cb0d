package com.xp.lormetec.http.json;

import static org.junit.Assert.assertTrue;

import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.BaseCommentInfo;
import com.xp.lormetec.http.json.object.CommentWithReply;
import com.xp.lormetec.http.json.object.DiggComment;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.http.json.object.SysRecommendComment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/** The message centre through the app's clients, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SquareAndMessageClientsTest {

    private static void login(String phone) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        HttpClient.post(HttpUrls.getVerificationCodeUrl(), params, (Map<String, String>) null);
        params.put("code", StandInServer.issuedCode(phone));
        HttpClient.post(HttpUrls.LOGIN, params, (Map<String, String>) null);
    }

    private static <T> List<T> messages(int client) {
        MsgBaseJsonDataClient<?> messages = (MsgBaseJsonDataClient<?>) DataClientManager.getInstance().getClient(client);
        messages.request(true);
        assertTrue(messages.isSuccess());
        return (List<T>) messages.getList(1);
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

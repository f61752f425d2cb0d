package com.xp.lormetec.http.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.PicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The search client pages a list from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchPicInfoClientTest {

    private static SearchPicInfoClient search(int page) {
        SearchPicInfoClient client = (SearchPicInfoClient) DataClientManager.getInstance().getClient(87);
        client.setUrl(HttpUrls.getSearchUrl("", 2, page));
        client.request(true);
        return client;
    }

    @Test
    public void searchPagesUntilNoMore() {
        SearchPicInfoClient first = search(0);
        List<PicInfo> page0 = first.getList(0);
        assertEquals(10, page0.size());
        assertTrue(first.getHasMore());
        SearchPicInfoClient second = search(1);
        List<PicInfo> page1 = second.getList(0);
        assertEquals(2, page1.size());
        assertFalse(second.getHasMore());
        assertFalse(page0.get(0).getServerId().equals(page1.get(0).getServerId()));
    }
}

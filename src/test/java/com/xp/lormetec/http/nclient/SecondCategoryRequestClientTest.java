package com.xp.lormetec.http.nclient;

import static org.junit.Assert.assertEquals;

import com.xp.lormetec.http.json.object.BiaoqingSecondCategory;
import com.xp.lormetec.http.json.object.PicInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A second-level category in the shape the server stand-in sends it (categoryJson, picJson,
 * userJson), as SecondCategoryRequestClient parses it: the category keeps its type, and a
 * picture its author's name and head image.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondCategoryRequestClientTest {

    @Test
    public void categoryKeepsItsType() throws Exception {
        assertEquals(1, parse().getType());
    }

    @Test
    public void pictureKeepsItsAuthor() throws Exception {
        PicInfo pic = parse().getPicList().get(0);
        assertEquals("Ann", pic.getUserNickname());
        assertEquals("http://host/img/avatar/u1.png", pic.getUserInfo().getHeadPath());
    }

    private static BiaoqingSecondCategory parse() throws Exception {
        JSONArray pics = new JSONArray();
        for (int i = 1; i <= 6; i++) {
            pics.put(new JSONObject().put("id", String.valueOf(i)).put("url", "http://host/img/pic/" + i + ".png")
                    .put("user", new JSONObject().put("id", "u1").put("name", "Ann").put("avatar", "http://host/img/avatar/u1.png")));
        }
        JSONObject category = new JSONObject().put("id", 12).put("name", "Animals best").put("type", 1)
                .put("resource", 12).put("picTotal", 6).put("pics", pics);
        return (BiaoqingSecondCategory) new SecondCategoryRequestClient().parseCategories(new JSONArray().put(category)).get(0);
    }
}

package com.xp.lormetec.http.json;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.json.object.SizedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A sticker group in the shape the server stand-in sends it (assetJson under "child"), as
 * TiezhiDataClient parses it: an item keeps its width and height.
 */
@RunWith(RobolectricTestRunner.class)
public class TiezhiDataClientTest {

    @Test
    public void itemKeepsItsWidthAndHeight() {
        JSONObject item = new JSONObject();
        item.put("id", 1);
        item.put("url", "http://host/img/asset/1.png");
        item.put("width", 100);
        item.put("height", 120);
        JSONArray child = new JSONArray();
        child.add(item);
        JSONObject group = new JSONObject();
        group.put("id", 1);
        group.put("name", "cute");
        group.put("child", child);
        JSONArray groups = new JSONArray();
        groups.add(group);

        TiezhiDataClient client = new TiezhiDataClient();
        client.handleData(groups);
        SizedItem sticker = client.getList(1).get(0);
        assertEquals(100, sticker.getWidth());
        assertEquals(120, sticker.getHeight());
    }
}

package com.xp.lormetec.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.xp.lormetec.database.object.SyncLogItem;
import com.xp.lormetec.database.sync.log.SyncLogHelper;
import com.xp.lormetec.http.json.object.PicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private static PicInfo pic(long id, String path) {
        PicInfo pic = new PicInfo();
        pic.setId(id);
        pic.setPath(path);
        pic.setType(1);
        pic.setHeight(30);
        pic.setRealWidth(40);
        pic.setRealHeight(30);
        return pic;
    }

    /** A saved picture is listed and found by its url, and is gone after delete. */
    @Test
    public void savesListsAndDeletesAPicture() {
        String path = "http://img.example/a.gif";
        DatabaseHelper.savePicInfo(pic(7, path));
        List<PicInfo> list = DatabaseHelper.getPicInfos();
        assertEquals(1, list.size());
        assertEquals(path, list.get(0).getPath());
        assertEquals(1, DatabaseHelper.getPicInfoCount());
        assertNotNull(DatabaseHelper.getPicInfo(path));
        DatabaseHelper.deletePicInfo(list.get(0));
        assertEquals(0, DatabaseHelper.getPicInfoCount());
        assertNull(DatabaseHelper.getPicInfo(path));
    }

    /** Collecting stores the picture and queues an "add"; uncollecting queues a "del", newest first. */
    @Test
    public void collectAndUncollectAreQueuedForSync() {
        PicInfo pic = pic(8, "http://img.example/b.png");
        DatabaseHelper.savePicInfo(pic);
        assertTrue(SyncLogHelper.logInsert(pic));
        assertEquals(1, DatabaseHelper.getPicInfoCount());
        DatabaseHelper.deletePicInfo(pic);
        SyncLogHelper.logRemove(pic);
        List<SyncLogItem> queue = DatabaseHelper.getSavedItems();
        assertEquals(2, queue.size());
        assertEquals("del", JSON.parseObject(queue.get(0).getData()).getString("op"));
        assertEquals("add", JSON.parseObject(queue.get(1).getData()).getString("op"));
        assertEquals(8, JSON.parseObject(queue.get(1).getData()).getLongValue("id"));
    }
}

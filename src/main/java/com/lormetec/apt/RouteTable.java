/*
 * Supplies a fixed table of sixteen route paths, each mapped to a fully qualified activity class
 * name, for Navigator.register to merge into its static map. A new map is built on each call, so
 * changing one result does not affect later calls.
 */
package com.lormetec.apt;

import com.lormetec.apt.route.RouteProvider;

import java.util.HashMap;

public final class RouteTable implements RouteProvider {

    @Override
    public HashMap getRoutes() {
        // The raw HashMap meets the HashMap<String,String> return type through an unchecked
        // conversion.
        HashMap routers = new HashMap();

        // Paths nest by slashes, but lookup is an exact string match: "/home/mine/setting/about"
        // never falls back to "/home/mine/setting".
        routers.put("/home/boardexp", "com.xp.lormetec.nui.activity.BoardExpActivity");
        routers.put("/home/changepic", "com.xp.lormetec.nui.activity.EditPicActivity");
        routers.put("/home/makegif", "com.xp.lormetec.nui.activity.MakeGifActivity");
        routers.put("/home/rank", "com.xp.lormetec.nui.activity.RankActivity");
        routers.put("/home/mine/setting", "com.xp.lormetec.nui.activity.SettingActivity");
        routers.put("/home/shenpeitu", "com.xp.lormetec.nui.activity.ShenpeituActivity");
        routers.put("/home/mine/setting/about", "com.xp.lormetec.ui.AboutActivity");
        routers.put("/home/square/attention/addattention", "com.xp.lormetec.ui.AddAttentionActivity");
        routers.put("/home/square/attention/addattention/becomevip", "com.xp.lormetec.ui.BecomeVipUserActivity");
        routers.put("/home/biaoqingword", "com.xp.lormetec.ui.BiaoqingWordMakeActivity");
        routers.put("/home/square/attention/addattention/contacts", "com.xp.lormetec.ui.ContactsActivity");
        routers.put("/home/doutu", "com.xp.lormetec.ui.DoutuActivity");
        routers.put("/home/mine/personalinfo/edit/editname", "com.xp.lormetec.ui.EditNameActivity");
        routers.put("/home/square/attention", "com.xp.lormetec.ui.MyAttentionActivity");
        routers.put("/home/mine/setting/history/recentused", "com.xp.lormetec.ui.RecentUsedPicsActivity");
        routers.put("/home/soundexplist", "com.xp.lormetec.ui.SoundExpThemeListActivity");

        return routers;
    }
}

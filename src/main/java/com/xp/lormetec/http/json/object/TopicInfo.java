/*
 * Topic summary holding a name, the latest time, a message count, content and an optional picture
 * list. It overrides the content and time accessors from BaseSquareInfo so that these values live
 * in its own fields. It also adds alias getters for the views.
 */
package com.xp.lormetec.http.json.object;

import java.util.ArrayList;
import java.util.List;

public class TopicInfo extends BaseSquareInfo {

    private static final long serialVersionUID = 1L;

    //话题名
    private String name;
    //发布时间（最新）
    private long time;
    //话题消息数
    private long statusCount;
    //话题资讯
    private String content;
    //发布图片
    private List<PicInfo> picList;

    /**
     * Writes this class's own content field, and the matching getContent override reads it back.
     */
    @Override
    public void setContent(String content) {
        this.content = content;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Replaces any existing list with a new empty one sized for size items, and callers then add
     * pictures through getPicList. Until this is called, getPicList returns null. A negative size
     * makes ArrayList throw IllegalArgumentException.
     */
    public void initPicList(int size){
        picList = new ArrayList<>(size);
    }

    @Override
    public void setTime(long time) {
        this.time = time;
    }

    public void setStatusCount(long statusCount) {
        this.statusCount = statusCount;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public long getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public List<PicInfo> getPicList() {
        return picList;
    }

    public long getStatusCount() {
        return statusCount;
    }

    // The names the views call these by.
    public String getTopicName() {
        return getName();
    }

    public String getTitle() {
        return getName();
    }

    /**
     * getCount and getJoinCount both return statusCount.
     */
    public long getCount() {
        return getStatusCount();
    }

    public long getJoinCount() {
        return getStatusCount();
    }

    public List<PicInfo> getPics() {
        return getPicList();
    }
}

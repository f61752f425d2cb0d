package com.xp.lormetec.http.json.object;

import com.xp.lormetec.local.data.SquareInfoCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情分享列表的item
 */

public class SquareInfo extends BaseSquareInfo {

    private static final long serialVersionUID = 1L;

    private List<PicInfo> picList;

    private ArrayList<TopicModel> topicModels;

    private SortInfo sortInfo;

    private int state;


    public void setSortInfo(SortInfo sortInfo) {
        this.sortInfo = sortInfo;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Both lists stay null until their init method is called. Calling init again replaces the list
     * and drops its contents.
     */
    public void initPicList(int capacity) {
        picList = new ArrayList<PicInfo>(capacity);
    }

    public void initTopicModels(int capacity) {
        topicModels = new ArrayList<TopicModel>(capacity);
    }


    public SortInfo getSortInfo() {
        return sortInfo;
    }


    public List<PicInfo> getPicList() {
        return picList;
    }


    public ArrayList<TopicModel> getTopicModels() {
        return topicModels;
    }

    // The names the views call these by.
    public List<PicInfo> getPicInfos() {
        return getPicList();
    }

    public List<PicInfo> getPics() {
        return getPicList();
    }

    /**
     * Before a bind: the author is taken from the user cache when it holds that user, so name and
     * follow state match what other screens changed.
     */
    public void prepareData() {
        SquareUserInfo author = getUserInfo();
        if (author != null) {
            SquareUserInfo cached = SquareInfoCache.getInstance().getSquareUserInfo(author.getUserId());
            if (cached != null) {
                setUserInfo(cached);
            }
        }
    }
}

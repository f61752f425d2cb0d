/*
 * A user work with a video: it adds video and thumbnail addresses, view and share counts, a
 * subject, a template id and address, and a description to UserPicWorks. It keeps its own module
 * field, overriding PicInfo's, so getModule, getModuleId and getDuration on a SoundsWorks all read
 * it. A second group of setters maps the square list's names onto PicInfo fields, and Subject is
 * the nested record for the topic a work belongs to.
 */
package com.xp.lormetec.http.json.object;

import java.io.Serializable;

public class SoundsWorks extends UserPicWorks {

    private String video;
    private String thumb;
    private String singleThumb;
    private long pv;
    private int module; // 所属模块
    private Subject subject;
    private long shareCount;
    private boolean isFav;
    private String desc; // 描述
    private int templateId; // 模板id
    private boolean isDeleted;
    private String templateUrl; // 模版信息

    public String getVideo() {
        return video;
    }

    public String getThumb() {
        return thumb;
    }

    public String getSingleThumb() {
        return singleThumb;
    }

    public long getPv() {
        return pv;
    }

    public int getTemplateId() {
        return templateId;
    }

    public Subject getSubject() {
        return subject;
    }

    public long getShareCount() {
        return shareCount;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public void setPv(long pv) {
        this.pv = pv;
    }


    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public void setShareCount(long shareCount) {
        this.shareCount = shareCount;
    }

    public void setFav(boolean fav) {
        isFav = fav;
    }

    @Override
    public void setModule(int module) {
        // Writes this class's field only; PicInfo's own module value stays at its default of -1.
        this.module = module;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setSingleThumb(String singleThumb) {
        this.singleThumb = singleThumb;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public int getModule() {
        return module;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    // The names the square list uses when it shows a work as a picture.
    public void setSubject(String thumb) {
        // An overload picked by argument type: a String goes to the thumbnail path, a Subject to
        // the subject field.
        setThumbPath(thumb);
    }

    public void setVideoInfo(String video) {
        // Stores the address as PicInfo's remote path, not in the video field that getVideo and
        // getVideoUrl read.
        setRemotePath(video);
    }

    public void setUserId(String userId) {
        // Creates userInfo on first use, like setUserNickname, so the id can be set before the
        // name.
        if (userInfo == null) {
            userInfo = new SquareUserInfo();
        }
        userInfo.setUserId(userId);
    }

    public void setUserName(String userName) {
        setUserNickname(userName);
    }

    public String getFilePath() {
        return getPath();
    }

    public static class Subject implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Starts at -1 until setId runs.
         */
        private long id = -1L;
        private String title;
        private String desc;


        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }

    // The names the views call these by.
    public String getCoverUrl() {
        return getThumb();
    }

    public int getPraiseCount() {
        // Praise count is PicInfo's like value, the same one SquareSoundsWorks writes through
        // setPriaseCount.
        return getLike();
    }
}

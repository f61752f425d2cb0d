/*
 * A PicInfo that also describes an expression template: duration, frame count and per-frame
 * intervals, image type, category, a subject and an optional background music track.
 * isShortTemplate and isGifType derive flags from these fields, and getFrameDelays,
 * isNeedDecodeGif and getBaseHeight are second names used by the views.
 */
package com.xp.lormetec.http.json.object;

import java.util.List;
import java.util.ArrayList;

public class SoundsExpTemplates extends PicInfo {

    private int durtion;
    private int frameCount;
    /**
     * 表情类型，gif类型时为gif
     */
    private String imageType;
    /**
     * 模板类型
     */
    private int category;
    /**
     * 该模板是否有自定义的BGMList
     */
    private boolean hasBGMList;
    private ArrayList<Long> frameInterval;
    private SoundsWorks.Subject subject;
    /**
     * 自定义的模板带的BGM
     */
    private ExpBackgroundMusic expBackgroundMusic;
    private final String IMAGE_TYPE_GIF = "gif";

    public boolean isHasBGMList() {
        return hasBGMList;
    }

    public ExpBackgroundMusic getExpBackgroundMusic() {
        return expBackgroundMusic;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public ArrayList<Long> getFrameInterval() {
        return frameInterval;
    }

    public int getDurtion() {
        return durtion;
    }

    public boolean isShortTemplate() {
        // Short when category is 2 or durtion is at most 100: category 1 with durtion 80 is short,
        // category 1 with 150 is not; an unset durtion of 0 also counts as short.
        return category == 2 || durtion <= 100;
    }

    public boolean isGifType() {
        // equals is called on the constant, so a null imageType gives false; the match is
        // case-sensitive, so GIF would not count.
        return IMAGE_TYPE_GIF.equals(imageType);
    }

    public SoundsWorks.Subject getSubject() {
        return subject;
    }

    public void setExpBackgroundMusic(ExpBackgroundMusic expBackgroundMusic) {
        this.expBackgroundMusic = expBackgroundMusic;
    }

    public void setSubject(SoundsWorks.Subject subject) {
        this.subject = subject;
    }

    public void setFrameInterval(ArrayList<Long> frameInterval) {
        this.frameInterval = frameInterval;
    }

    public void setHasBGMList(boolean hasBGMList) {
        this.hasBGMList = hasBGMList;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public void setDurtion(int durtion) {
        this.durtion = durtion;
    }

    // The names the views call these by.
    public ArrayList<Long> getFrameDelays() {
        return getFrameInterval();
    }

    public boolean isNeedDecodeGif() {
        return isGifType();
    }

    // The names the views call these by.
    public int getBaseHeight() {
        // Uses the display height from setHeight or setShowHeight, not realHeight.
        return getHeight();
    }
}

/*
 * Video entry built on SquareInfo, holding a name, a play URL, cover and watermark URLs, a width
 * and height, and a playback position. The position setter clamps negative values to 0, so the
 * stored position is never below 0.
 */
package com.xp.lormetec.http.json.object;

public class VideoInfo extends SquareInfo {

    private static final long serialVersionUID = 1L;

    // 视频名
    private String videoName;

    // 视频播放URL
    private String videoUrl;

    // 视频封面图URL
    private String coverImageUrl;

    // 水印图URL
    private String waterMarkUrl;

    private int width;

    private int height;

    /**
     * Defaults to 0, and setCurrentPosition keeps it at 0 or above.
     */
    private int currentPosition;

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setCurrentPosition(int currentPosition) {
        // For example, -300 becomes 0, while 0 and 1500 are kept as given. There is no upper
        // bound.
        if (currentPosition < 0) {
            this.currentPosition = 0;
        } else {
            this.currentPosition = currentPosition;
        }
    }

    public void setWaterMarkUrl(String waterMarkUrl) {
        this.waterMarkUrl = waterMarkUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getWaterMarkUrl() {
        return waterMarkUrl;
    }
}

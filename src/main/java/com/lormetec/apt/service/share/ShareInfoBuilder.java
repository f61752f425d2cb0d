/*
 * Fluent builder for ShareInfo: each setter stores one field and returns the builder for chaining,
 * and build copies the current fields into a new ShareInfo. Unset fields keep Java defaults, null
 * or 0, and imageResourceId has no setter, so it stays 0.
 */
package com.lormetec.apt.service.share;

public class ShareInfoBuilder {
    private int type;
    private String title;
    private String content;
    private String imagePath;
    private int imageResourceId;
    private String url;


    public ShareInfo build() {
        return new ShareInfo(type, title, content, imagePath, imageResourceId, url);
    }

    public ShareInfoBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public ShareInfoBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareInfoBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public ShareInfoBuilder setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    public ShareInfoBuilder setUrl(String url) {
        this.url = url;
        return this;
    }
}

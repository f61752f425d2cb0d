/*
 * Operations BaseReleaseImageFragment calls to clear, pause or resume, and reload images.
 */
package com.xp.lormetec.ui.fragment;

public interface BaseReleaseImageView {
    void setImageNull();

    void startOrstopPlay(boolean stop);

    void updateImage();
}

// Working replacement for the pull-to-refresh library's position indicator
// (com.chanven.commonpulltorefresh.a): where the pulled content stands against the header.
package com.chanven.commonpulltorefresh.a;

public class a_2 {
    private int currentPos;
    private int lastPos;
    private int headerHeight;
    private float ratioOfHeaderHeightToRefresh = 1.2f;

    public void setCurrentPos(int pos) {
        lastPos = currentPos;
        currentPos = pos;
    }

    public int getCurrentPosY() {
        return currentPos;
    }

    public int getLastPosY() {
        return lastPos;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void setHeaderHeight(int height) {
        headerHeight = height;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        ratioOfHeaderHeightToRefresh = ratio;
    }

    public int getOffsetToRefresh() {
        return (int) (headerHeight * ratioOfHeaderHeightToRefresh);
    }

    public boolean isOverOffsetToRefresh() {
        return currentPos >= getOffsetToRefresh();
    }

    public boolean isInStartPosition() {
        return currentPos == 0;
    }
}

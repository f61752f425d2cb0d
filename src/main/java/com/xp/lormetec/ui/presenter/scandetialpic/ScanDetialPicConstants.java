/*
 * Integer codes shared by the picture detail flow: pingback action types for
 * ActionListener.onPingback, which run 1 to 10 and then jump to 74 and 75, plus position and
 * share-kind values.
 */
package com.xp.lormetec.ui.presenter.scandetialpic;

/**
 * 所有统计常量
 */
public interface ScanDetialPicConstants {
    /**
     * Means no position is selected; -1 lies outside every valid list index.
     */
    int POSITION_NONE = -1;
    /**
     * 下载表情（单独下载）
     */
    int PING_PIC_DOWNLOAD = 1;
    /**
     * 收藏（单独收藏）
     */
    int PING_PIC_COLLECT = 2;
    /**
     * 分享表情
     */
    int PING_PIC_SHARE = 3;
    /**
     * 键盘中输入表情(点击"qq，微信，输入表情"按钮)
     */
    int PING_PIC_QQ_INPUT = 4;
    /**
     * 制作(跳转到制作页面)
     */
    int PING_PIC_MAKE = 5;
    /**
     * 主播(发出点赞请求)
     */
    int PING_PIC_PRAISE = 6;
    /**
     * 播放
     */
    int PING_PIC_PLAY = 7;
    /**
     * 取消收藏(单独取消收藏)
     */
    int PING_PIC_COLLECT_CANCEL = 8;
    /**
     * 发布添加列表
     */
    int PING_PIC_ADD = 9;
    /**
     * 发布相关图
     */
    int PING_PIC_RELATED = 10;
    /**
     * 切换字
     */
    int PING_PIC_CHANGE_WORD = 74;
    /**
     * 说句话制作，跳转到制作页面
     */
    int PING_PIC_MAKE_SAY = 75;
    /**
     * -1 means no share kind; the real kinds below start at 1.
     */
    int SHARE_NONE = -1;
    /**
     * 图片
     */
    int SHARE_IMAGE = 1;
    /**
     * gif
     */
    int SHARE_GIF = 2;
}

package com.xp.lormetec.event;

/**
 * The unread-count names of the server's count answer, grouped by the badges that add them up.
 */
public class CountKeys {

    /** New statuses in the square. */
    public static final String[] STATUS_KEYS = {"statusCount"};

    /** New followers, for the mine tab's personal info. */
    public static final String[] FOLLOWER_KEYS = {"followerCount"};

    /** Everything for the user: comments, praises, system messages, followers, friends' statuses, updated collections. */
    public static final String[] FOLLOWER_KEYS_B = {"commentCount", "diggCount", "sysCount", "followerCount",
            "friendStatusCount", "classifyIsUpdate"};

    /** New fans on the personal page. */
    public static final String[] FOLLOWER_KEYS_ALT = {"followerCount"};
}

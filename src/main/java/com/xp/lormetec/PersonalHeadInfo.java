package com.xp.lormetec;

import com.xp.lormetec.http.json.object.SquareUserInfo;

/**
 * The head row of the personal page: the logged-in user with the counts shown under the name.
 * LoginUserInfo is the one that stands in the list.
 */
public interface PersonalHeadInfo {

    boolean isLoggedIn();

    SquareUserInfo getUserInfo();

    /** Pictures used lately. */
    int getLatestUsedCount();

    /** The user's published works. */
    int getWorkCount();
}

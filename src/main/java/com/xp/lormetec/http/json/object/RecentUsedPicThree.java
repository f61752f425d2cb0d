/*
 * Holds a list of PicInfo that starts empty and is filled through the very list the getter
 * returns.
 */
package com.xp.lormetec.http.json.object;

import java.util.ArrayList;
import java.util.List;

public class RecentUsedPicThree extends NormalBaseObj {

    private List<PicInfo> picInfos = new ArrayList<PicInfo>();

    public List<PicInfo> getPicInfos() {
        return picInfos;
    }
}

/*
 * Callbacks sent upward from the adapter and pager: page selection, scroll state, page creation,
 * and item reports with an action code.
 */
package com.xp.lormetec.widget.view.flowviewpager;

import com.xp.lormetec.http.json.object.PicInfo;

public interface PageSelectListener {
    void onPageSelected(int position);

    void onItemReport(int action, PicInfo info);

    void onPageScrollStateChanged(int state);

    void onPageInstantiated(int position);
}

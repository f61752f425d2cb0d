/*
 * Provider variant that makes no requests: it fills the create list with fixed placeholders and
 * reports no counts.
 */
package com.xp.lormetec.nui.presenter.mine;

import java.util.List;

/**
 *
 * 封装Mine 页面的空数据
 * @Title: EmptyMineItemProvider.java
 * @Package com.xp.lormetec.nui.presenter.mine
 */
public class EmptyMineItemProvider extends MineItemProvider
{

    @Override
    public boolean fillCreateExp(List<Object> list)
    {
        // A null list is left untouched; otherwise it becomes "Add" plus three empty objects, four
        // entries in all.
        if (list != null)
        {
            list.clear();
            String title = "Add";
            list.add(title);//以Add开头，然后填充表情包
            list.add(new Object());
            list.add(new Object());
            list.add(new Object());
        }
        return false;
    }

    @Override
    public int[] getWorkCounts(String id)
    {
        // Callers get null here rather than a zeroed array, so they must check before indexing.
        return null;
    }

}

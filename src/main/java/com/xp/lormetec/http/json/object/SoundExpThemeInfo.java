/*
 * One sound expression theme: a title, a new flag, an amount, its list of SoundsWorks and an int
 * array used for its offset in a RecyclerView. getThemeId and getThemeName forward to the base id
 * and the title.
 */
package com.xp.lormetec.http.json.object;

import java.util.List;

public class SoundExpThemeInfo extends NormalBaseObj {

    private String title;
    private boolean isNew;
    private int amount;
    private int[] offsetInRecyclerView;

    private List<SoundsWorks> items;

    public String getTitle() {
        return title;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(List<SoundsWorks> items) {
        this.items = items;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setOffsetInRecyclerView(int[] offsetInRecyclerView) {
        // Keeps the caller's array itself, so later changes to that array show through
        // getOffsetInRecyclerView.
        this.offsetInRecyclerView = offsetInRecyclerView;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isNew() {
        return isNew;
    }

    public List<SoundsWorks> getItems() {
        return items;
    }

    public int[] getOffsetInRecyclerView() {
        return offsetInRecyclerView;
    }

    // The names the views call these by.
    public long getThemeId() {
        return getId();
    }

    public String getThemeName() {
        return getTitle();
    }
}

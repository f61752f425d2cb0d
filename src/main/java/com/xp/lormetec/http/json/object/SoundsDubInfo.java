/*
 * Pairs one dub text string with a selected flag; the flag starts false and only setSelected
 * changes it.
 */
package com.xp.lormetec.http.json.object;

public class SoundsDubInfo extends NormalBaseObj {

    private String dubStr;
    private boolean isSelected;


    public String getDubStr() {
        return dubStr;
    }

    public void setDubStr(String dubStr) {
        this.dubStr = dubStr;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    public boolean isSelected() {
        return isSelected;
    }
}

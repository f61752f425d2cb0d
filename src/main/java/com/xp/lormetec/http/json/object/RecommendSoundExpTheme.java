/*
 * Adds a list of SoundExpThemeInfo to the base recommend theme fields; the list is null until
 * setSoundExpThemeInfoList stores one.
 */
package com.xp.lormetec.http.json.object;

import java.util.List;

public class RecommendSoundExpTheme extends BaseRecommendThemeExpression {

    private List<SoundExpThemeInfo> soundExpThemeInfoList;


    public void setSoundExpThemeInfoList(List<SoundExpThemeInfo> soundExpThemeInfoList) {
        this.soundExpThemeInfoList = soundExpThemeInfoList;
    }

    public List<SoundExpThemeInfo> getSoundExpThemeInfoList() {
        return soundExpThemeInfoList;
    }
}

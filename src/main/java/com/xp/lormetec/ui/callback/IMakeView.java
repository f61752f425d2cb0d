/*
 * Six methods with no parent interface; each takes one boolean named isNew and returns nothing.
 */
package com.xp.lormetec.ui.callback;

public interface IMakeView {

    public void updateMakeGif(boolean isNew);

    public void updateDoutuNew(boolean isNew);

    public void updateWordBiaoqingNew(boolean isNew);

    public void updateSoundPic(boolean isNew);

    public void updateUserWorks(boolean isNew);

    public void updateChangePicNew(boolean isNew);
}

/*
 * Extends IPPicView, so implementers must also provide every member of that interface. On top of
 * it come publish dialog control, GIF stop and replay, getters for the theme, template id,
 * description and public flag, and a GifImageView load callback setter.
 */
package com.xp.lormetec.ui.callback;

import android.os.Handler;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SoundExpThemeInfo;

import java.util.concurrent.atomic.AtomicBoolean;

public interface IMakeVideoView extends IPPicView {

    public void showDialog();

    public void closePublishDialog();

    public String getPicLocalPath(String from);

    public long getRecordTime();

    public void showPublishDialog();

    @Override
    public void hideLoadingDialog();

    /**
     * Takes an AtomicBoolean, a mutable flag object that caller and implementer both hold,
     * alongside a String that says where the image comes from.
     */
    public void loadImage(AtomicBoolean loadFinish, String from);

    public PicInfo getPicInfo();

    public SoundExpThemeInfo getChoosedTheme();

    /**
     * The template id is a long here, while IRecordView.makeSuccess reports one as an int.
     */
    public long getTempleId();

    public String getDescription();

    public int isPublic();

    public boolean needSave();

    public void stopGif();

    public void replayGif();

    public void publishVideo();

    public void showPublishView();

    public void reSetAction();

    public void updatePublishDialog(boolean isPublic);

    public void showNetErrTost();

    public void setLoadCallback(GifImageView.LoadCallback l);

    public Handler getHandler();

    public void showVoiceChangeView();

    public void backToChooseList();
}

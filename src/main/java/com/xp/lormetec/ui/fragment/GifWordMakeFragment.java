/*
 * Adds a panel of up to six GIF thumbnails of word templates to the word-making screen.
 * loadSuggest sizes them to a third of the screen width and fills them from
 * WordJsonDataClient.getShuffledWords for the current classify id. Tapping a thumbnail switches
 * the editor to that template through changeModel; when needSaveCurPic(true) is true, a
 * confirmation dialog comes first. changeModel reloads the suggestions 500 ms later. The classify
 * id is saved with the instance state; on restore the client cache is re-initialised through
 * ExecuteFactory instead of loading suggestions. loadSuggest needs givArray, which addView
 * creates.
 */
package com.xp.lormetec.ui.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.WordJsonDataClient;
import com.xp.lormetec.http.json.object.WordModel;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.fragment.abs.BaseWordMakeFragment;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.DialogUtils;

import java.util.List;

public class GifWordMakeFragment extends BaseWordMakeFragment
{
    /**
     * Six slots in layout order; a slot's index is also its entry's index in mRecommadList.
     */
    private GifImageView[] givArray;
    /**
     * The latest shuffled list, replaced on each loadSuggest; changeModel reads the tapped slot's
     * entry from it by index.
     */
    private List<WordModel> mRecommadList;
    private void changeModel(int pos)
    {
        // An index past the list is ignored; for example, with 4 entries, pos 5 does nothing.
        if(mRecommadList != null && mRecommadList.size() > pos)
        {
            final WordModel model = mRecommadList.get(pos);
            showPreviewPic(model.getPath(), model);
            setWordModel(model, 2);
            setLimit();
            resetHistory();
            pingbackHere(14);
            mStartTime = SystemClock.uptimeMillis();
            // The suggestions reload 500 ms later on the activity handler with the new model's id,
            // so the grid reshuffles after the switch; without a handler no reload happens.
            if (((BaseActivity) mContext).getHandler() != null)
            {
                ((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (model != null) {
                            loadSuggest(model.getId());
                        }
                    }
                }, 500);
            }
        }
    }

    @Override
    protected void addView(LayoutInflater inflater, ViewGroup container)
    {
        View view = inflater.inflate(R.layout.view_gif_word_make, container, false);
        mFLEditArea.addView(view);
        // Six fixed slots matching the six view ids below.
        givArray = new GifImageView[6];
        givArray[0] = (GifImageView)view.findViewById(R.id.giv_word_0);
        givArray[1] = (GifImageView)view.findViewById(R.id.giv_word_1);
        givArray[2] = (GifImageView)view.findViewById(R.id.giv_word_2);
        givArray[3] = (GifImageView)view.findViewById(R.id.giv_word_3);
        givArray[4] = (GifImageView)view.findViewById(R.id.giv_word_4);
        givArray[5] = (GifImageView)view.findViewById(R.id.giv_word_5);
        for (int i = 0; i < givArray.length; i++)
        {
            GifImageView giv = givArray[i];
            // Only slots visible right after inflation get a click listener; a slot hidden then
            // stays without one even if loadSuggest shows it later.
            if(giv.getVisibility() == View.VISIBLE)
            {
                giv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Both branches find the clicked view's index by identity; on the dialog
                        // path the switch happens only on OK.
                        if (needSaveCurPic(true)) {
                            DialogUtils.DialogListener listener = new DialogUtils.DialogListener() {
                                @Override
                                public void onOk() {
                                    closeExitDialog();
                                    for(int i = 0; i < givArray.length; i++) {
                                        if(v == givArray[i]) {
                                            changeModel(i);
                                            break;
                                        }
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    closeExitDialog();
                                }
                            };
                            showExitDialog(R.string.change_make_word_pic_note, listener);
                        } else {
                            for(int i = 0; i < givArray.length; i++) {
                                if(v == givArray[i]) {
                                    changeModel(i);
                                    break;
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState != null)
        {
            // Defaults to -1, so a restored bundle without the key skips the cache init.
            final long classid = savedInstanceState.getLong("EDIT_WORD_MODEL_CLASSIFY_ID", -1);
            ExecuteFactory.execute(new Runnable() {
                @Override
                public void run() {
                    if (classid >= 0) {
                        // The client is fetched by key 69 and cast to WordJsonDataClient.
                        WordJsonDataClient client = (WordJsonDataClient) DataClientManager.getInstance().getClient(69);
                        client.initCache(classid);
                    }
                }
            });
        }
        else
        {
            // A fresh start loads suggestions for the current model; the restore path does not
            // load them here.
            loadSuggest(mWordModel.getId());
        }
    }

    public void onRecommandDataReceived()
    {
        // Refills the slots for the current model's id once recommendation data has arrived.
        loadSuggest(mWordModel.getId());
    }
    public void loadSuggest(final int id)
    {
        // Each slot is square: (screenWidth - spacing) / 3, e.g. 1080 and 30 gives 350 px; integer
        // division drops any remainder.
        int width = (ScreenUtils.screenWidth - mContext.getResources().getDimensionPixelSize(R.dimen.make_word_data_item_space)) / 3;

        for (int i = 0; i < givArray.length; i++)
        {
            GifImageView civ = givArray[i];
            civ.getLayoutParams().height = width;
            civ.getLayoutParams().width = width;
        }

        if (mRecommadList != null)
        {
            // The old list is cleared and dropped before the new lookup; if the lookup returns
            // null, the slots keep their old images and visibility.
            mRecommadList.clear();
            mRecommadList = null;

        }
        final long classid = mWordModel.getFirstClassifyId();
        mRecommadList = WordJsonDataClient.getShuffledWords(classid, id);
        if(mRecommadList != null)
        {

            int size = mRecommadList.size();
            DebugLog.log("BaseWord", "id: " + id + " RecommadList size : " + size);
            int i = 0;
            // Fills slots in order up to six. Slots beyond the list size are made INVISIBLE,
            // keeping their space, and filled slots are made visible again. A null entry leaves
            // its slot's previous image.
            for (; i < size && i < givArray.length; i++)
            {
                givArray[i].setVisibility(View.VISIBLE);
                WordModel data = mRecommadList.get(i);
                if (data != null)
                {
                    mImageLoader.loadImage(data.getPath(), givArray[i], ImageView.ScaleType.FIT_CENTER);
                }
            }
            for (; i < givArray.length; i++)
            {
                GifImageView civ = givArray[i];
                civ.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // onActivityCreated reads this id back on restore.
        outState.putLong("EDIT_WORD_MODEL_CLASSIFY_ID", mWordModel.getFirstClassifyId());
    }
    public void stopGifPlay(boolean stop)
    {
        // Does nothing before addView creates the array; otherwise it pauses or resumes every
        // slot, including hidden ones.
        if(givArray != null)
        {
            for(int i = 0; i < givArray.length; i++)
            {
                GifImageView giv = givArray[i];
                giv.setPaused(stop);
            }
        }
    }
}

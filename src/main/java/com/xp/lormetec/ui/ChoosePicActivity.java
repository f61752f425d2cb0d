/*
 * Picture picker that shows a ChoosePicFragment and keeps a "current/max" counter in its header.
 * onCreate reads the limits, type, album index and earlier selection from the Intent and passes
 * them to the fragment. The counter stays in sync through the fragment's OnPicActionListener
 * callbacks. OK returns the selected and unselected lists with RESULT_OK, and cancel finishes
 * without a result; both then clear LocalPhotoHandler. System back is handed to the fragment's
 * clickBack. Album results either close the picker or switch the fragment to the chosen album.
 */
package com.xp.lormetec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.local.data.LocalPhotoHandler;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.fragment.ChoosePicFragment;
import com.xp.lormetec.ui.presenter.picchoose.ChoosePicConstants;
import com.xp.lormetec.ui.presenter.picchoose.IChoosePicPresenter;

import java.util.HashMap;

public class ChoosePicActivity extends AppBaseActivity
{
    private static final String TAG = "PicChooseActivity";
    protected ImageView mIVBack;
    private TextView mTVNumIndex;
    private TextView mTVOk;
    protected TextView mTVTitle;
    protected RelativeLayout mRLBottom;
    private TextView mTVCancel;
    private TextView mTVVedioNote;
    protected RelativeLayout mRLAll;
    /**
     * The defaults 1 and 0 apply when the Intent carries no extras, so the header then reads
     * "0/1".
     */
    private int mMaxNum = 1;
    protected int mCurNum = 0;
    private long id;
    protected ChoosePicFragment mChoosePicFragment;
    private int mType;
    private int mAlbumIndex;
    /**
     * Stays null when the extra is missing, and is passed on to the fragment as it is.
     */
    private HashMap<String, PicInfo> mHasSelectedPicMap;

    private void findViews()
    {
        mRLAll = (RelativeLayout) findViewById(R.id.rl_all);
        mIVBack = (ImageView) findViewById(R.id.iv_back);
        mTVTitle = (TextView) findViewById(R.id.tv_page_title);
        mTVTitle.setText("");
        mTVNumIndex = (TextView) findViewById(R.id.tv_num_index);
        mTVOk = (TextView) findViewById(R.id.tv_ok);
        mRLBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        // The bottom bar starts hidden; getBottomView lets other code show it.
        mRLBottom.setVisibility(View.GONE);
        mRLBottom.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
        {
            @Override
            public void onSystemUiVisibilityChange(int visibility)
            {

            }
        });
        // The view with id tv_title_attention serves as the cancel button, with its text replaced
        // by the cancel string.
        mTVCancel = (TextView) findViewById(R.id.tv_title_attention);
        mTVCancel.setText(getString(R.string.cancel_str));
        mTVVedioNote = (TextView) findViewById(R.id.tv_vedio_note);
    }

    private void initFragment()
    {
        mChoosePicFragment = new ChoosePicFragment();
        // The ints are copied by value at this moment, so initFragment has to run after dealBundle
        // has filled them.
        mChoosePicFragment.setChooseType(mType, mMaxNum, mCurNum, id);
        mChoosePicFragment.setAlbumIndex(mAlbumIndex);
        mChoosePicFragment.setSelectedPicMap(mHasSelectedPicMap);
        mChoosePicFragment.setOnPicActionListener(new IChoosePicPresenter.OnPicActionListener()
        {
            @Override
            public void onEmptyPics()
            {
                mCurNum = 0;
            }

            @Override
            public void onPicDelete()
            {
                // Each delete or add moves the counter by one and redraws it, with no bounds check
                // here. For example, with max 3 and current 2, an add gives "3/3".
                mCurNum--;
                setNumIndex();
            }

            @Override
            public void onPicAdd()
            {
                mCurNum++;
                setNumIndex();
            }

            @Override
            public void onThisPicSelected(int size)
            {
                // The selection size from the fragment decides whether OK is enabled.
                initOkBtn(size);
            }
        });
        showModelFragment(mChoosePicFragment, R.id.fl_fragment);
    }

    public void clickCancel()
    {
        if (!isFinishing())
        {
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
        // The shared photo data is cleared even when the activity was already finishing.
        LocalPhotoHandler.getInstance().clearAll();
    }

    public void clickOk()
    {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        // instanceof is false for null, so this also protects against a fragment that was never
        // created; the bundle is then returned empty.
        if (mChoosePicFragment instanceof ChoosePicFragment)
        {
            // Result keys: whoever handles RESULT_OK must read exactly these names.
            bundle.putSerializable("choose_pic_list", mChoosePicFragment.getSelectedPics());
            bundle.putSerializable("unchoose_pic_list", mChoosePicFragment.getUnSelectedPics());
        }
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        if (!isFinishing())
        {
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
        LocalPhotoHandler.getInstance().clearAll();
    }

    protected void dealBundle(Intent intent)
    {
        if (intent != null)
        {
            Bundle bundle = intent.getExtras();
            if (bundle != null)
            {
                // Keys must match the sender's spelling exactly, including
                // "curren_choose_pic_num"; a mismatch silently gives the defaults.
                mMaxNum = bundle.getInt("max_choose_pic_num", 1);
                mCurNum = bundle.getInt("curren_choose_pic_num", 0);
                id = bundle.getLong("id", -1);
                mType = bundle.getInt("pic_type", 1);
                mAlbumIndex = bundle.getInt("album_index", 0);
                // The cast is unchecked for the generic types, and the result is null when the
                // extra is absent.
                mHasSelectedPicMap = (HashMap<String, PicInfo>) bundle.getSerializable("has_selected_pic_map");
            }
        }
    }

    public RelativeLayout getBottomView()
    {
        return mRLBottom;
    }

    public TextView getCancelView()
    {
        return mTVCancel;
    }

    public TextView getNumIndexView()
    {
        return mTVNumIndex;
    }

    @Override
    public View getRootView()
    {
        return mRLAll;
    }

    public TextView getTitleView()
    {
        return mTVTitle;
    }

    public void initOkBtn(int size)
    {
        // Zero or a negative size disables OK.
        if (size > 0)
        {
            mTVOk.setEnabled(true);
        } else
        {
            mTVOk.setEnabled(false);
        }
    }

    protected void initViews()
    {
        mIVBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        mTVOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                clickOk();
            }
        });
        mTVCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                clickCancel();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log(TAG, DebugLog.isDebug() ? "resultCode = " + resultCode : "");
        // Only the album request is handled. CLOSE_ALBUM_NOTHING closes this picker as well, and
        // CLOSE_ALBUM_CHOOSE_ALBUM carries an album index to switch the grid to. Other results are
        // ignored.
        if (requestCode == ChoosePicConstants.START_ALBUM_REQUEST_CODE)
        {
            if (resultCode == ChoosePicConstants.CLOSE_ALBUM_NOTHING)
            {
                finish();
                overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
            } else if (resultCode == ChoosePicConstants.CLOSE_ALBUM_CHOOSE_ALBUM && data != null)
            {
                Bundle bundle = data.getExtras();
                if (bundle != null)
                {
                    // Defaults to album 0 when the result lacks the key; the field is updated so
                    // later code sees the chosen album.
                    mAlbumIndex = bundle.getInt("album_index", 0);
                    onAlbumSelected(mAlbumIndex);
                }
            }
        }
    }

    /**
     * Sets the new index on the fragment and then calls updateAdapter so the grid reloads for that
     * album.
     */
    protected void onAlbumSelected(int index)
    {
        if (mChoosePicFragment instanceof ChoosePicFragment)
        {
            mChoosePicFragment.setAlbumIndex(index);
            mChoosePicFragment.updateAdapter();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back does not finish this screen directly; the fragment decides, and with no fragment
        // the press does nothing.
        if (mChoosePicFragment instanceof ChoosePicFragment)
        {
            mChoosePicFragment.clickBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_choose);
        // Clearing the window background leaves the layout to paint the whole screen.
        getWindow().setBackgroundDrawable(null);
        findViews();
        initViews();
        // Parsing sits between initViews and initFragment, because both initFragment and
        // setNumIndex read the parsed values.
        dealBundle(getIntent());
        initFragment();
        setNumIndex();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        DebugLog.log(TAG, DebugLog.isDebug() ? "onDestroy" : "");
        // Runs on every destroy, whether the picker ended with OK, cancel or an album close.
        AlbumActivity.needDestroyAlbumInfo();
    }

    /**
     * Both state callbacks are empty and skip super, so nothing is restored here, and onCreate
     * rebuilds everything from the Intent.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
    }

    public void setCurNum(int mCurNum)
    {
        // Does not redraw the counter, so call setNumIndex afterwards to show the new value.
        this.mCurNum = mCurNum;
    }

    public void setNumIndex()
    {
        // With current 2 and max 5 the text reads "2/5" and the view is not selected. At 5 of 5
        // the selected state turns on, which the view's styling can use.
        mTVNumIndex.setText(mCurNum + "/" + mMaxNum);
        if (mCurNum == mMaxNum)
        {
            mTVNumIndex.setSelected(true);
        } else
        {
            mTVNumIndex.setSelected(false);
        }
    }

    public void showVedioNote(int height)
    {
        // The height is only tested for being zero or negative. In that case the bottom margin is
        // set to 0 on the existing params, and a positive height is not applied anywhere.
        if (height <= 0)
        {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTVVedioNote.getLayoutParams();
            params.bottomMargin = 0;
        }
        mTVVedioNote.setVisibility(View.VISIBLE);
    }
}

/*
 * Hosts a two-page ViewPager whose pages are a LetuPeituFragment and a LetuBiaoqingFragment, both
 * created with this fragment and linked together. The inner ImagePagerAdapter serves those two
 * instances and keeps its own selected position. The play, image and clearing methods consult that
 * position to treat the selected page differently from the other. The adapter exists only after
 * onCreateView; until then refreshData, startOrstopPlay, updateImage and setNoSelectedNull do
 * nothing. Visit reports go through pingbackHere, which snapshots state and hands it to
 * TaskExecutor, and onHiddenChanged sends one only after onResume has run.
 */
package com.xp.lormetec.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.log.Logger;
import com.xp.lormetec.drawable.cache.ImageFetcher;
import com.xp.lormetec.http.json.JsonManager;
import com.xp.lormetec.http.json.ServerConfig;
import com.xp.lormetec.ui.ViewAnimation;
import com.xp.lormetec.ui.fragment.abs.BaseFragment;
import com.xp.lormetec.ui.fragment.abs.BaseRecyclerFragment;
import com.xp.lormetec.utils.TaskExecutor;
import com.xp.lormetec.widget.view.SearchView;
import com.xp.lormetec.widget.view.widget.BottomLineTextView;

import java.lang.ref.WeakReference;

public class NewLetuFragment extends BaseFragment implements SearchView.SearchViewFinishListener {

    final static String TAG = NewLetuFragment.class.getSimpleName();

/**
 * Inner, non-static class, so getItem reads the outer fragment's child fields; mSelectedPosi is
 * separate from the ViewPager's current item and changes only through setSelectedPosi.
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private int mSelectedPosi = 0;

    public void setSelectedPosi(int position) {
        mSelectedPosi = position;
    }

    public int getSelectedPosi() {
        return mSelectedPosi;
    }

    public ImagePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int i) {
        // Index 0 returns mPeituFragment and every other index mBiaoqingFragment; the same two
        // instances are returned on each call.
        Fragment fragment = null;
        if (i == 0) {
            fragment = mPeituFragment;
        } else {
            fragment = mBiaoqingFragment;
        }
        return fragment;
    }
}

PopupWindow mSearchPopWin;
FrameLayout mFLAll;

private ImageFetcher mImageFetcher;

ViewPager mViewPager;
ImagePagerAdapter mAdapter;

private RelativeLayout mRLTop;

BottomLineTextView mTVPeitu;
BottomLineTextView mTVBiaoqing;
private ImageView mIVSearch;

ViewAnimation mViewAnimation;

/**
 * Set by setOnShowHideListener; being weak, the listener must be kept alive elsewhere.
 */
WeakReference<BaseRecyclerFragment.OnShowHideListener> mReferenceListener;
/**
 * One listener object is registered on both child fragments in onActivityCreated.
 */
private BaseRecyclerFragment.OnShowHideListener mShowHideListener = new NewLetuShowHideListener(this);

private ViewPager.OnPageChangeListener listener = new NewLetuPageChangeListener(this);

/**
 * 是否需要上报
 */
private boolean mShouldPingback = false;

/**
 * 记录是否已经进入过配图页
 */
private boolean mIsPeituVisited = false;
/**
 * Both children exist from field initialisation, and the constructor then passes mBiaoqingFragment
 * to mPeituFragment, so the link is in place before any lifecycle call.
 */
private LetuPeituFragment mPeituFragment = new LetuPeituFragment();
private LetuBiaoqingFragment mBiaoqingFragment = new LetuBiaoqingFragment();

public NewLetuFragment() {
    mPeituFragment.setBiaoqingFragment(mBiaoqingFragment);
}

public LetuPeituFragment getLetuPeituFragment() {
    return mPeituFragment;
}

public LetuBiaoqingFragment getLetuBiaoqingFragment() {
    return mBiaoqingFragment;
}

public View getBluredView() {
    if (mPeituFragment != null) {
        return mPeituFragment.getRootView();
    }
    return null;
}

public void refreshData() {
    if (mAdapter != null) {

        // Per child: an empty adapter triggers a full beginRefresh, a non-empty one only redraws
        // its items, and a child without an adapter is skipped.
        if (mPeituFragment != null) {
            if (mPeituFragment.getAdapter() != null) {
                if (mPeituFragment.getAdapter().getItemCount() == 0) {
                    mPeituFragment.beginRefresh();
                } else {
                    mPeituFragment.getAdapter().notifyDataSetChanged();
                }

            }
        }
        if (mBiaoqingFragment != null) {

            if (mBiaoqingFragment.getAdapter() != null) {
                if (mBiaoqingFragment.getAdapter().getItemCount() == 0) {
                    mBiaoqingFragment.beginRefresh();
                } else {
                    mBiaoqingFragment.getAdapter().notifyDataSetChanged();
                }

            }
        }

    }
}

public void startOrstopPlay(boolean enable) {
    // This check guards the whole if/else. Stopping stops only the selected page and passes true
    // to the other; starting passes true to both. For example, with page 1 selected,
    // startOrstopPlay(false) gives mBiaoqingFragment false and mPeituFragment true.
    if (mAdapter != null)
        if (!enable) {
            if (mAdapter.getSelectedPosi() == 0) {
                if (mPeituFragment != null) {
                    mPeituFragment.startOrstopPlay(enable);
                }
                if (mBiaoqingFragment != null) {
                    mBiaoqingFragment.startOrstopPlay(true);
                }
            } else {
                if (mBiaoqingFragment != null) {
                    mBiaoqingFragment.startOrstopPlay(enable);
                }
                if (mPeituFragment != null) {
                    mPeituFragment.startOrstopPlay(true);
                }
            }
        } else {
            if (mPeituFragment != null) {
                mPeituFragment.startOrstopPlay(enable);
            }
            if (mBiaoqingFragment != null) {
                mBiaoqingFragment.startOrstopPlay(enable);
            }
        }
}

public void setImageNull() {
    // Only mPeituFragment also has show-page execution turned off; updateImage turns it back on.
    if (mPeituFragment != null) {
        mPeituFragment.setImageNull();
        mPeituFragment.setExecuteShowPage(false);
    }
    if (mBiaoqingFragment != null) {
        mBiaoqingFragment.setImageNull();
    }
}

public void updateImage() {
    if (mAdapter != null)
        if (mAdapter.getSelectedPosi() == 0) {
            if (mPeituFragment != null) {
                mPeituFragment.updateImage();
                mPeituFragment.setExecuteShowPage(true);
            }
            if (mBiaoqingFragment != null) {
                mBiaoqingFragment.updateImage();
            }
        } else {
            if (mBiaoqingFragment != null) {
                mBiaoqingFragment.updateImage();
            }
            if (mPeituFragment != null) {
                mPeituFragment.updateImage();
                mPeituFragment.setExecuteShowPage(true);
            }
        }
}

public void setNoSelectedNull() {
    if (mAdapter != null)
        if (mAdapter.getSelectedPosi() == 0) {
            if (mBiaoqingFragment != null) {
                mBiaoqingFragment.setImageNull();
            }
        } else {
            if (mPeituFragment != null) {
                mPeituFragment.setImageNull();
            }
        }
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_letu_new, container, false);
    mFLAll = (FrameLayout) view.findViewById(R.id.ll_all);
    mRLTop = (RelativeLayout) view.findViewById(R.id.rl_top);
    mRLTop.setBackgroundResource(R.color.letu_title_bg_color);
    mRLTop.setOnClickListener(new NewLetuTopClickListener(this));
    view.findViewById(R.id.view_fenge).setVisibility(View.GONE);
    mViewAnimation = new ViewAnimation(mRLTop);
    mTVPeitu = (BottomLineTextView) view.findViewById(R.id.tv_peitu);
    mTVPeitu.setTextColor(Color.WHITE);
    mTVPeitu.getPaint().setFakeBoldText(true);
    mTVPeitu.setLineColor(Color.WHITE);
    mTVBiaoqing = (BottomLineTextView) view.findViewById(R.id.tv_biaoqing);
    mTVBiaoqing.setTextColor(Color.WHITE);
    mTVBiaoqing.getPaint().setFakeBoldText(true);
    mTVBiaoqing.setLineColor(Color.WHITE);
    mIVSearch = (ImageView) view.findViewById(R.id.iv_search);
    mViewPager = (ViewPager) view.findViewById(R.id.vp_fragment);
    // FragmentStatePagerAdapter saves and restores page fragment state through the manager given
    // here.
    mAdapter = new ImagePagerAdapter(getSupportFragmentManager());
    mViewPager.setAdapter(mAdapter);
    mViewPager.addOnPageChangeListener(listener);
    mIVSearch.setOnClickListener(new NewLetuSearchClickListener(this));
    // Tab 0 starts selected; onActivityCreated moves both tab and page to 1 when the server config
    // puts biaoqing first.
    mTVPeitu.setSelected(true);
    mTVPeitu.setOnClickListener(new NewLetuPeituTabClickListener(this));
    mTVBiaoqing.setOnClickListener(new NewLetuBiaoqingTabClickListener(this));
    return view;
}

@Override
public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    mPeituFragment.addOnShowHideListener(mShowHideListener);
    mBiaoqingFragment.addOnShowHideListener(mShowHideListener);
    // getConfig(9) must return a non-null ServerConfig here or this cast and call fail. Only the
    // page-0 branch reports a visit at this point.
    ServerConfig config = (ServerConfig) JsonManager.getInstance().getConfig(9);
    if (config.isBiaoqingFirst()) {
        mTVBiaoqing.setSelected(true);
        mTVPeitu.setSelected(false);
        mAdapter.setSelectedPosi(1);
        mViewPager.setCurrentItem(1);
    } else {
        mViewPager.setCurrentItem(0);
        pingbackHere(1);
    }
}

@Override
public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);

    Logger.log("PingbackUtil", "letu hidden: " + hidden + " should : " + mShouldPingback);
    // mShouldPingback is only ever set to true, in onResume, so each un-hide after the first
    // resume reports with source 1.
    if (!hidden && mShouldPingback) {
        pingbackHere(1);
    }
}

@Override
public void onResume() {
    super.onResume();
    Logger.log(TAG, "onResume");
    // A search popup still showing on resume has its content view, which must be a SearchView,
    // reset.
    if (mSearchPopWin != null && mSearchPopWin.isShowing()) {
        Logger.log(TAG, "openKeyboard");
        ((SearchView) mSearchPopWin.getContentView()).scheduleReset();
    }
    mShouldPingback = true;
}

@Override
public void onStop() {
    super.onStop();
    // Calls showTop on the animation built around mRLTop so the top bar is shown again after a
    // stop.
    mViewAnimation.showTop();
}

public void setImageFetcher(ImageFetcher imageFetcher) {
    this.mImageFetcher = imageFetcher;
    // The same fetcher is handed to both children.
    mPeituFragment.setImageFetcher(mImageFetcher);
    mBiaoqingFragment.setImageFetcher(mImageFetcher);
}

ImagePagerAdapter getImagePagerAdaper() {
    return mAdapter;
}

final NewLetuFragment get() {
    return this;
}

public void setOnShowHideListener(BaseRecyclerFragment.OnShowHideListener listener) {
    // A null listener is ignored and the previous reference kept.
    if (null != listener) {
        mReferenceListener = new WeakReference<BaseRecyclerFragment.OnShowHideListener>(listener);
    }
}

@Override
public void onSearchViewFinish() {
    Logger.log(TAG, "onSearchViewFinish");
    // The content view is emptied before dismissing, and clearing the field makes a repeated call
    // do nothing.
    if (mSearchPopWin != null) {
        Logger.log(TAG, "onSearchViewFinish : mSearchPopWin != null");
        View view = mSearchPopWin.getContentView();
        if (view != null) {
            if (view instanceof ViewGroup) {
                ((ViewGroup) view).removeAllViews();
            }
        }
        mSearchPopWin.dismiss();
        mSearchPopWin = null;
    }
}

@Override
public void onDestroy() {
    // 不管退出时的搜索框属于什么状态都置为初始状态
    onSearchViewFinish();
    super.onDestroy();
}

public void pingbackHere(final int source) {
    // Values are captured on the calling thread before the task runs, so later page changes do not
    // alter this report.
    final boolean isHide = isHidden();
    final int position = mAdapter.getSelectedPosi();
    // 上报的是更新前的访问状态
    final boolean isVisited = mIsPeituVisited;
    // The flag is set only when position 0 is reported. Trace: a first call at position 1 sends
    // isVisited false and keeps the flag false; a later call at position 0 sends false and then
    // sets it; every call after that sends true.
    if (!isVisited) {
        if (position == 0) {
            mIsPeituVisited = true;
        }
    }
    TaskExecutor.execute(new NewLetuPingbackTask(this, source, isHide, position, isVisited));
}

}

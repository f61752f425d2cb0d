/*
 * Shows sound-expression templates as one tabbed ViewPager page per sort, after the presenter
 * delivers the sort list through showSortInfo or reports a failure through getSortFail. Each sort
 * becomes a title plus a SoundsExpTagFragment, held in two parallel lists that the pager adapter
 * reads. A selected index kept in the adapter decides which fragment receives play, pause, refresh
 * and selection calls. The upload button opens a picture picker; the first picked picture is
 * uploaded, and on success the returned templates get the static topic and open the record screen.
 * A one-time guide overlay can be laid over the root frame.
 */
package com.xp.lormetec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SortInfo;
import com.xp.lormetec.http.json.object.SoundsExpTemplates;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.ISoundExpListView;
import com.xp.lormetec.ui.fragment.SoundsExpTagFragment;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.ui.presenter.MakeFragmentPresenter;
import com.xp.lormetec.ui.presenter.WordMakeSortPresenter;
import com.xp.lormetec.ui.presenter.publish.SquarePublishPresenter;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.SharedPreferencesUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.tugele.utils.stat.EditorPingback;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SoundsExpListActivity extends AppBaseActivity implements View.OnClickListener, ISoundExpListView{
    private final String TAG = "SoundsExpListActivity";
    public static final String KEY_FROM_PAGE = "KEY_FROM_PAGE";
    /**
     * Static, so it is shared by every instance; uploadMaterialSucc attaches it to the uploaded
     * templates, and onDestroy and onBackPressed clear it to null.
     */
    public static SoundsWorks.Subject nowSubject;  // 用于维护话题相关信息
    private ImageView mIVBack;
    private TextView mTVTitle;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Parallel to mFragments: index i of both lists belongs to the same non-null SortInfo, so the
     * tab titles line up with the pages.
     */
    private ArrayList<String> mTitles;
    private SoundsExpPagerAdapter mFragmentAdapter;
    private ImageView mIVAdd; // 上传素材

    private WordMakeSortPresenter mWordMakeSortPresenter; // 更新数据的

    private ArrayList<SoundsExpTagFragment> mFragments;

    private FrameLayout mFLRoot;

    public static final String SELECT_SORT_ID = "SELECT_SORT_ID";
    /**
     * Comes from the launching intent's SELECT_SORT_ID extra, or from onNewIntent; it takes
     * precedence over the presenter's default id in selectSort.
     */
    private String selectSortId; //选中的分类id
    private List<SortInfo> sortInfoList;

    private FrameLayout mFlNoData;
    private NoContentHolderView mNoNetView;
    private NoContentHolderView mNoServerView;

    // 引导
    private View mRLGuide;
    private View mViewGif;

    /**
     * Pauses image loading and the current page's playback while the user drags, resumes both when
     * the pager settles, and moves the selection when a page is chosen.
     */
    protected ViewPager.OnPageChangeListener mOnPagerChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // State 0 is ViewPager's idle state and 1 its dragging state; state 2 (settling) falls
            // through both branches and changes nothing.
            if(arg0 == 0){
                if (mImageLoader != null){
                    mImageLoader.setPauseWork(false);
                }
                startOrstopPlay(false);
            }else if(arg0==1){
                if (mImageLoader != null){
                    mImageLoader.setPauseWork(true);
                }
                startOrstopPlay(true);
            }
        }

        @Override
        public void onPageSelected(int arg0) {
            // Updated first so getCurrentChooseFragment and the play and refresh calls resolve to
            // the newly shown page.
            mFragmentAdapter.selectedPosition=arg0;
            mTabLayout.setCurrentTab(arg0);
            setSelectedPage(arg0);
        }
    };

    private void findViews() {
        mFLRoot = (FrameLayout) findViewById(R.id.fl_all);
        mIVBack = (ImageView) findViewById(R.id.iv_back);
        mTVTitle = (TextView) findViewById(R.id.tv_page_title);
        mTabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);
        mTabLayout.setFillViewport(true);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mFlNoData = (FrameLayout) findViewById(R.id.fl_no_data);
        // Setting a listener, even a null one, makes the view clickable, so the empty-state
        // container consumes taps instead of passing them to the pager beneath it.
        mFlNoData.setOnClickListener(null);

        mIVAdd = (ImageView) findViewById(R.id.iv_report);
        // The cast requires this button's parent to be a RelativeLayout; WRAP_CONTENT lets the
        // upload_material drawable set in initViews decide the size.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIVAdd.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mIVAdd.setLayoutParams(layoutParams);
    }

    private void initViews() {
        mTVTitle.setText(getString(R.string.sounds_exp_title));

        mIVBack.setOnClickListener(this);

        mIVAdd.setImageResource(R.drawable.upload_material);
        mIVAdd.setVisibility(View.VISIBLE);
        mIVAdd.setOnClickListener(this);

        mFragmentAdapter = new SoundsExpPagerAdapter(getSupportFragmentManager());
    }

    private void initData() {
        mTitles = new ArrayList<>();
        mFragments = new ArrayList<>();
        // The presenter answers through showSortInfo or getSortFail; the loading dialog shown next
        // is hidden in both.
        mWordMakeSortPresenter = new WordMakeSortPresenter(this, this, 2);
        mWordMakeSortPresenter.getSortInfo();
        showLoadingDialog();
    }


    @Override
    public void showSortInfo(List<SortInfo> sortInfoList) {
        showPagerView(sortInfoList);
        mFlNoData.setVisibility(View.GONE);
        hideLoadingDialog();
    }

    private void showPagerView(List<SortInfo> sortInfoList) {

        // The list is kept so selectSort can map a sort id to a page; it may hold null entries,
        // which get neither a title nor a fragment.
        this.sortInfoList = sortInfoList;
        if(this.sortInfoList != null && this.sortInfoList.size() > 0){
            for(SortInfo sortInfo : this.sortInfoList){
                if(sortInfo != null){
                    mTitles.add(sortInfo.getSortName());
                    // The sort id must parse as a decimal integer, or Integer.parseInt throws
                    // NumberFormatException. New entries are appended to the lists built in
                    // initData.
                    SoundsExpTagFragment fragment = SoundsExpTagFragment.newInstance(Integer.parseInt(sortInfo.getSortId()));
                    mFragments.add(fragment);
                }
            }
        }

        // With no usable sort the adapter is never attached, so the pager stays empty.
        if(mTitles != null && mTitles.size() > 0) {
            mFragmentAdapter.setTitles(mTitles);
            mFragmentAdapter.setFragments(mFragments);
            mViewPager.setAdapter(mFragmentAdapter);
            mViewPager.setOnPageChangeListener(mOnPagerChangeListener);
            mTabLayout.setViewPager(mViewPager);
            // Keeps every page alive rather than rebuilding it off screen; with one page the limit
            // is 0, which ViewPager raises to its minimum of 1.
            mViewPager.setOffscreenPageLimit(mFragments.size() - 1);
            selectSort();
        }
    }

    /**
     * Picks the page for selectSortId, else the presenter's default id, else the first page, and
     * does nothing until titles, sorts and fragments exist.
     */
    private void selectSort() {
        if(mTitles == null || mTitles.size() <= 0){
            return;
        }
        if(sortInfoList == null || sortInfoList.size() <= 0){
            return;
        }
        if(mFragments == null){
            return;
        }
        String sId = null;
        if(!StringUtils.isEmpty(selectSortId)){
            sId = selectSortId;
        }else if(!StringUtils.isEmpty(mWordMakeSortPresenter.getDefaultClassifiedId())){ //取默认值
            sId = mWordMakeSortPresenter.getDefaultClassifiedId();
        }
        if(!StringUtils.isEmpty(sId)){
            int page = 0;
            // The page counter skips null sorts just as showPagerView did, so it matches fragment
            // indices. Example: sorts [id "3", null, id "7"] with sId "7" give page 1, which is
            // the fragment for "7".
            for(int i=0; i< sortInfoList.size();i++){
                SortInfo sortInfo = sortInfoList.get(i);
                if(sortInfo == null){
                    continue;
                }
                if(sId.equals(sortInfo.getSortId())){
                    // The bounds check guards against a sort list that has more entries than
                    // fragments were built for.
                    if(page < mFragments.size()){
                        choosePage(page);
                        return;
                    }
                }
                page++;
            }
        }
        // Reached when no id is known or none matches, so the first tab is shown.
        choosePage(0);
    }

    /**
     * 选择第几页
     * @param position
     */
    private void choosePage(int position) {
        // The adapter position is set before setFragmentSelected, because that call looks up the
        // current fragment through it.
        mFragmentAdapter.setSelectedPosition(position);
        mTabLayout.setCurrentTab(position);
        setFragmentSelected(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent != null){
            // Overwritten even when the extra is missing, but only a non-empty id changes the
            // page; an empty id leaves the current tab as it is.
            selectSortId = intent.getStringExtra(SELECT_SORT_ID);
            if(!StringUtils.isEmpty(selectSortId)){
                selectSort();
            }
        }
    }

    // 获取当前选中的fragment
    protected SoundsExpTagFragment getCurrentChooseFragment() {
        // Defaults to page 0 when no adapter exists; returns null while the fragment list is empty
        // or the index is out of range, and every caller checks for null.
        int currentPage = 0;
        if(mFragmentAdapter != null){
            currentPage = mFragmentAdapter.selectedPosition;
        }

        SoundsExpTagFragment fragment = null;
        if(mFragments != null && currentPage < mFragments.size()){
            fragment = mFragments.get(currentPage);
        }
        return fragment;
    }

    @Override
    protected void onRestart() {
        // Runs when the activity comes back from being stopped, for example after the record
        // screen closes, so the visible page can refresh.
        super.onRestart();
        // 更新选中页的回调
        updateSelectedFragment();
    }

    public void updateSelectedFragment(){
        SoundsExpTagFragment soundsExpTagFragment = getCurrentChooseFragment();
        if(soundsExpTagFragment != null){
            soundsExpTagFragment.postUpdate();
        }
    }

    /**
     * True pauses and false resumes playback, and only on the page at the adapter's selected
     * position.
     */
    private void startOrstopPlay(boolean isPause){
        SoundsExpTagFragment soundsExpTagFragment = getCurrentChooseFragment();
        if(soundsExpTagFragment != null){
            soundsExpTagFragment.startOrstopPlay(isPause);
        }
    }

    private void setFragmentSelected(boolean isSelected){
        SoundsExpTagFragment soundsExpTagFragment = getCurrentChooseFragment();
        if(soundsExpTagFragment != null){
            soundsExpTagFragment.setIsSelected(isSelected);
        }
    }

    /**
     * Exactly one fragment is marked selected; every other page is deselected and paused, so sound
     * from a page scrolled away from stops.
     */
    private void setSelectedPage(int position){
        if(mFragments != null && mFragments.size() > 0){
            for(int i=0; i<mFragments.size(); i++){
                if(i == position){
                    mFragments.get(i).setIsSelected(true);
                }else{
                    mFragments.get(i).setIsSelected(false);
                    mFragments.get(i).startOrstopPlay(true);
                }
            }
        }
    }

    @Override
    public void getSortFail(int type) {
        hideLoadingDialog();
        mFlNoData.setVisibility(View.VISIBLE);
        switch (type) {
            case 0: { // 无网络
                if (mFlNoData != null) {
                    // Each holder view is built once and reused by later failures; its retry
                    // action hides it, fetches the sort list again and shows the loading dialog.
                    if (mNoNetView == null) {
                        mNoNetView = NoContentHolderView.createByType(this, R.string.no_network_connected);
                        // The retry action is attached only for these two holder types; both
                        // branches create views of one of them, so retry is always wired here.
                        if (mNoNetView.getType() == R.string.server_not_ready || mNoNetView.getType() == R.string.no_network_connected) {
                            mNoNetView.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener() {
                                @Override
                                public void onAction() {
                                    if (mNoNetView != null) {
                                        mFlNoData.removeView(mNoNetView);
                                        mFlNoData.setVisibility(View.GONE);
                                    }
                                    if (mWordMakeSortPresenter != null) {
                                        mWordMakeSortPresenter.getSortInfo();
                                        showLoadingDialog();
                                    }
                                }
                            });
                        }
                        mNoNetView.setBackgroundColor(getResources().getColor(android.R.color.white));
                    } else {
                        // A reused holder is detached before being added again, because addView
                        // throws IllegalStateException for a view that already has a parent.
                        mFlNoData.removeView(mNoNetView);
                    }
                    // Index 0 puts the holder under any other children of the container.
                    mFlNoData.addView(mNoNetView, 0);
                }
            }
            break;
            case 1: { // 服务器出错
                if (mFlNoData != null) {
                    if (mNoServerView == null) {
                        mNoServerView = NoContentHolderView.createByType(this, R.string.server_not_ready);
                        if (mNoServerView.getType() == R.string.server_not_ready || mNoServerView.getType() == R.string.no_network_connected) {
                            mNoServerView.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener() {
                                @Override
                                public void onAction() {
                                    if (mNoServerView != null) {
                                        mFlNoData.removeView(mNoServerView);
                                        mFlNoData.setVisibility(View.GONE);
                                    }
                                    if (mWordMakeSortPresenter != null) {
                                        mWordMakeSortPresenter.getSortInfo();
                                        showLoadingDialog();
                                    }
                                }
                            });
                        }
                        mNoServerView.setBackgroundColor(getResources().getColor(android.R.color.white));
                    } else {
                        mFlNoData.removeView(mNoServerView);
                    }
                    mFlNoData.addView(mNoServerView, 0);
                }

            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存页面状态
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_report:
                //选择上传图片
                SquarePublishPresenter.openCamearPhotoActivity(this, 1, 0, new HashMap<>(), 0, CHOOSE_PIC_REQUEST_CODE);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    protected static final int CHOOSE_PIC_REQUEST_CODE = 0x1202;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, cancelled picks and empty results, so only a confirmed pick
        // starts an upload.
        if (requestCode == CHOOSE_PIC_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                List<PicInfo> picInfoList = (List<PicInfo>) bundle.getSerializable("choose_pic_list");
                if (mWordMakeSortPresenter != null && picInfoList != null && picInfoList.size() > 0) {
                    showLoadingDialog();
                    // Only the first picked picture is uploaded; the loading dialog is hidden by
                    // uploadMaterialFail or uploadMaterialSucc.
                    PicInfo picInfo = picInfoList.get(0);
                    if (picInfo != null) {
                        mWordMakeSortPresenter.upLoadMaterial(picInfo.getPath());
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops the images on every page while the screen is not visible.
        setImageNull();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared topic so a later instance does not reuse it.
        nowSubject = null;
    }

    @Override
    public void uploadMaterialFail() {
        if (getHandler() != null) {
            // Posted through the handler so the dialog is hidden on that handler's thread; with no
            // handler the dialog stays up.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    hideLoadingDialog();
                }
            });
        }
    }

    @Override
    public void uploadMaterialSucc(final SoundsExpTemplates templates) {
        if (getHandler() != null) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    hideLoadingDialog();
                    // Passes the static topic into the templates before the record screen opens,
                    // so the recording stays tied to it.
                    templates.setSubject(nowSubject);
                    IPresenter.openRecordActivity(SoundsExpListActivity.this, templates);
                }
            });
        }
    }

    /**
     * Nulls out images on every page, not just the selected one.
     */
    public void setImageNull() {
        // 清空所有页的图片
        if(mFragments != null && mFragments.size() > 0){
            for(SoundsExpTagFragment fragment : mFragments){
                if(fragment != null){
                    fragment.setImageNull();
                }
            }
        }
    }

    public void setGuideImageUrl(SoundsExpTemplates guideImageUrls) {
        DebugLog.log(TAG, DebugLog.isEnabled() ? ("setGuideImageUrl:mViewGif=" + mViewGif) :"");
        initGuideView();
        if(mViewGif != null){
            if(guideImageUrls != null) {
                DebugLog.log(TAG, DebugLog.isEnabled() ? ("setGuideImageUrl:path=" + guideImageUrls.getPath() + ",h=" + guideImageUrls.getHeight()) : "");
                // A zero width or height leaves the size alone, which also avoids dividing by
                // zero.
                if (guideImageUrls.getHeight() != 0 && guideImageUrls.getWidth() != 0) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mViewGif.getLayoutParams();

                    // Keeps the picture's aspect ratio at the width set in initGuideView. Example:
                    // width 510 with a 300 by 600 picture gives 510*300/600 = 255; integer
                    // division drops any remainder.
                    layoutParams.height = layoutParams.width * guideImageUrls.getHeight() / guideImageUrls.getWidth();
                    if(mViewGif != null){
                        mViewGif.setLayoutParams(layoutParams);
                    }
                }
            }
        }
    }


    public static void openSoundsExpListActivity(int srcActivity , BaseActivity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_FROM_PAGE,srcActivity);
        // The source-page extra is read back in onCreate and reported, with -1 standing for a
        // missing value.
        activity.openActivity(SoundsExpListActivity.class, bundle);
        activity.overridePendingTransition(R.anim.zt_anim_slide_in_right,R.anim.zt_anim_slide_out_left);
    }

    public static void openSoundsExpListActivity(int srcActivity , BaseActivity activity,String sortId) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_FROM_PAGE,srcActivity);
        bundle.putString(SELECT_SORT_ID, sortId);
        activity.openActivity(SoundsExpListActivity.class, bundle);
        activity.overridePendingTransition(R.anim.zt_anim_slide_in_right,R.anim.zt_anim_slide_out_left);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View getRootView() {
        return mFLRoot;
    }

    @Override
    public void onBackPressed() {
        // While the guide overlay is visible, back is ignored; the overlay is dismissed only
        // through its own button.
        if(mRLGuide == null || mRLGuide.getVisibility() !=View.VISIBLE) {
            if (!isFinishing()) {
                finish();
                overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
            }
            nowSubject = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sounds_exp_list);
        // Read before initData, so the id is in place when the sort list arrives and selectSort
        // runs.
        selectSortId = getIntent().getStringExtra(SELECT_SORT_ID);
        findViews();
        initViews();
        initData();
        MakeFragmentPresenter.updateLocalSoundTimeValue();
        // Reports the launching page as -1 when the extra is missing.
        EditorPingback.reportFromPage(getIntent().getIntExtra(KEY_FROM_PAGE,-1));
    }

    // 初始化引导
    private void initGuideView(){
        DebugLog.log(TAG, DebugLog.isEnabled() ? "initGuideView" : "");
      // The guide is built only when this preference check returns true; the preference is written
      // false at the end of the block.
      if (SharedPreferencesUtils.isSoundExpGuideShown(getApplicationContext())) {
            mRLGuide = View.inflate(this, R.layout.layout_sound_exp_guide, null);
            mViewGif = mRLGuide.findViewById(R.id.guide_gif);

        int make_pic_model_pic_item_space = getResources().getDimensionPixelSize(R.dimen.make_pic_model_pic_item_space);
        // Two columns with three gaps: a 1080-pixel screen and a 20-pixel space give (1080 - 60) /
        // 2 = 510.
        int picWidth = (ScreenUtils.screenWidth  - make_pic_model_pic_item_space * 3 )/2;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mViewGif.getLayoutParams();

        layoutParams.width = picWidth;

            // Laid over the whole root frame, so it covers the tabs and the pager until dismissed.
            mFLRoot.addView(mRLGuide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mRLGuide.findViewById(R.id.view_i_know).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing both fields lets onBackPressed close the screen again and stops
                    // setGuideImageUrl from resizing a detached view.
                    mFLRoot.removeView(mRLGuide);
                    mRLGuide = null;
                    mViewGif = null;
                }
            });
            final RelativeLayout viewPagerGuide = (RelativeLayout) mRLGuide.findViewById(R.id.rl_guide);
            // The guide block's height is known only after layout, so the check runs once in a
            // global layout callback that removes itself.
            viewPagerGuide.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewUtils.removeLayoutListener(viewPagerGuide, this);
                    DebugLog.log(TAG, DebugLog.isEnabled() ? "height=" + viewPagerGuide.getHeight() : "");
                    // The guide block needs at least 253dp; at a density of 3 that is 759 pixels.
                    int minHeight = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 253, getResources()
                                    .getDisplayMetrics());
                    DebugLog.log(TAG, DebugLog.isEnabled() ? "minHeight="
                            + minHeight : "");
                    if (viewPagerGuide.getHeight() < minHeight) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPagerGuide
                                .getLayoutParams();
                        // Anchor 0 removes the BELOW rule, so the block is placed by its top
                        // margin alone.
                        layoutParams.addRule(RelativeLayout.BELOW, 0);
                        // Puts the block minHeight above the overlay's bottom; an 1800-pixel
                        // overlay and a 759-pixel minimum give a 1041-pixel top margin.
                        layoutParams.topMargin = mRLGuide.getHeight() - minHeight;
                        viewPagerGuide.setLayoutParams(layoutParams);
                        DebugLog.log(
                                TAG,
                                DebugLog.isEnabled() ? "reset" : "");

                    }
                }
            });

            // Written after the overlay is set up, so a later call to this method skips the block
            // when the check reads this value.
            SharedPreferencesUtils.saveSoundExpGuideShown(getApplicationContext(), false);
        }

    }

    /**
     * Holds the activity's title and fragment lists by reference, so later changes to those lists
     * are what the pager sees.
     */
    private static class SoundsExpPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> titles;
        private ArrayList<SoundsExpTagFragment> fragments;
        /**
         * Read and written directly by the outer activity; it names the page that receives play,
         * refresh and selection calls.
         */
        private int selectedPosition = 0;

        SoundsExpPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        void setTitles(ArrayList<String> titles) {
            this.titles = titles;
        }

        void setFragments(ArrayList<SoundsExpTagFragment> fragments) {
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // The page count follows the titles, which has the same length as the fragment list.
            return titles == null ? 0 : titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null for an index beyond the fragment list, which can happen only if the
            // titles list is the longer of the two.
            return fragments != null && position < fragments.size() ? fragments.get(position) : null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles != null && position < titles.size() ? titles.get(position) : "";
        }
    }
}

/*
 * Hosts three tabs (biaoqing, biaoqingBao, status) over a pager that cannot be swiped and whose
 * three pages are built once in initView and handed out by position from the adapter. A tab click
 * goes through selectTab, which marks one tab selected, lets the chosen page refresh, pauses the
 * biaoqing and status pages when they are not shown, and then moves the pager. The biaoqingBao tab
 * first needs a logged-in user; otherwise it opens a login window that selects the tab only after
 * login succeeds. Data, click listeners and the shared GIF reference list set on this view are
 * passed on to all three pages. Update notices for biaoqingBao come through a listener set on the
 * NewSquareDataRequest singleton and are posted to the activity's handler.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.callback.abs.ILoginHandler;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.ui.presenter.PersonalDataPresenter;
import com.xp.lormetec.ui.request.NewSquareDataRequest;
import com.xp.lormetec.widget.view.widget.NoScrollViewPager;

import java.lang.ref.WeakReference;
import java.util.List;

import com.lormetec.apt.service.imageloader.view.GifImageView;

public class PersonalInfoCollectView extends FrameLayout {

    /**
     * tab被点击的监听
     */
    private OnCollectTabClickListener OnCollectTabClickListener;

    /**
     * 表情Tab，表情包Tab，状态Tab
     */
    private TextView biaoqingTab, biaoqingBaoTab, statusTab;

    /**
     * 显示上下文
     */
    private Context context;

    /**
     * 显示各Tab内容的ViewPager
     */
    private NoScrollViewPager contentPager;

    /**
     * ViewPage 的适配器
     */
    private ContentPageAdapter pageAdapter;

    /**
     * 收藏表情包的View
     */
    private PersonalInfoCollectBiaoqingBaoView biaoqingBaoView;

    /**
     * 表情显示页面
     */
    private PersonalInfoCollectBiaoqingView biaoqingView;

    /**
     * 状态显示页面
     */
    private PersonalInfoCollectStatusView statusView;

    /**
     * 个人数据
     */
    private PersonalDataPresenter.PersonalInfoCollection personalInfoCollection;

    /**
     * 表情包更新标志
     */
    View biaoqingBaoUpdateCircle;

    /**
     * 表情包更新通知监听器
     */
    private BiaoqingBaoUpdateListener biaoqingBaoUpdateListener;

    /**
     * 显示GIF的ImageView的弱引用
     */
    private List<WeakReference<GifImageView>> weakReferenceList;

    /**
     * 构造函数
     * @param context 显示上下文
     * @param attrs 属性
     */
    public PersonalInfoCollectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every constructor ends in initView, so a view inflated from XML gets the same pages,
        // adapter and listener registration as one made through create.
        initView(context);
    }

    /**
     * 构造函数
     * @param context 显示上下文
     * @param attrs 属性
     * @param defStyleAttr 默认样式
     */
    public PersonalInfoCollectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 构造函数
     *
     * @param context 显示上下文
     */
    public PersonalInfoCollectView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 创建表情Tab，表情包Tab，图片状态Tab的View
     *
     * @param context 显示上下文
     * @return 表情Tab，表情包Tab，图片状态Tab的View
     */
    public static PersonalInfoCollectView create(Context context) {
        PersonalInfoCollectView v = null;
        // The message text is built only when debug logging is on; otherwise an empty string is
        // passed.
        DebugLog.log("PersonalInfoCollectView",
                DebugLog.isDebug() ? "createPersonalInfoCollectView" : "");
        v = new PersonalInfoCollectView(context);
        // The params are FrameLayout params that fill the parent in both directions, so they suit
        // a FrameLayout parent.
        v.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        return v;
    }

    /**
     * ViewPage的适配器
     */
    public class ContentPageAdapter extends PagerAdapter {

        /**
         * 构造函数
         */
        public ContentPageAdapter() {
            DebugLog.log("PersonalInfoCollectView",
                    DebugLog.isDebug() ? "ContentPageAdapter construct hash = " + hashCode() : "");
        }

        @Override
        public int getCount() {
            // Fixed at three pages, matching the three views built in initView: position 0 is
            // biaoqing, 1 is biaoqingBao and 2 is status.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the page view itself, so an identity check matches what
            // instantiateItem returned.
            return view == object;
        }

        /**
         * Pages are not removed from the container here; they stay children of the pager, and
         * instantiateItem hands back the same instances.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {

        }

        @Override
        public Object instantiateItem(View container, int position) {
            View child = null;
            // Positions 0 to 2 return the existing page views without adding them to the
            // container, because initView has already added them to the pager.
            switch (position) {
                case 0:
                    child = biaoqingView;
                    break;
                case 1:
                    child = biaoqingBaoView;
                    break;
                case 2:
                    child = statusView;
                    break;
                default:
                    TextView tv = new TextView(context);
                    child = tv;
                    tv.setText("I am content " + position);
                    tv.setTextColor(Color.BLACK);
                    tv.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 200));
                    ((ViewPager) container).addView(child);
                    break;
            }
            return child;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged
            // and request it again; instantiateItem then returns the same instances.
            return POSITION_NONE;
        }
    }

    /**
     * 处理登录事件
     */
    private class LoginResultCallback implements ILoginHandler {

        /**
         * tab的索引
         */
        int pos;

        /**
         * 构造函数
         * @param pos tab的索引
         */
        LoginResultCallback(int pos) {
            this.pos = pos;
        }

        @Override
        public void onLoginSucc() {
            // A successful login selects the tab that asked for it; a failed login leaves the
            // current tab as it is.
            selectTab(pos);
        }

        @Override
        public void onLoginFail() {
        }
    }

    /**
     * 切换到对应的Tab, 处理表情包未登录事件
     *
     * @param pos tab的索引
     */
    private void switchTabRequiringLogin(int pos) {
        // When the user is logged out the tab does not change now; the login window gets a
        // callback carrying pos. The context must be a ui.activity.BaseActivity for this cast to
        // work.
        if (MakePicConfig.getConfig().getLoginUserInfo().isLoggedIn()) {
            selectTab(pos);
        } else {
            IPresenter.showLoginWin((com.xp.lormetec.ui.activity.BaseActivity) context, new LoginResultCallback(pos), -1);
        }
    }

    /**
     * 更新表情包处的更新标记
     *
     * @param showUpdate 是否显示
     */
    private void setUpdateCircle(boolean showUpdate) {
        // The flag is not applied here: an UpdateCircleRunnable holding this view is posted to the
        // activity's handler and runs later on the handler's thread. If the handler is null the
        // update is dropped. Here the context must be a ui.BaseActivity.
        if (context != null && ((BaseActivity) context).getHandler() != null) {
            ((BaseActivity) context).getHandler().post(new UpdateCircleRunnable(this, showUpdate));
        }
    }

    /**
     * 处理新收藏包更新事件
     */
    private class BiaoqingBaoUpdateListener implements NewSquareDataRequest.IMsgListener {

        @Override
        public void onMsgChecked() {
            // Checking the messages always clears the marker.
            setUpdateCircle(false);
        }

        @Override
        public void onMsgReceived(int num) {
            // Only a positive count shows the marker; a count of zero or less leaves it as it is
            // rather than hiding it.
            if (num > 0) {
                setUpdateCircle(true);
            }
        }
    }

    /**
     * tab被点击时的监听
     */
    public interface OnCollectTabClickListener {

        /**
         * tab被选中时触发
         *
         * @param index tab的索引
         */
        void onTabSelected(int index);
    }

    /**
     * 通过tab的index选择对应的tab
     *
     * @param index tab的索引
     */
    private void selectTab(int index) {
        // Each case marks exactly one tab view selected and then adjusts the three pages. An
        // unknown index skips all of this, but the pager is still moved to it at the end.
        switch (index) {
            case 0:
                biaoqingTab.setSelected(true);
                biaoqingBaoTab.setSelected(false);
                statusTab.setSelected(false);
                // The page is unpaused only when updateView returns false, so a true result leaves
                // its pause state untouched by this method.
                if (!biaoqingView.updateView()) {
                    biaoqingView.setCurrentPagePaused(false);
                }
                // biaoqingBao gets setAllChecked(true) whenever it is not the tab being shown
                // (cases 0 and 2).
                biaoqingBaoView.setAllChecked(true);
                // 状态暂停
                statusView.setGifsPaused(true);
                break;
            case 1:
                biaoqingTab.setSelected(false);
                biaoqingBaoTab.setSelected(true);
                statusTab.setSelected(false);
                // Short-circuit order matters: updateView runs only if retryIfLoading returned
                // false, and setAllChecked(false) is called only when both returned false.
                if (!biaoqingBaoView.retryIfLoading() && !biaoqingBaoView.updateView()) {
                    biaoqingBaoView.setAllChecked(false);
                }
                // 表情暂停
                biaoqingView.setCurrentPagePaused(true);
                // 状态暂停
                statusView.setGifsPaused(true);
                // Only this tab reports selection to OnCollectTabClickListener; selecting tab 0 or
                // 2 does not call notifyTabSelected.
                notifyTabSelected(1);
                break;
            case 2:
                biaoqingTab.setSelected(false);
                biaoqingBaoTab.setSelected(false);
                statusTab.setSelected(true);
                // If handleBackPress returns true, the status page is neither updated nor unpaused
                // in this call, but it still becomes the current page.
                if (!statusView.handleBackPress()) {
                    if (!statusView.updateView()) {
                        statusView.setGifsPaused(false);
                    }
                }
                // 表情暂停
                biaoqingView.setCurrentPagePaused(true);
                biaoqingBaoView.setAllChecked(true);
                break;
            default:
                break;
        }
        // Runs for every index, after the page states have been set.
        contentPager.setCurrentItem(index);
    }

    /**
     * tab被点击的监听器
     */
    private class BiaoqingTabClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            selectTab(0);
        }
    }

    /**
     * 表情包tab被点击的监听器
     */
    private class BiaoqingBaoTabClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Unlike the other two tabs, this click goes through the login check before selecting.
            switchTabRequiringLogin(1);
        }
    }

    /**
     * 状态tab被点击的监听器
     */
    private class StatusTabClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            selectTab(2);
        }
    }

    /**
     * 初始化视图
     *
     * @param context 显示上下文
     */
    private void initView(Context context) {
        this.context = context;
        View view = View.inflate(context,
                R.layout.view_personal_info_collect, null);
        addView(view);

        biaoqingTab = (TextView) view.findViewById(R.id.tv_biaoqing);
        biaoqingTab.setOnClickListener(new BiaoqingTabClickListener());
        biaoqingBaoTab = (TextView) view.findViewById(R.id.tv_biaoqingbao);
        biaoqingBaoTab.setOnClickListener(new BiaoqingBaoTabClickListener());
        statusTab = (TextView) view.findViewById(R.id.tv_status);
        statusTab.setOnClickListener(new StatusTabClickListener());
        contentPager = (NoScrollViewPager) view.findViewById(R.id.vp_content);

        // The three pages must exist before the adapter is set and before selectTab(0) runs,
        // because selectTab calls into all three page views without null checks.
        biaoqingView = PersonalInfoCollectBiaoqingView.create(this.context);
        biaoqingBaoView = PersonalInfoCollectBiaoqingBaoView.create(this.context);
        statusView = PersonalInfoCollectStatusView.create(this.context);

        // The pages are added to the pager directly because the adapter's instantiateItem returns
        // them without adding them.
        contentPager.addView(biaoqingView);
        contentPager.addView(biaoqingBaoView);
        contentPager.addView(statusView);

        pageAdapter = new ContentPageAdapter();
        contentPager.setAdapter(pageAdapter);
        // 禁止ViewPager左右滑动
        contentPager.setScroll(false);
        // 设置预加载的页数
        contentPager.setOffscreenPageLimit(3);
        // 选中表情
        selectTab(0);

        // 注册表情包的更新接口
        biaoqingBaoUpdateCircle = view.findViewById(R.id.view_biaoqingbao_update_circle);
        // The listener is an inner class, so the request singleton that holds it also keeps a
        // reference to this view.
        biaoqingBaoUpdateListener = new BiaoqingBaoUpdateListener();
        NewSquareDataRequest.get().setCollectBiaoqingBaoUpdateListener(biaoqingBaoUpdateListener);
        NewSquareDataRequest.get().notifyNewCollectBiaoqingBaoUpdate();

    }

    /**
     * 通知tab被选中
     *
     * @param index tab的索引
     */
    private void notifyTabSelected(int index) {
        // The tab listener is optional; if none is set, selections are not reported.
        if (OnCollectTabClickListener != null) {
            OnCollectTabClickListener.onTabSelected(index);
        }
    }

    /**
     * 刷新选中的TabView
     */
    public void refreshSelectedView() {
        DebugLog.log("PersonalInfoCollectView",
                DebugLog.isDebug() ? "updateSelectedView mVPContent.getCurrentItem() = "
                        + contentPager.getCurrentItem() : "");
        // When logged in, only the page the pager is on is refreshed. When logged out, all three
        // pages are refreshed whatever the current item is. For example, with current item 2 and a
        // logged-in user, only statusView.updateView runs.
        if (MakePicConfig.getConfig().getLoginUserInfo().isLoggedIn()) {
            if (contentPager.getCurrentItem() == 0) {
                biaoqingView.updateView();
            } else if (contentPager.getCurrentItem() == 1) {
                biaoqingBaoView.updateView();
            } else if (contentPager.getCurrentItem() == 2) {
                statusView.updateView();
            }
        } else {
            biaoqingView.updateView();
            biaoqingBaoView.updateView();
            statusView.updateView();
        }
    }

    /**
     * 设置个人数据
     * @param personalInfoCollection 个人数据
     */
    public void setData(PersonalDataPresenter.PersonalInfoCollection personalInfoCollection) {
        // The same collection object is stored here and given to each of the three pages.
        this.personalInfoCollection = personalInfoCollection;
        if (biaoqingView != null) {
            biaoqingView.setPersonalInfoCollection(personalInfoCollection);
        }
        if (biaoqingBaoView != null) {
            biaoqingBaoView.setPersonalInfoCollection(personalInfoCollection);
        }
        if (statusView != null) {
            statusView.setPersonalInfoCollection(personalInfoCollection);
        }
    }

    /**
     * 设置点击表情Tab显示区域的click监听
     *
     * @param listener 点击表情Tab显示区域的监听
     */
    public void setOnCollectBiaoqingClick(PersonalInfoCollectBiaoqingView.CollectBiaoqingListener listener) {
        if (biaoqingView != null) {
            biaoqingView.setOnCollectBiaoqingClick(listener);
        }
    }

    /**
     * 设置点击表情包Tab显示区域的监听
     *
     * @param listener 点击表情包Tab显示区域的监听
     */
    public void setOnCollectBiaoqingbaoClick(PersonalInfoCollectBiaoqingBaoView.CollectBiaoqingbaoClickListener listener) {
        if (biaoqingBaoView != null) {
            biaoqingBaoView.setOnCollectBiaoqingbaoClick(listener);
        }
    }

    /**
     * 设置点击状态Tab显示区域的监听
     *
     * @param listener 点击状态Tab显示区域的监听
     */
    public void setOnCollectStatusClick(PersonalInfoCollectStatusView.CollectStatusListener listener) {
        if (statusView != null) {
            statusView.setOnCollectStatusClick(listener);
        }
    }

    /**
     * 设置tab被点击的监听
     *
     * @param listener tab被点击的监听
     */
    public void setOnCollectTabClick(OnCollectTabClickListener listener) {
        // Replaces any earlier listener; passing null turns off tab reporting.
        this.OnCollectTabClickListener = listener;
    }

    /**
     * 设置GIF显示控件的弱引用列表
     *
     * @param list GIF显示控件的弱引用列表
     */
    public void setWeakReferenceList(List<WeakReference<GifImageView>> list) {
        // The same list instance goes to all three pages, so they share one list. The pages must
        // already exist, since there is no null check here.
        weakReferenceList = list;
        biaoqingView.setWeakReferenceList(weakReferenceList);
        biaoqingBaoView.setWeakReferenceList(weakReferenceList);
        statusView.setWeakReferenceList(weakReferenceList);
    }
}

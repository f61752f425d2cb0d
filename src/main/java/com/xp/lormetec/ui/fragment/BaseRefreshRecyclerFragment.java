/*
 * Builds in code a full-size FrameLayout that holds a pull-to-refresh frame around a RecyclerView,
 * with a square go-to-top view pinned to the bottom right above it. onCreateView builds the views.
 * onActivityCreated then creates a NormalMultiTypeAdapter from the subclass's type factory, wraps
 * it in RecyclerAdapterWithHF for the RecyclerView, and lets the subclass configure the
 * RecyclerView. It also attaches a scroll listener that forwards to overridable hooks and shows or
 * hides the go-to-top view. beginRefresh and postUpdate post their work through the host's handler
 * after casting mContext to BaseActivity, so the context must be one.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chanven.commonpulltorefresh.PtrClassicFrameLayout;
import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.R;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.util.StringUtils;

public abstract class BaseRefreshRecyclerFragment extends BaseReleaseImageFragment {
    private static final String TAG = "BaseRefreshRecyclerFragment";
    protected RecyclerView mRVType;
    protected PtrClassicFrameLayout ptrClassicFrameLayout;
    protected NormalMultiTypeAdapter mAdapter;
    protected RecyclerAdapterWithHF mFrameAdapter;
    protected View mIVGoTop;
    protected FrameLayout mFLAll;

    /**
     * The pull frame is added first and the go-to-top view second, so the button draws over the
     * list. The button must get its FrameLayout.LayoutParams before initGoTop runs, because
     * initGoTop reads and casts them.
     */
    private View createView(ViewGroup root) {
        Context context = root.getContext();
        mFLAll = new FrameLayout(context);
        FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mFLAll.setLayoutParams(ll);
        ptrClassicFrameLayout = new PtrClassicFrameLayout(context);
        FrameLayout.LayoutParams fll = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ptrClassicFrameLayout.setLayoutParams(fll);
        // 空间缺省状态配置
        ptrClassicFrameLayout.setDurationToClose(200);
        ptrClassicFrameLayout.setDurationToCloseHeader(400);
        ptrClassicFrameLayout.setKeepHeaderWhenRefresh(true);
        ptrClassicFrameLayout.setPullToRefresh(false);
        ptrClassicFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrClassicFrameLayout.setResistance(1.8f);
        mFLAll.addView(ptrClassicFrameLayout);

        mRVType = new RecyclerView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRVType.setLayoutParams(layoutParams);
        ptrClassicFrameLayout.addView(mRVType);
        // 初始化
        ptrClassicFrameLayout.b();
        mIVGoTop = new View(context);
        // One dimension gives both the button's width and height, and initGoTop reuses it as the
        // bottom margin.
        int size = context.getResources().getDimensionPixelSize(R.dimen.go_to_top_btn_width);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        // BOTTOM here is replaced by BOTTOM | RIGHT in initGoTop.
        params.gravity = Gravity.BOTTOM;
        mIVGoTop.setLayoutParams(params);
        mIVGoTop.setBackgroundResource(R.drawable.fragment_go_to_top_btn);
        mFLAll.addView(mIVGoTop);
        initGoTop(context);
        // The button starts hidden; in this class only showGoTop makes it visible.
        mIVGoTop.setVisibility(View.GONE);
        return mFLAll;
    }

    /**
     * Does nothing when mContext or its handler is null; otherwise the call on the frame runs 100
     * ms later, posted on the activity's handler.
     */
    public void beginRefresh() {
        if (mContext != null && ((BaseActivity) mContext).getHandler() != null) {
            ((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    ptrClassicFrameLayout.a(true);
                }
            }, 100);
        }
    }
    /**
     * Jumps to the first item without animation and hides the button at once, rather than waiting
     * for the scroll listener.
     */
    protected void clickGoTop(){
        mRVType.scrollToPosition(0);
        mIVGoTop.setVisibility(View.GONE);
    }

    protected abstract void configRecyclerView(RecyclerView recyclerView);

    protected abstract BaseAdapterTypeFactory createBaseAdapterTypeFactory();

    /**
     * Returning null means initAdapter installs no item click listener; subclasses override this
     * to supply one.
     */
    protected OnComplexItemClickListener createComplexItemClickListener() {
        return null;
    }

    /**
     * The null check makes these calls no-ops before createView has built the frame.
     */
    public void disablePullDown() {
        if (ptrClassicFrameLayout != null) {
            ptrClassicFrameLayout.c();
        }
    }

    public void enablePullDown() {
        if (ptrClassicFrameLayout != null) {
            ptrClassicFrameLayout.d();
        }

    }

    public NormalMultiTypeAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Shifts a position by mFrameAdapter.a(): position 5 with a() returning 2 gives 3. This needs
     * initAdapter to have run first.
     */
    protected int getRealPosition(int position) {
        return position - mFrameAdapter.a();
    }

    /**
     * The RecyclerView is given the wrapper, not mAdapter; if mRVType is still null, nothing is
     * attached here.
     */
    protected void initAdapter(Context context) {
        mAdapter = new NormalMultiTypeAdapter(context, createBaseAdapterTypeFactory());
        mFrameAdapter = new RecyclerAdapterWithHF(mAdapter);
        if (mRVType != null && mFrameAdapter != null) {
            mRVType.setAdapter(mFrameAdapter);
        }
        OnComplexItemClickListener listener = createComplexItemClickListener();
        if (listener != null) {
            mAdapter.setOnComplexItemClickListener(listener);
        }
    }

    /**
     * The params object is changed in place: the bottom margin equals the button size and the
     * right margin equals the page side padding.
     */
    protected void initGoTop(Context context) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIVGoTop.getLayoutParams();
        params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.go_to_top_btn_width);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.page_left_right_padding);
        mIVGoTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGoTop();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built before configRecyclerView, so subclass configuration runs with the
        // adapter already attached.
        initAdapter(mContext);
        configRecyclerView(mRVType);
        ptrClassicFrameLayout.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                onFragmentScrollStateChanged(newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The hooks run on every scroll event, before the go-to-top logic.
                onFragmentScrolled(dx, dy);
                // A move within ±10 px per event leaves the button as it is. A faster upward
                // scroll (dy below -10) lets showGoTop decide, and a faster downward one (dy above
                // 10) hides the button.
                if(dy < 0){

                    if(dy < -10){
                        showGoTop();
                    }

                }else{
                    if(dy > 10){
                        if(mIVGoTop.getVisibility() != View.GONE){
                            mIVGoTop.setVisibility(View.GONE);
                        }
                    }
                }

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Ignores the inflater and saved state; the layout is built in code and takes its context
        // from container.
        return createView(container);
    }

    @Override
    public void onDestroy() {
        if (ptrClassicFrameLayout != null) {
            ptrClassicFrameLayout.a();
        }
        super.onDestroy();
    }

    protected void onFragmentScrollStateChanged(int newState) {

    }

    protected void onFragmentScrolled(int dx, int dy) {

    }

    /**
     * Even with zero delay, notifyDataSetChanged is deferred to a later pass of the handler's
     * queue rather than run inline. It is skipped when the context, adapter or handler is null.
     */
    public void postUpdate() {
        if (mContext != null && mAdapter != null && ((BaseActivity) mContext).getHandler() != null) {
            ((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            }, 0);
        }
    }

    /**
     * Walks the view tree recursively. Each ViewGroup is hidden when enable is false and
     * StringUtils.isEmpty(text) holds, otherwise shown, and then its children are visited. Each
     * TextView descendant gets the enabled flag and the text, and other views are left alone. For
     * example, (footer, false, "") hides the footer and every nested group and blanks its
     * TextViews. A null view or null text returns at once.
     */
    public void setFootView(View viewGroup, boolean enable, String text) {
        if (viewGroup == null || text == null) {
            return;
        }
        if (viewGroup instanceof ViewGroup) {
            if (enable == false && StringUtils.isEmpty(text)) {
                DebugLog.print(TAG, DebugLog.isEnabled() ? "set view null" : "");
                // Visibility is set only when it differs, which avoids redundant calls.
                if (viewGroup.getVisibility() != View.GONE) {
                    viewGroup.setVisibility(View.GONE);
                }
            } else {
                if (viewGroup.getVisibility() != View.VISIBLE) {
                    viewGroup.setVisibility(View.VISIBLE);
                }
            }
            for (int i = 0, size = ((ViewGroup) viewGroup).getChildCount(); i < size; i++) {
                View childView = ((ViewGroup) viewGroup).getChildAt(i);
                setFootView(childView, enable, text);
            }

        } else if (viewGroup instanceof TextView) {
            viewGroup.setEnabled(enable);
            ((TextView) viewGroup).setText(text);
        }

    }

    protected void showGoTop(){
        // Before the first layout the height is 0, so the screen height is used instead.
        int height = mRVType.getHeight();
        if(height == 0){
            height = ScreenUtils.screenHeight;
        }
        int offset = mRVType.computeVerticalScrollOffset();
        // offset / height is integer division, so the test passes only from 3 upward. With height
        // 1000, an offset of 2999 gives 2 and hides the button, while 3000 gives 3 and shows it.
        boolean show = (offset / height) > 2.8f;
        if(show){
            if(mIVGoTop.getVisibility() == View.GONE){
                mIVGoTop.setVisibility(View.VISIBLE);
            }
        }
        else{
            if(mIVGoTop.getVisibility() == View.VISIBLE){
                mIVGoTop.setVisibility(View.GONE);
            }
        }
    }

}

/*
 * Shows the user's created packages as a vertical list of up to five rows. A loading spinner runs
 * until the first rebuild, a check-more row appears when there are more than five packages, and an
 * empty or error placeholder appears when there are none. updateView reads a PersonalInfoCreation
 * set beforehand: if it is flagged as new, the rows are rebuilt from scratch; otherwise only the
 * cover images of the rows already shown are reloaded. Each cover GifImageView is tracked by a
 * weak reference in this view's own list and in an optional shared list, and a rebuild first
 * removes the old references from the shared list. Clicks on rows, buttons and retry placeholders
 * go to a single PersonalCreateClickListener.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.presenter.PersonalDataPresenter;
import com.xp.lormetec.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.lormetec.apt.service.imageloader.view.GifImageView;

public class PersonalInfoCreateView extends FrameLayout {

    private View createLine;
    private NoContentHolderView noContentView;
    /**
     * 需要显示gif的图片，用于统一管理
     */
    private List<WeakReference<GifImageView>> gifReferences = new ArrayList<WeakReference<GifImageView>>();
    private RelativeLayout loadingLayout;
    private RelativeLayout checkMoreLayout;
    private View loadingView;


    /**
     * Every click handler below checks for a null listener first, so clicks do nothing until one
     * is set. onPackageClick receives the row index, 0 to 4, which is also the index into
     * getCreatePackage.
     */
    public interface PersonalCreateClickListener {
        void onCreateClick();

        void onPackageClick(int index);

        void onCheckMoreClick();

        void onRetryClick();
    }

    private View createButton;
    private LinearLayout contentLayout;
    private Context context;
    /**
     * Set through setOnPersonalCreateClick and read by every click handler at click time, so a
     * listener set later still applies to rows already built.
     */
    PersonalCreateClickListener createClickListener;
    private Animation rotateAnimation;
    private PersonalDataPresenter.PersonalInfoCreation personalInfoCreation;
    private List<WeakReference<GifImageView>> weakReferenceList;

    public PersonalInfoCreateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PersonalInfoCreateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PersonalInfoCreateView(Context context) {
        super(context);
        initView(context);
    }

    public static PersonalInfoCreateView create(Context context) {
        PersonalInfoCreateView v = null;
        v = new PersonalInfoCreateView(context);
        v.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        return v;
    }

    class CreateClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (createClickListener != null) {
                createClickListener.onCreateClick();
            }
        }
    }

    class CheckMoreClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (createClickListener != null) {
                createClickListener.onCheckMoreClick();
            }
        }
    }

    /**
     * Network errors retry through a plain click on the placeholder and server errors through the
     * placeholder's own action hook; both end in onRetryClick.
     */
    class NetworkRetryClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (createClickListener != null) {
                createClickListener.onRetryClick();
            }
        }
    }

    class ServerRetryAction implements NoContentHolderView.OnHolderActionListener {

        @Override
        public void onAction() {
            if (createClickListener != null) {
                createClickListener.onRetryClick();
            }
        }
    }

    /**
     * Used by the empty create row, so both it and the header create button call onCreateClick.
     */
    class EmptyCreateClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (createClickListener != null) {
                createClickListener.onCreateClick();
            }
        }
    }

    class PackageItemClickListener implements OnClickListener {

        private int index;

        /**
         * The index is fixed when the row is built and is not updated if the rows change; each
         * rebuild creates new listeners.
         */
        PackageItemClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            if (createClickListener != null) {
                createClickListener.onPackageClick(index);
            }
        }
    }

    final void showLoading() {
        // rotateAnimation must already be loaded, which is why initView loads it before calling
        // this.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.startAnimation(rotateAnimation);
    }

    private void initView(Context context) {
        this.context = context;
        View view = View.inflate(context,
                R.layout.view_personal_info_create_package_item, null);
        addView(view);

        createButton = view.findViewById(R.id.view_create);
        createButton.setOnClickListener(new CreateClickListener());
        createLine = view.findViewById(R.id.view_create_line);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);

        loadingLayout = (RelativeLayout) view.findViewById(R.id.rl_loading);
        loadingView = view.findViewById(R.id.view_loading);
        rotateAnimation = AnimationUtils.loadAnimation(this.context,
                R.anim.progress_rotate_anim);
        LinearInterpolator lir = new LinearInterpolator();
        // A linear interpolator makes the spinner turn at an even speed instead of easing at the
        // start and end of each turn.
        rotateAnimation.setInterpolator(lir);
        checkMoreLayout = (RelativeLayout) view.findViewById(R.id.rl_create_check_more);
        checkMoreLayout.setOnClickListener(new CheckMoreClickListener());

        // The view starts with the create button hidden and the spinner running; only a rebuild in
        // updateView hides the spinner.
        createButton.setVisibility(View.GONE);
        showLoading();
    }

    private void hideLoading() {
        // The animation is cleared before the layout is hidden so the spinner stops rather than
        // keep running on a view that is not shown.
        loadingView.clearAnimation();
        loadingLayout.setVisibility(View.GONE);
    }

    private void clearGifReferences() {
        // WeakReference does not override equals, so remove matches these exact reference objects
        // and leaves references from other views in the shared list. Without a shared list, only
        // the local list is cleared.
        if (weakReferenceList != null) { // 做容错
            for (WeakReference<GifImageView> referenceGifImageView : gifReferences) {
                weakReferenceList.remove(referenceGifImageView);
            }
        }
        gifReferences.clear();
    }

    private void refreshCoverImages() {
        // Pairs child i of contentLayout with package i, so the list must have at least as many
        // entries as there are children. Children without an iv_cover view are skipped.
        if (personalInfoCreation.getCreatePackage().size() > 0) {
            int childCount = contentLayout.getChildCount();
            // One AtomicBoolean, starting false, is shared by every load in this pass.
            final AtomicBoolean isSlowEnough = new AtomicBoolean(false);
            for (int i = 0; i < childCount; i++) {
                View child = contentLayout.getChildAt(i);
                GifImageView coverImageView = (GifImageView) child.findViewById(R.id.iv_cover);
                if (coverImageView != null) {
                    ExpPackageInfo info = (ExpPackageInfo) personalInfoCreation.getCreatePackage().get(i);
                    if (!StringUtils.isEmpty(info.getCoverUrl())) {
                        BaseActivity.getImageFetcher().loadImage(info.getCoverUrl(), coverImageView,
                                ImageView.ScaleType.CENTER_CROP, 0, 0, isSlowEnough);
                    } else {
                        coverImageView.setImageResource(R.drawable.exp_cover_default);
                    }
                }
            }
        }
    }

    final void removeNoContentView() {
        // Does nothing when no placeholder is shown; otherwise it removes the placeholder and
        // clears the field so the empty branch can build a fresh one.
        if (noContentView != null) {
            contentLayout.removeView(noContentView);
            noContentView = null;
        }
    }

    public void updateView() {
        DebugLog.log("PersonalInfoCreateView", DebugLog.isDebug() ? "updateView" : "");
        // Nothing happens until setPersonalInfoCreation has supplied data.
        if (personalInfoCreation != null) {
            if (personalInfoCreation.hasNewCreatePackage()) {
                // The new-data flag is cleared before the rebuild, so another call with no new
                // data only reloads covers.
                personalInfoCreation.setHasNewCreatePackage(false);
                // All rows are removed and their GIF references dropped before new rows are built,
                // so neither list keeps references to image views that have been removed.
                contentLayout.removeAllViews();
                clearGifReferences();
                final List<ExpPackageInfo> list = (List) personalInfoCreation.getCreatePackage();
                DebugLog.log("PersonalInfoCreateView",
                        DebugLog.isDebug() ? "list.size = " + list.size() : "");
                createLine.setVisibility(View.VISIBLE);
                if (list.size() == 0) {
                    // Clearing the old placeholder first means the null check below always passes,
                    // so one of three placeholders is built fresh: network error, server error or
                    // an empty create row.
                    removeNoContentView();
                    createButton.setVisibility(View.GONE);
                    checkMoreLayout.setVisibility(View.GONE);
                    if (noContentView == null) {
                        // Network error is checked before server error, so a creation flagged with
                        // both shows the network message.
                        if (personalInfoCreation.isCreatePackageNetWorkError()) {
                            noContentView = NoContentHolderView.createWithText(context,
                                    R.string.no_network_connected, context
                                            .getString(R.string.no_network_connected_toast));
                            noContentView.setOnClickListener(new NetworkRetryClickListener());
                            contentLayout.addView(noContentView);
                            // The divider is hidden for the two error placeholders but stays
                            // visible for the empty create row.
                            createLine.setVisibility(View.GONE);
                        } else if (personalInfoCreation.isCreatePackageServerError()) {
                            noContentView = NoContentHolderView.createWithText(context,
                                    R.string.server_not_ready, context
                                            .getString(R.string.personal_info_collect_biaoqingbao_error));
                            noContentView.setNoContentHolderAction(new ServerRetryAction());
                            contentLayout.addView(noContentView);
                            createLine.setVisibility(View.GONE);
                        } else {
                            // The empty create row reuses the package row layout, with the cover
                            // and count hidden and a button background on the image frame. It is
                            // not stored in noContentView, so only removeAllViews takes it away.
                            View showView = View.inflate(context,
                                    R.layout.view_personal_info_create_content, null);
                            showView.setLayoutParams(new LinearLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT,
                                    context.getResources()
                                            .getDimensionPixelSize(
                                                    R.dimen.personal_info_create_content_height)));
                            View imageView = showView.findViewById(R.id.fl_image);
                            imageView.setBackgroundResource(R.drawable.personal_info_create_item_btn);
                            showView.findViewById(R.id.iv_cover).setVisibility(View.GONE);
                            showView.findViewById(R.id.tv_num).setVisibility(View.GONE);

                            showView.setOnClickListener(new EmptyCreateClickListener());
                            contentLayout.addView(showView);
                        }
                    }
                } else {// 有表情包
                    createButton.setVisibility(View.VISIBLE);
                    createLine.setVisibility(View.VISIBLE);
                    int size = list.size();
                    // For example, 7 packages give 5 rows plus the check-more row, and exactly 5
                    // packages give 5 rows without it.
                    if (size > 5) {
                        checkMoreLayout.setVisibility(View.VISIBLE);
                    } else {
                        checkMoreLayout.setVisibility(View.GONE);
                    }
                    int itemHeight = context.getResources().getDimensionPixelSize(
                            R.dimen.personal_info_create_content_height);
                    final AtomicBoolean isSlowEnough = new AtomicBoolean(false);
                    for (int i = 0; i < size && i < 5; i++) {
                        ExpPackageInfo info = list.get(i);
                        View showView = View.inflate(context,
                                R.layout.view_personal_info_create_content, null);
                        showView.setLayoutParams(new LinearLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT, itemHeight));
                        GifImageView imageView = (GifImageView) showView
                                .findViewById(R.id.iv_cover);
                        imageView.setDrawMovieType(1);
                        // If there is no image fetcher, the cover keeps whatever the layout gives
                        // it.
                        if (BaseActivity.getImageFetcher() != null) {
                            if (!StringUtils.isEmpty(info.getCoverUrl())) {
                                BaseActivity.getImageFetcher().loadImage(info.getCoverUrl(),
                                        imageView, ImageView.ScaleType.CENTER_CROP, 0, 0,
                                        isSlowEnough);
                            } else {
                                imageView.setImageResource(R.drawable.exp_cover_default);
                            }
                        }
                        // The reference is kept locally so a later rebuild can remove exactly
                        // these entries from the shared list, and it is also added to the shared
                        // list when one is set.
                        WeakReference<GifImageView> referenceGifImageView = new WeakReference<GifImageView>(
                                imageView);
                        gifReferences.add(referenceGifImageView);
                        if (weakReferenceList != null) {
                            weakReferenceList.add(referenceGifImageView);
                        }

                        TextView nameTV = (TextView) showView
                                .findViewById(R.id.tv_name);
                        nameTV.setText(info.getName());
                        TextView numTV = (TextView) showView.findViewById(R.id.tv_num);
                        numTV.setText(info.getCount() + "个");

                        showView.setOnClickListener(new PackageItemClickListener(i));
                        // The last row hides its bottom line only when no check-more row follows
                        // it; for example, size 3 hides it on row 2, and size 7 hides none.
                        if (i == size - 1 && size <= 5) {
                            View bottomView = showView.findViewById(R.id.view_bottom_line);
                            bottomView.setVisibility(View.GONE);
                        }
                        contentLayout.addView(showView);
                    }
                }
                // The spinner is hidden after every rebuild, whichever branch ran.
                hideLoading();
            } else {
                // With no new data, only the covers of the rows already shown are reloaded.
                refreshCoverImages();
            }
        }
    }

    public void setOnPersonalCreateClick(PersonalCreateClickListener createClickListener) {
        this.createClickListener = createClickListener;
    }

    public void setPersonalInfoCreation(PersonalDataPresenter.PersonalInfoCreation personalInfoCreation) {
        // Only stores the data; nothing is shown until updateView is called.
        this.personalInfoCreation = personalInfoCreation;
    }

    public void setWeakReferenceList(List<WeakReference<GifImageView>> weakReferenceList) {
        // Only rows built after this call add their references to the list; rows built earlier are
        // not added later.
        this.weakReferenceList = weakReferenceList;
    }

}

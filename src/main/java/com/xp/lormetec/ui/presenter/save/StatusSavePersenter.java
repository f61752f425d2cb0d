/*
 * Pages SquareInfo items from SaveStatusClient into a list view, driving its pull-down and pull-up
 * callbacks, and shows an action popup for cancelling an item. refreshData and loadMore first
 * check the network, then configure client 38 on a background thread. They post an
 * UpdateSaveUIRunnable to the activity's handler, which reads the list, fills the adapter and
 * advances the shared mLast cursor. The popup lives in mPopupWindow between showDeleteView and
 * closeDeleteView.
 */
package com.xp.lormetec.ui.presenter.save;

import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.SaveStatusClient;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.callback.ISaveView;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.utils.PopupWindowUtils;
import com.xp.lormetec.view.adapter.SaveStatusAdapter;
import com.xp.lormetec.widget.view.PopupActionView;

import java.util.List;

public class StatusSavePersenter extends SavePresenter {
    private static final String TAG = "StatusSavePersenter";

    public StatusSavePersenter(ISaveView saveHandler) {
        super(saveHandler);
    }

    /**
     * A refresh sends last id 0 to start from the beginning, and a load-more sends mLast. Only the
     * client setup happens on the background thread: getList is called inside
     * UpdateSaveUIRunnable, which runs on the handler's thread.
     */
    private void getSaveStstusData(final BaseActivity context, final boolean refresh) {
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                SaveStatusClient client = (SaveStatusClient) DataClientManager
                        .getInstance().getClient(38);
                client.setLastId(refresh ? 0 : mLast);
                client.setForceRequest(true);
                if (context != null && context.getHandler() != null) {
                    // If the activity or its handler is missing, nothing is posted and the view
                    // gets neither a success nor a failure callback.
                    context.getHandler().post(new UpdateSaveUIRunnable(client, refresh));
                }
            }
        });
    }

    /**
     * Applies one page result to the view. The refresh flag decides both whether the adapter is
     * cleared and whether the pull-down or pull-up callbacks fire.
     */
    private class UpdateSaveUIRunnable implements Runnable {
        private SaveStatusClient client;
        private boolean refresh;

        public UpdateSaveUIRunnable(SaveStatusClient client, boolean refresh) {
            this.client = client;
            this.refresh = refresh;
        }

        @Override
        public void run() {
            List<SquareInfo> list = client.getList(1);
            ISaveView view = mSaveViewRef.get();
            // A collected view, an unsuccessful client or a null list ends the update. mLast is
            // then left as it was, so a later load-more asks for the same page again.
            if (view == null || !client.isSuccess() || list == null) {
                if (view != null) {
                    if (refresh) {
                        view.onPulldownDataFail();
                    } else {
                        view.onPullupDataFail();
                    }
                }
                return;
            }
            BaseRecyclerViewAdapter adapter = view.getAdapter();
            if (adapter != null) {
                // A refresh replaces the adapter contents and a load-more appends after them; the
                // cast requires a SaveStatusAdapter.
                if (refresh) {
                    adapter.clear();
                }
                ((SaveStatusAdapter) adapter).appendList(list);
            }
            if (view != null) {
                if (refresh) {
                    // The argument means there are no more pages. For example, hasMore true gives
                    // false, so pull-up stays possible, and hasMore false gives true.
                    view.onPulldownDataReceived(!client.isHasMore());
                } else {
                    view.onPullupDataReceived(client.isHasMore() ? false : true);
                }
            }
            // Advances the cursor only after a successful page, ready for the next loadMore.
            mLast = client.getLastId();
        }

    }

    /**
     * When the network check fails, the pull-up is cancelled instead of failed, and no request is
     * made.
     */
    public void loadMore(BaseActivity activity) {
        if (!checkNetwork(mSaveViewRef.get())) {
            ISaveView view = mSaveViewRef.get();
            if (view != null) {
                view.onPullupDataCancel();
            }
        } else {
            getSaveStstusData(activity, false);
        }
    }

    /**
     * Same as loadMore but for pull-down, restarting from last id 0 when the network check passes.
     */
    public void refreshData(BaseActivity activity) {
        if (!checkNetwork(mSaveViewRef.get())) {
            ISaveView view = mSaveViewRef.get();
            if (view != null) {
                view.onPulldownDataCancel();
            }
        } else {
            getSaveStstusData(activity, true);
        }
    }
    
    /**
     * Holds the popup currently shown. Each showDeleteView call replaces it, and closeDeleteView
     * clears it once it is dismissed.
     */
    private PopupWindow mPopupWindow;
    public void showDeleteView(final BaseActivity activity, final SquareInfo info) {
        if (activity != null) {
            mPopupWindow = PopupWindowUtils.createActionPopup(activity, new PopupActionView.OnActionClickListener() {
                @Override
                public void onActionClick(PopupActionView.ActionItem item) {
                    // STYLE_NORMAL cancels the saved status and then closes the popup. STYLE_CANCEL only
                    // closes it. Any other style leaves it open.
                    if (item.style == PopupActionView.ActionItem.STYLE_CANCEL) {
                        closeDeleteView(activity);
                    } else if (item.style == PopupActionView.ActionItem.STYLE_NORMAL) {
                        cancelSaveStatus(activity, info);
                        closeDeleteView(activity);
                    }
                }
            });
            // The popup is shown first, then filled with the default actions, and then its list is
            // animated in.
            PopupWindowUtils.showPopupAtLocation(activity, mPopupWindow, activity.getRootView(),
                    Gravity.TOP, 0, 0);
            // The cast requires the popup's content view to be a PopupActionView.
            PopupActionView view = (PopupActionView) mPopupWindow.getContentView();
            view.setData(PopupActionView.buildDefaultActions(activity));
            TranslateAnimation anim = (TranslateAnimation) AnimationUtils.loadAnimation(activity,
                    R.anim.action_down_to_up);
            view.getRecyclerView().startAnimation(anim);
        }
    }
    
    public void cancelSaveStatus(BaseActivity activity, SquareInfo info) {
        DebugLog.log(TAG, "cancelSaveStatus");
        // Delegates to the three-argument overload with the current view, which is null if it has
        // been collected.
        cancelSaveStatus(activity, info, mSaveViewRef.get());
    }
    
    public void paySaveStatus(BaseActivity activity, SquareInfo info) {
        DebugLog.log(TAG, "paySaveStatus");
        // Delegates to the three-argument overload with the current view, which may be null once
        // collected.
        paySaveStatus(activity, info, mSaveViewRef.get());
    }
    
    /**
     * Plays the down animation on the action list and dismisses the popup only when the animation
     * ends; with no popup open, this does nothing.
     */
    private void closeDeleteView(final BaseActivity activity) {
        if (mPopupWindow != null) {
            TranslateAnimation in = (TranslateAnimation) AnimationUtils.loadAnimation(activity, R.anim.action_up_to_down);
            View outroView = ((PopupActionView) mPopupWindow.getContentView()).getRecyclerView();
            in.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The field is cleared only when dismissPopup reports success, so a failed
                    // dismissal keeps the reference for a later close.
                    if (PopupWindowUtils.dismissPopup(activity, mPopupWindow)) {
                        mPopupWindow = null;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {

                }

            });
            outroView.startAnimation(in);
        }
    }
}

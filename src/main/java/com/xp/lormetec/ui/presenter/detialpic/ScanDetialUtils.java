/*
 * Shows a picture-detail popup for a fragment, keeping at most one such popup on the hosting
 * activity and reusing it across calls. Each PicInfo is prepared for detail and a recycler
 * fragment gets startOrstopPlay(true) first. The activity's ScanDetialPicView is then loaded with
 * the list, page size and position, either inside a newly built PopupWindow that is stored on the
 * activity or inside the existing one. The action listener is attached to that view afterwards,
 * and showing is deferred by posting to the activity's root view.
 */
package com.xp.lormetec.ui.presenter.detialpic;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.fragment.abs.BaseFragment;
import com.xp.lormetec.ui.fragment.abs.BaseRecyclerFragment;
import com.xp.lormetec.utils.DisplayConstants;

import java.util.List;

public class ScanDetialUtils {
	private static final String TAG = "ScanDetialUtils";

	public static PopupWindow showDetialPicPopWin(BaseFragment fragment, int pageSize,
			List<PicInfo> infoList, int position, ActionListener listener) {
		// Without a fragment or activity there is no host for the view and nowhere to cache the
		// popup, so nothing is prepared and null is returned.
		if (fragment == null || fragment.getBaseActivity() == null) {
			return null;
		}
		PopupWindow pop = null;
		// A null list skips preparation but is still handed to the view unchanged.
		if (infoList != null) {
			for (PicInfo info : infoList) {
				info.prepareForDetail();
			}
		}
		if ((fragment instanceof BaseRecyclerFragment)) {
			BaseRecyclerFragment rf = (BaseRecyclerFragment)fragment;
			rf.startOrstopPlay(true);
		}
		// The first call creates and caches the window; later calls re-point the same window and
		// view at the new data instead of building another.
		pop = fragment.getBaseActivity().getDetialPicWin();
		if (pop == null) {
			pop = createNewDetialPicPopWin(fragment, fragment.getPageId(), pageSize, infoList, position);
			fragment.getBaseActivity().setDetialPicWin(pop);
		} else {
			pop = updateDetialPicPopWin(pop, fragment, fragment.getPageId(), pageSize, infoList, position);
		}
		ScanDetialPicView detialPicView = fragment.getBaseActivity().getScanDetialPicView();
		if (detialPicView != null) {
			detialPicView.setActionListener(listener);
		}
		if (fragment.getBaseActivity().getDetialPicWin() == null) {
			fragment.getBaseActivity().setDetialPicWin(pop);
		}
		// Posting queues the show on the UI thread after the current work; a finishing activity
		// skips it, but the popup is still returned.
		if (!fragment.getBaseActivity().isFinishing()) {
			fragment.getBaseActivity().getRootView().post(new ShowPopupRunnable(fragment, pop));
		}

		return pop;
	}

	private static PopupWindow createNewDetialPicPopWin(BaseFragment fragment, int openPage,
			int pageSize, List<PicInfo> picList, int position) {
		ScanDetialPicView view = fragment.getBaseActivity().getScanDetialPicView();
		view.setFragment(fragment);
		view.setOpenPage(openPage);
		// Falls back to DisplayConstants.screenWidth only when there is no root view; the view and
		// window both use the same width.
		int rootViewWidth = DisplayConstants.screenWidth;
		if (fragment.getBaseActivity().getRootView() != null) {
			rootViewWidth = fragment.getBaseActivity().getRootView().getWidth();
		}
		view.setLayoutParams(new FrameLayout.LayoutParams(rootViewWidth, LayoutParams.MATCH_PARENT));
		view.setBackgroundColor(Color.TRANSPARENT);
		view.setListInfo(picList);
		view.setPageSize(pageSize);
		view.setPosition(position);
		PopupWindow window = new PopupWindow(view, rootViewWidth, LayoutParams.MATCH_PARENT);
		// A non-null background drawable is what lets a focusable PopupWindow close on back press
		// and outside touches on older Android versions.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setFocusable(true);
		// Lets the soft keyboard open over the popup, panning the content rather than resizing it.
		window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		window.setOnDismissListener(new PopupDismissListener(window));
		return window;
	}

	private static PopupWindow updateDetialPicPopWin(PopupWindow pop, BaseFragment fragment,
			int openPage, int pageSize, List<PicInfo> picList, int position) {
		if (pop == null) {
			return null;
		}
		ScanDetialPicView view = fragment.getBaseActivity().getScanDetialPicView();
		view.setFragment(fragment);
		view.setOpenPage(openPage);
		// Only the content and data are replaced here; size, background and input modes keep the
		// values set when the window was created.
		pop.setContentView(view);
		view.setListInfo(picList);
		view.setPageSize(pageSize);
		view.setPosition(position);
		pop.setTouchable(true);
		pop.setFocusable(true);
		// The reused window gets UpdatedPopupDismissListener in place of the listener set at
		// creation.
		pop.setOnDismissListener(new UpdatedPopupDismissListener(pop));
		return pop;

	}
}

/*
 * Factory helpers that build PopupWindows around the app's chooser views, plus helpers that show
 * or close them against the hosting activity. Each create method wraps a view, attaches the
 * caller's listener, and in most cases tints the view black with a partial alpha as a dimming
 * backdrop. Each returns a focusable window that is not yet shown and is set up for the soft
 * keyboard. showPopupAtLocation then displays such a window and dismissPopup closes it. Both
 * return false and do nothing when an argument is null or the activity is finishing.
 */
package com.xp.lormetec.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.presenter.search.SearchWordInfo;
import com.xp.lormetec.widget.view.ChooseBirthdayView;
import com.xp.lormetec.widget.view.ChooseSexView;
import com.xp.lormetec.widget.view.ChooseSuggestionTypeView;
import com.xp.lormetec.widget.view.DeleteCommentView;
import com.xp.lormetec.widget.view.MakeGifChoosePhotoTypeView;
import com.xp.lormetec.widget.view.PopupActionView;
import com.xp.lormetec.widget.view.PublishDetialPicView;
import com.xp.lormetec.widget.view.SquareMsgView;
import com.xp.lormetec.widget.view.widget.SearchResultChooseGroupView;

import java.util.List;

public class PopupWindowUtils {
    public interface PopupChoiceCallback {
        void onChooseFirst();
        void onChooseSecond();

    }

    /**
     * Birthday picker popup that covers the whole parent; initBirthday is handed to the view's
     * constructor unchanged.
     */
    public static PopupWindow createBirthdayPopup(Context context,
                                                  ChooseBirthdayView.BirthdayChooseListener listener,
                                                  String initBirthday) {
        ChooseBirthdayView view = new ChooseBirthdayView(context, initBirthday);
        view.setOnChooseTypeHandler(listener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        view.setBackgroundColor(Color.BLACK);//设置布局的背景
        // Alpha 125 of 255 leaves the black backdrop about 49% opaque; this must come after
        // setBackgroundColor, which is what gives getBackground() a drawable to adjust.
        view.getBackground().setAlpha(125);//设置布局背景的透明度

        // The final true makes the window focusable from construction; width and height both match
        // the parent.
        final PopupWindow pw = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
        pw.setOutsideTouchable(false);
        pw.setFocusable(true);
        // An empty BitmapDrawable gives the window a non-null background that draws nothing, so
        // only the view's own tinted backdrop shows.
        pw.setBackgroundDrawable(new BitmapDrawable());
        // These input-method settings let a text field inside the popup raise the soft keyboard,
        // with the window resized to stay above it.
        pw.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return pw;
    }

    /**
     * Suggestion-type chooser; it uses the same full-screen window and 125-alpha backdrop as the
     * birthday popup, and only the view and listener differ.
     */
    public static PopupWindow createSuggestionTypePopup(Context context,
            ChooseSuggestionTypeView.SuggestionTypeListener listener) {
        ChooseSuggestionTypeView view = new ChooseSuggestionTypeView(context);
        view.setOnChooseTypeHandler(listener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        view.setBackgroundColor(Color.BLACK);//设置布局的背景
        view.getBackground().setAlpha(125);//设置布局背景的透明度

        final PopupWindow pw = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
        pw.setOutsideTouchable(false);
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return pw;
    }

    public static PopupWindow createDeleteCommentPopup(Context context,
            DeleteCommentView.OnDeleteCommentHandler listener) {
        DeleteCommentView view = new DeleteCommentView(context);
        // setDeleteRecord is called unconditionally here, whereas createDeleteCommentRecordPopup
        // calls setCopyRecord only when canDelete is true; the window setup is otherwise the same.
        view.setDeleteRecord();

        view.setOnDeleteCommentHandler(listener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        view.setBackgroundColor(Color.BLACK);//设置布局的背景
        view.getBackground().setAlpha(125);//设置布局背景的透明度

        final PopupWindow pw = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
        pw.setOutsideTouchable(false);
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return pw;
    }

    /**
     * Builds the same DeleteCommentView but with a copy handler. setCopyRecord runs only when
     * canDelete is true, so false leaves the view in whatever mode its constructor sets.
     */
    public static PopupWindow createDeleteCommentRecordPopup(Context context,
            DeleteCommentView.OnCopyCommentHandler listener, boolean canDelete) {
        DeleteCommentView view = new DeleteCommentView(context);
        if (canDelete) {
            view.setCopyRecord();
        }

        view.setOnDeleteCommentHandler(listener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        view.setBackgroundColor(Color.BLACK);//设置布局的背景
        view.getBackground().setAlpha(125);//设置布局背景的透明度

        final PopupWindow pw = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
        pw.setOutsideTouchable(false);
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return pw;
    }

    /**
     * Action popup whose listener is attached through setViewAction, with a darker backdrop than
     * the chooser popups.
     */
    public static PopupWindow createActionPopup(Context context,
            PopupActionView.OnActionClickListener listener) {
        PopupActionView view = new PopupActionView(context);

        view.setViewAction(listener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        view.setBackgroundColor(Color.BLACK);//设置布局的背景
        // 185 of 255 is about 73% opaque, darker than the 125 used by the birthday, suggestion,
        // delete and sex popups.
        view.getBackground().setAlpha(185);//设置布局背景的透明度

        final PopupWindow pw = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
        pw.setOutsideTouchable(false);
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return pw;
    }

    //图片的详细展示
    public static PopupWindow createPublishDetailPopup(Context context,
                                                PublishDetialPicView view) {
        // The detail view is built and filled by the caller and only wrapped here, so the caller
        // keeps the reference it needs to change the view's content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        view.setBackgroundColor(Color.BLACK);//设置布局的背景
        // 225 of 255 is about 88% opaque, the darkest backdrop in this class.
        view.getBackground().setAlpha(225);//设置布局背景的透明度

        final PopupWindow pw = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, true);
        pw.setOutsideTouchable(false);
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return pw;
    }

    //广场消息
    public static PopupWindow createSquareMsgPopup(Context context,
                                                   SquareMsgView.OnChooseMsgTypeListener listener) {
        // No tint is applied to the square message view, so any backdrop comes from the view
        // itself; the window settings match the other popups.
        SquareMsgView msgView = new SquareMsgView(context);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        msgView.setLayoutParams(params);
        msgView.setChooseMsgTypeHnadler(listener);

        final PopupWindow commentPop = new PopupWindow(msgView,
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, true);
        commentPop.setOutsideTouchable(false);
        commentPop.setFocusable(true);
        commentPop.setBackgroundDrawable(new BitmapDrawable());
        commentPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        commentPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return commentPop;
    }

    public static PopupWindow createSearchResultPopup(Context context,
            List<SearchWordInfo> words, SearchResultChooseGroupView.OnWordChooseListener listener, int idx) {
        // Search-result chooser with no backdrop tint; the words, the listener and idx go to the
        // view together in one setSearchWords call after the layout params are set.
        SearchResultChooseGroupView chooseView = new SearchResultChooseGroupView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        chooseView.setLayoutParams(params);
        chooseView.setSearchWords(words, listener, idx);

        PopupWindow searchPop = new PopupWindow(chooseView, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, true);
        searchPop.setOutsideTouchable(false);
        searchPop.setFocusable(true);
        searchPop.setBackgroundDrawable(new BitmapDrawable());
        searchPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        searchPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return searchPop;
    }

    /**
     * The GIF photo-type chooser uses the caller's height in pixels for both the view's layout
     * params and the window. The window therefore spans the full width but only a band of that
     * height, and the gravity later given to showPopupAtLocation decides where that band sits.
     */
    public static PopupWindow createGifPhotoTypePopup(Context context,
            String[] paths, MakeGifChoosePhotoTypeView.ChooseTypeListener listener, int height) {
        MakeGifChoosePhotoTypeView view = new MakeGifChoosePhotoTypeView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                height);
        view.setLayoutParams(params);
        view.setBackgroundColor(Color.BLACK);//设置布局的背景
        view.getBackground().setAlpha(185);//设置布局背景的透明度

        view.setTypes(paths, listener);

        final PopupWindow pw = new PopupWindow(view,
                FrameLayout.LayoutParams.MATCH_PARENT,
                height, true);
        pw.setOutsideTouchable(false);
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return pw;
    }

    /**
     * Returns true only when dismiss() was actually called; a null argument, a finishing activity
     * or a popup that is not showing all return false with no change.
     */
    public static boolean dismissPopup(BaseActivity context, PopupWindow popup) {
        if (context == null || popup == null || context.isFinishing() || !popup.isShowing()) {
            return false;
        }
        // Focus and touch flags are cleared before dismiss() and stay cleared on the object, so
        // showing the same window again would need them set back to true.
        popup.setFocusable(false);
        popup.setTouchable(false);
        popup.dismiss();
        return true;
    }

    /**
     * Shows the popup in parent's window using the given gravity and x/y offsets; false means
     * nothing was shown because an argument was null or the activity is finishing.
     */
    public static boolean showPopupAtLocation(BaseActivity context, PopupWindow popup,
            View parent, int gravity, int x, int y) {
        if (context == null || popup == null || parent == null || context.isFinishing()) {
            return false;
        }

        popup.showAtLocation(parent, gravity, x, y);
        return true;
    }

    /**
     * Sex chooser; it takes the suggestion-type listener type, so callers handle its choice
     * through the same callback interface as createSuggestionTypePopup.
     */
    public static PopupWindow createSexPopup(Context context,
            ChooseSuggestionTypeView.SuggestionTypeListener listener) {
        ChooseSexView view = new ChooseSexView(context);
        view.setOnChooseTypeHandler(listener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        view.setBackgroundColor(Color.BLACK);//设置布局的背景
        view.getBackground().setAlpha(125);//设置布局背景的透明度

        final PopupWindow pw = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
        pw.setOutsideTouchable(false);
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return pw;
    }
}

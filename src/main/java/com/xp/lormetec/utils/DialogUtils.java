/*
 * Builds Android Dialog objects for prompts, confirmations, edit boxes and upgrade notices. No
 * factory shows its dialog: each returns it, and the caller must call show() and later dismiss it.
 * Most factories set up a DialogNormalView with button labels, text and one of the three listener
 * interfaces. They then pass it to createDialog, which applies the dialog_type style and the fixed
 * update_dialog_width width. Factories change the cancel flags afterwards where they need other
 * rules: the edit dialogs close on an outside touch, and the exit dialog cannot be cancelled at
 * all.
 */
package com.xp.lormetec.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.util.KeyboardUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.widget.view.DialogNormalView;
import com.xp.lormetec.widget.view.PublishDialogView;
import com.xp.lormetec.widget.view.ShenPeituView;

@SuppressLint("InflateParams")
public class DialogUtils {

	/**
	 * Callback for the plain text-entry dialogs; createEditDialog and createShenpeituDialog hand
	 * it to their views through setEditDialogListener.
	 */
	public interface EditListener {

		public void onConfirm(String content);

		public void onCancel();

	}

	/**
	 * Callback for createEditAndCheckDialog, which passes it to the view with
	 * setEditAndCheckDialogListener; it reports the check state together with the entered text.
	 */
	public interface EditAndCheckListener {
		public void onConfirm(boolean check, String content);

		public void onCancel();
	}

	/**
	 * Shared setup for most factories: an outside touch does not cancel, the back key does, and
	 * the view gets a fixed pixel width from update_dialog_width with its height wrapping the
	 * content. Callers that want other cancel rules change the flags after this returns.
	 */
	private static Dialog createDialog(Context context, View view) {
		Dialog dialog = new Dialog(context, R.style.dialog_type);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		int width = context.getResources().getDimensionPixelSize(
				R.dimen.update_dialog_width);
		dialog.setContentView(view, new LinearLayout.LayoutParams(
				width, LinearLayout.LayoutParams.WRAP_CONTENT));
		return dialog;
	}

	/**
	 * Edit dialog with an optional check option. content prefills the field only when it is
	 * non-empty, and the check text is set only when isShowCheck is true; with false the view
	 * keeps whatever it shows by default for the check.
	 */
	public static Dialog createEditAndCheckDialog(final Context context,
			String title, String content, boolean isShowCheck,
			final EditAndCheckListener listener) {
		DialogNormalView dialogView = new DialogNormalView(context);
		dialogView.setOkDes(R.string.ok_str);
		dialogView.setCancelDes(R.string.cancel_str);
		dialogView.setTitle(title);
		dialogView.setEditAndCheckDialogListener(listener);
		dialogView.setHint("输入表情包名称，最多10个字");
		if (!StringUtils.isEmpty(content)) {
			dialogView.setDefText(content);
		}
		if (isShowCheck) {
			dialogView.setCheckText("公开（表情包可以被其他用户看到）");
		}
		Dialog dialog = createDialog(context, dialogView);
		// Unlike the createDialog default, a tap outside closes this dialog.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		// The listener runs on every show, so showing the same Dialog again calls
		// KeyboardUtils.toggleKeyboard again.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				KeyboardUtils.toggleKeyboard(context);
			}
		});
		return dialog;
	}

	/**
	 * Same shape as createEditAndCheckDialog without the check option or prefill; the hint comes
	 * from the choose_user_word_add_hint resource.
	 */
	public static Dialog createEditDialog(final Context context, String title,
			final EditListener listener) {
		DialogNormalView dialogView = new DialogNormalView(context);
		dialogView.setOkDes(R.string.ok_str);
		dialogView.setCancelDes(R.string.cancel_str);
		dialogView.setTitle(title);
		dialogView.setEditDialogListener(listener);
		dialogView.setHint(R.string.choose_user_word_add_hint);
		Dialog dialog = createDialog(context, dialogView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				KeyboardUtils.toggleKeyboard(context);
			}
		});
		return dialog;
	}

	/**
	 * 创建带名称、标题及两个按钮的对话框
	 */
	public static Dialog createTitledDialog(Context context, String tvname,
			String title, String okDes, String cancelDes,
			DialogListener listener) {
		// tvname and title go to two different setters, setTVName and setTitle; the cancel flags
		// stay at the createDialog defaults.
		DialogNormalView dialogView = new DialogNormalView(context);
		dialogView.setOkDes(okDes);
		dialogView.setCancelDes(cancelDes);
		dialogView.setTVName(tvname);
		dialogView.setTitle(title);
		dialogView.setDialogListener(listener);
		Dialog dialog = createDialog(context, dialogView);
		return dialog;
	}

	/**
	 * 创建退出升级对话框
	 */
	public static Dialog createExitDialog(Context context, String title,
			String content, DialogListener listener) {
		// The title parameter goes to setTVName and the body to setTitle. Both cancel flags are
		// set to false below, so neither the back key nor an outside touch dismisses it, and
		// dismissal is left to the code behind the listener.
		DialogNormalView dialogView = new DialogNormalView(context);
		dialogView.setOkDes("立即升级");
		dialogView.setCancelDes("退出");
		dialogView.setTVName(title);
		// 将文本中的"\n"字面量替换为换行符
		dialogView.setTitle(content != null ? content.replace("\\n", "\n")
				: content);
		dialogView.setDialogListener(listener);
		Dialog dialog = createDialog(context, dialogView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * 创建升级对话框
	 */
	public static Dialog createUpgradeDialog(Context context,
			String title, String content,
			DialogListener listener) {
		// Same as createExitDialog except for the cancel label and that the back key still
		// cancels.
		DialogNormalView dialogView = new DialogNormalView(context);
		dialogView.setOkDes("立即升级");
		dialogView.setCancelDes("下次再说");
		dialogView.setTVName(title);
		// 将文本中的"\n"字面量替换为换行符
		dialogView.setTitle(content != null ? content.replace("\\n", "\n")
				: content);
		dialogView.setDialogListener(listener);
		Dialog dialog = createDialog(context, dialogView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		return dialog;
	}

	/**
	 * 创建清除缓存对话框
	 */
	public static Dialog createClearCacheDialog(Context context) {
		// Inflated with a null parent, so any layout params on the layout root are dropped and the
		// width set below is used instead.
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_dialog_clear_cache, null);
		// Repeats the createDialog setup by hand but also turns off back-key cancelling; no
		// listener is attached, so the caller must dismiss it.
		Dialog dialog = new Dialog(context, R.style.dialog_type);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		int width = context.getResources().getDimensionPixelSize(
				R.dimen.update_dialog_width);
		dialog.setContentView(view, new LinearLayout.LayoutParams(
				width, LinearLayout.LayoutParams.WRAP_CONTENT));
		return dialog;
	}

	/**
	 * Ok/cancel callback used by most factories here, including the single-button ones.
	 */
	public interface DialogListener {
		public void onOk();

		public void onCancel();

	}

	/*
	 * 创建单个按钮的对话框
	 */
	public static Dialog createSingleButtonDialog(Context context,
			String title, DialogListener listener) {

		// Only the ok label is set, and showSingleButton is called after the listener is attached.
		DialogNormalView dialogView = new DialogNormalView(context);
		dialogView.setOkDes(R.string.cancel_str);
		dialogView.setTitle(title);
		dialogView.setDialogListener(listener);
		dialogView.showSingleButton();

		Dialog dialog = createDialog(context, dialogView);

		// These two calls restate the createDialog defaults.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		return dialog;
	}

	public static Dialog createPublishDialog(Context context,
			PublishDialogView dialogView) {

		// Built without createDialog, so the width wraps the supplied view instead of using
		// update_dialog_width; neither back nor an outside touch cancels it.
		Dialog dialog = new Dialog(context, R.style.dialog_type);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		dialog.setContentView(dialogView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		return dialog;
	}

	public static Dialog createNormalDialog(Context context, String title,
			DialogListener listener) {
		// The confirm button is labelled with save_delete; the cancel behaviour stays at the
		// createDialog default.
		DialogNormalView dialogView = new DialogNormalView(context);
		dialogView.setOkDes(R.string.save_delete);
		dialogView.setCancelDes(R.string.cancel_str);
		dialogView.setTitle(title);
		dialogView.setDialogListener(listener);

		Dialog dialog = createDialog(context, dialogView);

		return dialog;
	}

	/**
	 * The cancel text comes before the ok text in the arguments, the reverse of
	 * createOkCancelDialog.
	 */
	public static Dialog createNormalDialogWithButtons(Context context,
			String title, DialogListener listener, String cancleText,
			String okText) {
		DialogNormalView dialogView = new DialogNormalView(context);
		dialogView.setOkDes(okText);
		dialogView.setCancelDes(cancleText);
		dialogView.setTitle(title);
		dialogView.setDialogListener(listener);

		Dialog dialog = createDialog(context, dialogView);

		return dialog;
	}

	public static Dialog createOkCancelDialog(Context context, String title,
			String okText, String cancleText, DialogListener listener) {
		DialogNormalView dialogView = new DialogNormalView(context);
		dialogView.setOkDes(okText);
		dialogView.setCancelDes(cancleText);
		dialogView.setTitle(title);
		dialogView.setDialogListener(listener);

		Dialog dialog = createDialog(context, dialogView);
		// Restates the createDialog defaults, the only difference from
		// createNormalDialogWithButtons besides argument order.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);

		return dialog;
	}

	public static Dialog createOkDialog(Context context, String title,
			DialogListener listener) {
		// createOkDialog and createConfirmDialog build identical dialogs.
		DialogNormalView dialogView = new DialogNormalView(context);
		dialogView.setOkDes(R.string.ok_str);
		dialogView.setCancelDes(R.string.cancel_str);
		dialogView.setTitle(title);
		dialogView.setDialogListener(listener);
		Dialog dialog = createDialog(context, dialogView);
		return dialog;
	}

	public static Dialog createCheckDialog(Context context, String title,
			DialogListener listener) {
		DialogNormalView dialogView = new DialogNormalView(context);
		dialogView.setOkDes(R.string.choose_user_check_ok);
		dialogView.setCancelDes(R.string.choose_user_check_cancel);
		dialogView.setTitle(title);
		dialogView.setDialogListener(listener);
		Dialog dialog = createDialog(context, dialogView);
		return dialog;
	}

	public static Dialog createLogoutDialog(Context context, String title,
			DialogListener listener) {
		DialogNormalView dialogView = new DialogNormalView(context);
		dialogView.setOkDes(R.string.logout_out_btn);
		dialogView.setCancelDes(R.string.cancel_str);
		dialogView.setTitle(title);
		dialogView.setDialogListener(listener);
		Dialog dialog = createDialog(context, dialogView);
		return dialog;
	}

	public static Dialog createQuitDialog(Context context, String title,
			DialogListener listener) {
		DialogNormalView dialogView = new DialogNormalView(context);
		dialogView.setOkDes(R.string.choose_user_tag_quit_hint);
		dialogView.setCancelDes(R.string.cancel_str);
		dialogView.setTitle(title);
		dialogView.setDialogListener(listener);
		Dialog dialog = createDialog(context, dialogView);
		return dialog;
	}

	public static Dialog createConfirmDialog(Context context, String title,
			DialogListener listener) {
		DialogNormalView dialogView = new DialogNormalView(context);
		dialogView.setOkDes(R.string.ok_str);
		dialogView.setCancelDes(R.string.cancel_str);
		dialogView.setTitle(title);
		dialogView.setDialogListener(listener);
		Dialog dialog = createDialog(context, dialogView);
		return dialog;
	}

	public static Dialog createKnowDialog(Context context, String title,
			DialogListener listener) {
		// Single-button dialog labelled i_know, cancellable only with the back key.
		DialogNormalView dialogView = new DialogNormalView(context);
		dialogView.setOkDes(R.string.i_know);
		dialogView.setTitle(title);
		dialogView.setDialogListener(listener);
		dialogView.showSingleButton();
		Dialog dialog = createDialog(context, dialogView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		return dialog;
	}

	/**
	 * 创建神配图对话框: the word entry of ShenPeituView, starting with word when one is given.
	 */
	public static Dialog createShenpeituDialog(Context context, EditListener listener, String word) {
		// If word is null the view keeps its own initial input.
		ShenPeituView view = new ShenPeituView(context);
		view.setEditDialogListener(listener);
		if (word != null) {
			view.setEditInput(word);
		}
		return createDialog(context, view);
	}

}

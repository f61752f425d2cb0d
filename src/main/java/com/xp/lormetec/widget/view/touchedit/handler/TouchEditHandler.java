/*
 * Keeps the overlay views the touch editor creates, tracks which one is being edited, and forwards
 * their touch events to a Listener. createView builds each view and gives it the one shared
 * callback from getTouchCallback. That callback routes drags, taps and close clicks back into
 * setEditView and removeView. List order doubles as stacking order: setEditView moves the newly
 * edited view to the end, where it stays until another view is added.
 */
package com.xp.lormetec.widget.view.touchedit.handler;

import android.content.Context;

import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.widget.view.touchedit.TouchEditCallback;
import com.xp.lormetec.widget.view.touchedit.TouchEditImage;
import com.xp.lormetec.widget.view.touchedit.TouchEditText;
import com.xp.lormetec.widget.view.touchedit.TouchEditTextImage;
import com.xp.lormetec.widget.view.touchedit.TouchEditView;

import java.util.ArrayList;
import java.util.List;

public class TouchEditHandler {
	private final String tag = "PPicHandler";
	private Listener listener;
	private List<TouchEditView> viewList;
	private TouchEditView editView;
	private TouchEditCallback callback;

	public TouchEditHandler(Listener listener) {
		this.listener = listener;
		viewList = new ArrayList<TouchEditView>();
	}

	/**
	 * A view that is already last is left alone, and so is one that is not in the list. On an
	 * empty list indexOf gives -1, which equals size - 1 and returns early; otherwise remove
	 * returns false and nothing is added.
	 */
	private void moveToLast(TouchEditView view) {
		if(view != null && viewList != null) {
			DebugLog.print(tag, DebugLog.isDebug() ? "mViewList.indexOf(view)=" + viewList.indexOf(view) : "");
			DebugLog.print(tag, DebugLog.isDebug() ? "mViewList.size()=" + viewList.size() : "");
			if(viewList.indexOf(view) == viewList.size() - 1) {
				return;
			}
			if(viewList.remove(view)) {
				DebugLog.print(tag, DebugLog.isDebug() ? "add to last" : "");
				viewList.add(view);
			}
		}
	}

	/**
	 * Type 1 builds an image view, 2 a text view, and 3 a text-image view flagged with
	 * setTextImage(1). Any other type returns null and registers nothing.
	 */
	public TouchEditView createView(int type, Context context, Object data) {
		TouchEditView view = null;
		switch(type) {
		case 1:
			view = new TouchEditImage(context, data);
			break;
		case 2:
			view = new TouchEditText(context, data);
			break;
		case 3:
			view = new TouchEditTextImage(context, data);
			((TouchEditImage)view).setTextImage(1);
			break;
		}
		if(view != null) {
			// A view that is already editing becomes the edit view before it is in the list, so
			// moveToLast finds nothing to move. The view still ends up last because it is appended
			// right after.
			if(view.isEditing()) {
				setEditView(view);
			}
			view.setTouchCallback(getTouchCallback());
			viewList.add(view);
		}
		return view;
	}

	public TouchEditCallback getTouchCallback() {
		// Built lazily once and reused, so every view created here shares one callback bound to
		// this handler.
		if(callback == null) {
			callback = new TouchEditCallback() {
				@Override
				public void onTurnOverClick(TouchEditView view) {
					if(listener != null)
						listener.onViewTapped(view);
				}

				@Override
				public void onDragFinished(TouchEditView view) {
					setEditView(view);
				}

				@Override
				public void onCloseClick(TouchEditView view) {
					removeView(view);
					// After the view is dropped from the list, clearing the edit view also takes
					// the removed view out of edit state and tells the listener the selection is
					// now null.
					if(view == editView) {
						setEditView(null);
					}
					if(listener != null) {
						listener.onViewRemoved();
					}
				}

				@Override
				public void onLimitStateChanged(boolean limit, TouchEditView view) {

				}

				@Override
				public void onContentClick(TouchEditView view) {
					// isEditing is read before setEditView below, so it reports whether the view
					// was already being edited before this tap. Only views that are not text views
					// trigger onImageViewEdit.
					if(view instanceof TouchEditText || view instanceof TouchEditTextImage) {
						if(view.isEditing() && listener != null) {
							listener.onTextViewEdit();
						}
					} else if(view.isEditing() && listener != null) {
						listener.onImageViewEdit();
					}
					setEditView(view);
				}
			};
		}
		return callback;
	}

	public void removeView(TouchEditView view) {
		if(viewList != null)
			viewList.remove(view);
	}

	public TouchEditView getEditView() {
		return editView;
	}

	/**
	 * Passing the current view again does nothing, so the listener only hears real changes.
	 * Otherwise the old view leaves edit state first, then the new one is moved to the end of the
	 * list and put into edit state. Passing null just clears the selection.
	 */
	public void setEditView(TouchEditView editView) {
		if(editView != this.editView) {
			if(this.editView != null) {
				this.editView.setEditState(false);
			}
			this.editView = editView;
			moveToLast(this.editView);
			if(this.editView != null) {
				this.editView.setEditState(true);
			}
			if(listener != null) {
				listener.onEditViewChanged(editView);
			}
		}
	}

	public int getViewCount() {
		return viewList == null ? 0 : viewList.size();
	}

	/**
	 * Returns the handler's own list object, so a caller that reorders or changes it changes the
	 * stacking order too.
	 */
	public List<TouchEditView> getViewList() {
		return viewList;
	}

	public interface Listener {
		public void onViewTapped(TouchEditView view);

		public void onViewRemoved();

		public void onEditViewChanged(TouchEditView editView);

		public void onTextViewEdit();

		public void onImageViewEdit();

	}
}

/*
 * Backs a publish grid where position 0 holds a text input and the positions after it hold picture
 * cells from the PicInfo list, so picture i sits at position i + 1. The adapter keeps a reference
 * to the input header so callers can read or set its text. Typing, input actions, picture clicks
 * and drag starts all go to one OnComplexItemClickListener, told apart by the code in its second
 * argument. Pictures can be reordered by dragging, and a drop in another row of four triggers a
 * full refresh.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.widget.view.InputTextView;
import com.xp.lormetec.widget.view.drag.DragAdapter;
import com.xp.lormetec.widget.view.drag.DraggableItem;

import java.lang.ref.WeakReference;
import java.util.List;

public class SquarePublishAdapter extends BaseRecyclerViewAdapter<PicInfo> implements DragAdapter {
    private final String TAG = "SquarePublishAdapter";
    protected OnComplexItemClickListener itemClickListener;
    private String hintText;
    /**
     * Set by InputViewHolder's constructor, so it is null until the header row is first created
     * and afterwards points at the most recently created header.
     */
    private InputTextView inputView;
    /**
     * Side length in pixels of each square picture cell, computed once in the constructor.
     */
    private int itemSize;
    /**
     * Caller-owned list; each picture view created here is appended as a weak reference, and this
     * adapter never removes entries.
     */
    private List<WeakReference<GifImageView>> imageRefs;
    //是否自动获得焦点

    private boolean autoFocus = true;
    private int dragScrollDistance;

    public SquarePublishAdapter(Context context) {
        super(context);
        // The padding and spacing read here feed itemSize below; for example, a 1080 px screen
        // with 30 px padding and 10 px spacing gives (1080 - 60 - 30) / 4 = 247 px, with integer
        // division dropping the remainder.
        int leftPadding = mContext
                .getResources().getDimensionPixelSize(R.dimen.sqare_publish_input_text_padding);
        int spacing=mContext.getResources().getDimensionPixelSize(R.dimen.sqare_publish_grid_margin);
        dragScrollDistance=mContext.getResources().getDimensionPixelSize(R.dimen.recycle_drag_scroll_distance);
        // 4 columns with 3 gaps between them
        itemSize=(ScreenUtils.screenWidth-leftPadding*2-spacing*3)/4;
    }
    /**
     * 绑定表情图项
     */
    private void bindImageItem(PicViewHolder holder, int position) {
        // Positions past the last picture are the trailing blank cell added by getItemCount; it is
        // cleared and made unclickable, which also makes it undraggable.
        if (position > mDataList.size()) {
            holder.imageView.setImageDrawable(null);
            holder.setClickEnabled(false);
        } else {
            holder.setClickEnabled(true);
            // Position 0 is the header, so the picture index is position - 1.
            PicInfo item = mDataList.get(position - 1);
            // Only the layout params are changed, and only when the measured size differs from
            // itemSize, so the cell ends up square.
            if (holder.imageView.getWidth() != itemSize) {
                holder.imageView.getLayoutParams().width = itemSize;
            }
            if (holder.imageView.getHeight() != itemSize) {
                holder.imageView.getLayoutParams().height = itemSize;
            }
            // A null item or path skips loading, so the recycled view keeps whatever image it
            // showed before.
            if (mImageLoader != null && item!=null&&item.getPath()!=null) {
                mImageLoader.loadImage(item.getPath(), holder.imageView,ImageView.ScaleType.CENTER_CROP);
            }
        }
    }

    @Override
    public int getScrollDistance() {
        return dragScrollDistance;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moves only real pictures; the target is clamped into 1..size, so a drop on the header or
        // on the blank cell lands on the first or last picture. With 3 pictures, dragging position
        // 1 to 4 clamps the target to 3, and list index 0 moves to index 2.
        if (fromPosition <= mDataList.size()) {
            if (toPosition < 1) {
                toPosition = 1;
            }
            if (toPosition > mDataList.size()) {
                toPosition =mDataList.size();
            }
            PicInfo picInfo = mDataList.remove(fromPosition - 1);
            mDataList.add(toPosition - 1, picInfo);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    protected void bindByViewType(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            // 1: text input header
            case 1:
                // An empty hint leaves the input's current hint unchanged.
                if (!TextUtils.isEmpty(hintText)) {
                    ((InputViewHolder) holder).inputView.getEditText().setHint(hintText);
                }
                break;
            // 2: image cell
            case 2:
                bindImageItem((PicViewHolder) holder, position);
                break;
            default:
                break;
        }
    }

    public void setItemClickListener(OnComplexItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setInputText(String text) {
        if (inputView != null && inputView.getEditText() != null) {
            inputView.getEditText().setText(text);
        }
    }

    public void setImageRefs(List<WeakReference<GifImageView>> imageRefs) {
        this.imageRefs = imageRefs;
    }
    public void setAutoFocus(boolean autoFocus){
        this.autoFocus=autoFocus;
    }
    public String getInputText() {
        // Returns the trimmed text, or an empty string before any header exists.
        return inputView != null ? inputView.getText().toString().trim() : "";
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        // Refreshes every row so the header rebinds with the new hint.
        notifyDataSetChanged();
    }

    /**
     * Stores the caller's list itself, without notifying, so the caller must trigger a refresh;
     * onItemMove later reorders this same list in place.
     */
    public void setPicList(List<PicInfo> dataList) {
        mDataList = dataList;
    }

    /**
     * Requires the header row to have been created; before that, inputView is null.
     */
    public EditText getEditText() {
        return inputView.getEditText();
    }

    @Override
    public int getItemCount() {
        // Counts one header plus the pictures, plus one blank cell unless the count is a multiple
        // of four. For example, 0 pictures give 1 item, 3 give 5 with position 4 blank, and 4 give
        // 5 with no blank.
        return mDataList.size() % 4 == 0 ? (mDataList.size() + 1) : (mDataList.size() + 2);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindByViewType(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        DebugLog.debug(TAG, DebugLog.isDebugEnabled() ? "TYPE = " + viewType : "");
        if (viewType == 1) {
            InputTextView inputTextView = InputTextView.create(mContext,
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
            // autoFocus is read only when a header is created, so changing it later affects only
            // headers created afterwards.
            if(autoFocus){
                inputTextView.getEditText().requestFocus();
            }
            holder = new InputViewHolder(inputTextView);
        } else {
            View view = View.inflate(mContext, R.layout.view_tiezhi_image_item, null);
            PicViewHolder picViewHolder = new PicViewHolder(view);
            holder = picViewHolder;
            if(imageRefs!=null){
                imageRefs.add(new WeakReference<GifImageView>(picViewHolder.imageView));
            }
        }
        return holder;
    }

    class InputViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private InputTextView inputView;

        public InputViewHolder(View view) {
            super(view);
            inputView = (InputTextView) view;
            SquarePublishAdapter.this.inputView = inputView;
            inputView.setActionListener(new InputTextView.ActionListener() {

                @Override
                public void onActionSelected(int actionType) {
                    if (itemClickListener != null) {
                        // The input's action code goes in the argument that other callbacks use
                        // for their event codes.
                        itemClickListener.onItemClick(0, actionType, 0);
                    }
                }

                @Override
                public void onTextChanged(String content) {
                    if (itemClickListener != null) {
                        // Every text change is reported with the fixed code 36869 and no position.
                        itemClickListener.onItemClick(0, 36869, 0);
                    }
                }

            });
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Picture cell that also acts as a drag item; clickEnabled, set on each bind, gates both
     * clicks and dragging.
     */
    class PicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DraggableItem {
        private GifImageView imageView;
        private boolean clickEnabled;
        /**
         * Adapter positions at drag start and at drop, compared in onItemCleared.
         */
        int selectedPosition;
        int releasedPosition;
        public PicViewHolder(View view) {
            super(view);
            imageView = (GifImageView) view.findViewById(R.id.giv_tiezhi);
            imageView.setOnClickListener(this);
            imageView.setDrawMovieType(1);
        }

        public void setClickEnabled(boolean clickEnabled) {
            this.clickEnabled = clickEnabled;
        }

        @Override
        public void onClick(View v) {
            if(itemClickListener!=null&&clickEnabled){
                // The position passed includes the header offset, so the receiver's picture index
                // is position - 1; code 36868 marks a picture click.
                itemClickListener.onItemClick(getPosition(),36868,0);
            }
        }

        @Override
        public void onItemSelected() {
            DebugLog.info("test","onItemSelected");
            // Records where the drag started and shows the lifted look (half opacity, 1.2x scale)
            // until onItemCleared resets it.
            selectedPosition=getAdapterPosition();
            itemView.setAlpha(0.5f);
            itemView.setScaleX(1.2f);
            itemView.setScaleY(1.2f);
            if(itemClickListener!=null){
                itemClickListener.onItemClick(0, 36870,0);
            }
        }

        @Override
        public void onItemCleared() {
            releasedPosition=getAdapterPosition();
            itemView.setAlpha(1f);
            itemView.setScaleX(1f);
            itemView.setScaleY(1f);
            // refresh everything when the item moved to another row
            if((selectedPosition-1)/4!=(releasedPosition-1)/4&&mContext instanceof BaseActivity){
                DebugLog.info(TAG,"notifyDataSetChanged");
              if(((BaseActivity)mContext).getHandler()!=null){
                  ((BaseActivity)mContext).getHandler().post(new Runnable() {
                      @Override
                      public void run() {
                          SquarePublishAdapter.this.notifyDataSetChanged();
                      }
                  });
              }
            }
        }

        @Override
        public boolean isDragEnabled() {
            return clickEnabled;
        }
    }
}

/*
 * Builds a saved sound work's grid cell entirely in code: a square FrameLayout holding a gif
 * cover, a speaker badge in the top-left, and a translucent bottom strip with the praise count and
 * a lock icon on its right. Pixel sizes and the praise drawable are read once into static fields
 * shared by every holder. inflateLayout creates and positions the child views, and bindData must
 * come after it, since it fills the cover, praise text and lock visibility and sets the click
 * listener.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.Utils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;

import java.lang.ref.WeakReference;

import com.lormetec.apt.service.imageloader.view.GifImageView;

public class SavedSoundWorksViewHolder extends BaseNormalViewHolder<SoundsWorks> {
    /**
     * Static sizes shared by all instances; itemSize doubles as the loaded flag, zero meaning not
     * read yet.
     */
    private static int itemSize;
    private static int iconWidth;
    private static int iconHeight;
    private static int iconMargin;
    private static int bottomHeight;
    private static int bottomColor;
    private static int praiseLeftMargin;
    private static int praiseRightMargin;
    private static int praiseDrawablePadding;
    private static int praiseTextSize;
    private static int lockWidth;
    private static int lockHeight;
    private static int lockRightMargin;

    /**
     * Loaded along with the sizes and set on every holder's praise text.
     */
    private static Drawable praiseDrawable;

    private GifImageView gifImageView;
    private TextView praiseText;
    private View lockView;

    public SavedSoundWorksViewHolder(NormalMultiTypeAdapter adapter, ViewGroup parent,
            int viewType) {
        super(adapter, parent, viewType);
    }

    private void initResources() {
        // Values come from the first holder's context and stay for the process; if
        // getThreeGridItemWidth returns 0 the whole block reruns for the next holder.
        if (itemSize == 0) {
            itemSize = ViewUtils.getThreeGridItemWidth(adapter.getContext());
            iconWidth = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.save_work_icon_width);
            iconHeight = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.save_work_icon_height);
            iconMargin = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.save_work_icon_margin);
            bottomHeight = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.save_work_item_bottom_height);
            bottomColor = ContextCompat.getColor(adapter.getContext(), R.color.black_transparent_80);
            praiseLeftMargin = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.save_work_item_praise_left);
            praiseRightMargin = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.save_work_item_praise_right);
            praiseDrawablePadding = adapter.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.save_work_item_praise_drawable_padding);
            praiseTextSize = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.save_work_item_praise_text_size);
            lockWidth = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.save_work_item_lock_width);
            lockHeight = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.save_work_item_lock_height);
            lockRightMargin = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.save_work_item_lock_right);

            praiseDrawable = ContextCompat.getDrawable(adapter.getContext(), R.drawable.personal_video_praise);
        }
    }

    @Override
    protected void inflateLayout(final ViewGroup parent, final int viewType) {
        initResources();
        // The parent must be a FrameLayout with layout params already set; its width and height
        // are both forced to itemSize so the cell is square.
        FrameLayout frameLayout = (FrameLayout) parent;
        frameLayout.getLayoutParams().height = itemSize;
        frameLayout.getLayoutParams().width = itemSize;
        gifImageView = new GifImageView(adapter.getContext());
        gifImageView.setDrawMovieType(1);
        // Registered with the adapter through a weak reference, so the adapter can reach every gif
        // view without keeping a dropped holder's view from being collected.
        adapter.getGifViews().add(new WeakReference<GifImageView>(gifImageView));
        frameLayout.addView(gifImageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        ImageView iconImageView = new ImageView(adapter.getContext());
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(iconWidth, iconHeight);
        iconParams.topMargin = iconMargin;
        // Same value for both margins, so the badge sits iconMargin in from the top-left corner.
        iconParams.leftMargin = iconParams.topMargin;
        iconImageView.setBackgroundResource(R.drawable.work_speaker_icon_bg);
        iconImageView.setScaleType(ScaleType.CENTER);
        iconImageView.setImageResource(R.drawable.work_speaker_icon);
        frameLayout.addView(iconImageView, iconParams);

        View bottomView = new View(adapter.getContext());
        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                bottomHeight);
        bottomView.setBackgroundColor(bottomColor);
        // FrameLayout places children from the top-left, so the strip is pushed down by a top
        // margin; with itemSize 360 and bottomHeight 60 it is 300, covering y 300 to 360.
        bottomParams.topMargin = itemSize - bottomHeight;
        frameLayout.addView(bottomView, bottomParams);

        praiseText = new TextView(adapter.getContext());
        praiseText.setCompoundDrawablePadding(praiseDrawablePadding);
        praiseText.setCompoundDrawablesWithIntrinsicBounds(praiseDrawable, null, null, null);
        praiseText.setGravity(Gravity.CENTER_VERTICAL);
        praiseText.setTextColor(Color.WHITE);
        // getDimensionPixelSize already returns pixels, so the size is given in px; the default sp
        // unit would scale it a second time.
        praiseText.setTextSize(TypedValue.COMPLEX_UNIT_PX, praiseTextSize);
        FrameLayout.LayoutParams praiseParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                bottomHeight);
        // The text occupies the same band as the strip, inset by the left and right margins, and
        // CENTER_VERTICAL keeps it in the band's middle.
        praiseParams.topMargin = bottomParams.topMargin;
        praiseParams.leftMargin = praiseLeftMargin;
        praiseParams.rightMargin = praiseRightMargin;
        frameLayout.addView(praiseText, praiseParams);

        lockView = new View(adapter.getContext());
        lockView.setBackgroundResource(R.drawable.scan_detial_pic_private_action_icon);
        FrameLayout.LayoutParams lockParams = new FrameLayout.LayoutParams(lockWidth, lockHeight);
        // Right-aligns by left margin: itemSize 360, lockWidth 40, lockRightMargin 20 gives 300,
        // leaving the icon's right edge 20 px from the cell edge.
        lockParams.leftMargin = itemSize - lockWidth - lockRightMargin;
        // Centres the icon in the strip: 300 + (60 - 30) / 2 = 315 for a lock height of 30; an odd
        // difference rounds down.
        lockParams.topMargin = bottomParams.topMargin + (bottomHeight - lockHeight) / 2;
        frameLayout.addView(lockView, lockParams);
    }

    @Override
    public void bindData(final SoundsWorks model, final int position) {
        // A null model leaves the recycled views showing whatever they last held.
        if (model != null) {
            // The cover is loaded at itemSize square with centre crop, and skipped entirely when
            // the adapter has no image cache.
            if (adapter.getImageCache() != null) {
                adapter.getImageCache().loadImage(model.getCoverUrl(), gifImageView, ScaleType.CENTER_CROP, itemSize,
                        itemSize, adapter.getFlag());
            }
            praiseText.setText(Utils.convertPirase(model.getPraiseCount()));
            // The message text is only built when debug logging is on.
            DebugLog.debug("SavedSoundWorksViewHolder", DebugLog.isDebugEnabled() ? "model.isPublic()="
                    + model.isPublic() : "");
            // public works hide the lock icon
            ViewUtils.setVisibilityIfChanged(lockView, model.isPublic() ? View.GONE : View.VISIBLE);
            // A fresh listener each bind captures the current position, so a click reports the
            // position this holder was last bound to.
            gifImageView.setOnClickListener(new ItemClickListener(this, position));
        }
    }
}

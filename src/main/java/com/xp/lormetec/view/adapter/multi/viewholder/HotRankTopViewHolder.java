/*
 * Builds a podium row for the top three ranked entries entirely in code. inflateLayout inflates
 * nothing; it turns the parent frame into a screen-wide banner holding three pictures, three "new"
 * badges, three rank-change labels and a row of three names. All of these are placed from
 * coordinates on a 750-unit design width, scaled to the screen. bindData fills them from a
 * BestTopClassify with exactly three entries: entry 0 goes in the centre, entry 1 on the right and
 * entry 2 on the left. The picture views are also registered with the adapter through weak
 * references.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.BestTopClassify;
import com.xp.lormetec.http.json.object.TopClassify;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

import com.lormetec.apt.service.imageloader.view.GifImageView;

/**
 * Extends the raw base type, so bindData receives an Object and casts it itself.
 */
public class HotRankTopViewHolder extends BaseNormalViewHolder {
    private FrameLayout container;
    private GifImageView firstImage;
    private GifImageView secondImage;
    private GifImageView thirdImage;
    private ImageView firstNewBadge;
    private ImageView secondNewBadge;
    private ImageView thirdNewBadge;
    private TextView firstName;
    private TextView secondName;
    private TextView thirdName;
    private TextView firstRankChange;
    private TextView secondRankChange;
    private TextView thirdRankChange;
    /**
     * Pixels per design unit: the screen width divided by 750.
     */
    private float scale;
    private Drawable equalIcon;
    private Drawable downIcon;
    private Drawable upIcon;

    public HotRankTopViewHolder(NormalMultiTypeAdapter adapter, ViewGroup parent, int layout) {
        super(adapter, parent, layout);
    }

    /**
     * Depends on adapter already being set by the base constructor. The parent must be a
     * FrameLayout whose layout params are FrameLayout.LayoutParams, or the casts throw.
     */
    @Override
    protected void inflateLayout(ViewGroup parent, int layout) {
        equalIcon = adapter.getContext().getResources().getDrawable(R.drawable.rank_top_equal);
        // setCompoundDrawables draws a drawable at the bounds it already has, so each icon gets
        // its minimum size here, once, for every later bind.
        equalIcon.setBounds(0, 0, equalIcon.getMinimumWidth(), equalIcon.getMinimumHeight());
        downIcon = adapter.getContext().getResources().getDrawable(R.drawable.rank_top_down);
        downIcon.setBounds(0, 0, downIcon.getMinimumWidth(), downIcon.getMinimumHeight());
        upIcon = adapter.getContext().getResources().getDrawable(R.drawable.rank_top_up);
        upIcon.setBounds(0, 0, upIcon.getMinimumWidth(), upIcon.getMinimumHeight());
        // A 1080-pixel screen gives a scale of 1.44 and a banner height of 244*2*1.44 = 702.72,
        // truncated to 702.
        scale = ScreenUtils.screenWidth / 750.0f;
        float height = 244 * 2 * scale;
        container = (FrameLayout)parent;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)container.getLayoutParams();
        params.width = ScreenUtils.screenWidth;
        params.height = (int)height;
        container.setBackgroundResource(R.drawable.rank_bg);
        firstImage = new GifImageView(adapter.getContext());
        // The first picture is 148 units square plus one pixel. Its left margin of 301 plus half
        // its width (74) puts its centre at 375, the middle of the 750-unit width.
        float pictureWidth = 148 * scale + 1;
        FrameLayout.LayoutParams firstParams = new FrameLayout.LayoutParams((int)(pictureWidth), (int)(pictureWidth));
        firstParams.setMargins((int)(301 * scale), (int)(51 * scale), 0, 0);
        firstImage.setLayoutParams(firstParams);
        container.addView(firstImage);

        firstNewBadge = new ImageView(adapter.getContext());
        FrameLayout.LayoutParams firstBadgeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each badge sits 32 units above its picture's top and inside its right part: 427 is 126
        // units into the first picture, while 604 and 196 are 70 and 72 units into the side
        // pictures.
        firstBadgeParams.setMargins((int)(427 * scale), (int)(19 * scale), 0, 0);
        firstNewBadge.setLayoutParams(firstBadgeParams);
        firstNewBadge.setImageResource(R.drawable.rank_top_new);
        container.addView(firstNewBadge);

        firstRankChange = new TextView(adapter.getContext());
        FrameLayout.LayoutParams firstRankChangeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Rank-change labels sit beside their picture: the first and third to the left of it, the
        // second past the second picture's right edge at 534+94 = 628.
        firstRankChangeParams.setMargins((int)(255 * scale), (int)(40 * scale), 0, 0);
        firstRankChange.setGravity(Gravity.CENTER);
        firstRankChange.setLayoutParams(firstRankChangeParams);
        container.addView(firstRankChange);

        secondImage = new GifImageView(adapter.getContext());
        // The side pictures are 94 units square, and their left margins of 534 and 124 put their
        // centres at 581 and 171.
        pictureWidth = 94 * scale;
        FrameLayout.LayoutParams secondParams = new FrameLayout.LayoutParams((int)(pictureWidth), (int)(pictureWidth));
        secondParams.setMargins((int)(534 * scale), (int)(162 * scale), 0, 0);
        secondImage.setLayoutParams(secondParams);
        container.addView(secondImage);

        secondNewBadge = new ImageView(adapter.getContext());
        FrameLayout.LayoutParams secondBadgeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        secondBadgeParams.setMargins((int)(604 * scale), (int)(130 * scale), 0, 0);
        secondNewBadge.setLayoutParams(secondBadgeParams);
        secondNewBadge.setImageResource(R.drawable.rank_top_new);
        container.addView(secondNewBadge);

        secondRankChange = new TextView(adapter.getContext());
        FrameLayout.LayoutParams secondRankChangeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        secondRankChangeParams.setMargins((int)(640 * scale), (int)(185 * scale), 0, 0);
        secondRankChange.setGravity(Gravity.CENTER);
        secondRankChange.setLayoutParams(secondRankChangeParams);
        container.addView(secondRankChange);

        thirdImage = new GifImageView(adapter.getContext());
        pictureWidth = 94 * scale;
        FrameLayout.LayoutParams thirdParams = new FrameLayout.LayoutParams((int)(pictureWidth), (int)(pictureWidth));
        thirdParams.setMargins((int)(124 * scale), (int)(162 * scale), 0, 0);
        thirdImage.setLayoutParams(thirdParams);
        container.addView(thirdImage);

        thirdNewBadge = new ImageView(adapter.getContext());
        FrameLayout.LayoutParams thirdBadgeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        thirdBadgeParams.setMargins((int)(196 * scale), (int)(130 * scale), 0, 0);
        thirdNewBadge.setLayoutParams(thirdBadgeParams);
        thirdNewBadge.setImageResource(R.drawable.rank_top_new);
        container.addView(thirdNewBadge);

        thirdRankChange = new TextView(adapter.getContext());
        FrameLayout.LayoutParams thirdRankChangeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        thirdRankChangeParams.setMargins((int)(78 * scale), (int)(185 * scale), 0, 0);
        thirdRankChange.setGravity(Gravity.CENTER);
        thirdRankChange.setLayoutParams(thirdRankChangeParams);
        container.addView(thirdRankChange);

        // Names go in a horizontal LinearLayout 414 units down, so they are added left to right in
        // podium order: third, first, second.
        LinearLayout textLayout = new LinearLayout(adapter.getContext());
        FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.setMargins(0, (int)(414 * scale), 0, 0);
        textLayout.setLayoutParams(textLayoutParams);
        container.addView(textLayout);

        thirdName = new TextView(adapter.getContext());
        thirdName.setGravity(Gravity.CENTER);
        thirdName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        thirdName.setTextColor(ContextCompat.getColor(adapter.getContext(), R.color.comment_content));
        // A 77-unit left margin, then widths of 186, 228 and 186, put each name under its picture:
        // third spans 77 to 263 (centre 170), first 263 to 491 (centre 377), second 491 to 677
        // (centre 584).
        LinearLayout.LayoutParams thirdNameParams = new LinearLayout.LayoutParams((int)(186 * scale),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        thirdNameParams.leftMargin = (int)(77 * scale);
        thirdName.setLayoutParams(thirdNameParams);
        thirdName.setPadding((int)(8 * scale), 0, (int)(8 * scale), 0);
        // Each name is kept to one line and ellipsized at the end to fit its column.
        thirdName.setMaxLines(1);
        thirdName.setEllipsize(TextUtils.TruncateAt.END);
        textLayout.addView(thirdName);

        firstName = new TextView(adapter.getContext());
        firstName.setGravity(Gravity.CENTER);
        firstName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        firstName.setTextColor(ContextCompat.getColor(adapter.getContext(), R.color.comment_content));
        LinearLayout.LayoutParams firstNameParams = new LinearLayout.LayoutParams((int)(228 * scale),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        firstName.setLayoutParams(firstNameParams);
        firstName.setPadding((int)(8 * scale), 0, (int)(8 * scale), 0);
        firstName.setMaxLines(1);
        firstName.setEllipsize(TextUtils.TruncateAt.END);
        textLayout.addView(firstName);

        secondName = new TextView(adapter.getContext());
        secondName.setGravity(Gravity.CENTER);
        secondName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        secondName.setTextColor(ContextCompat.getColor(adapter.getContext(), R.color.comment_content));
        LinearLayout.LayoutParams secondNameParams = new LinearLayout.LayoutParams((int)(186 * scale),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        secondName.setLayoutParams(secondNameParams);
        secondName.setPadding((int)(8 * scale), 0, (int)(8 * scale), 0);
        secondName.setMaxLines(1);
        secondName.setEllipsize(TextUtils.TruncateAt.END);
        textLayout.addView(secondName);

        // Weak references let the adapter reach the three pictures without keeping this holder's
        // views alive.
        List<WeakReference<GifImageView>> imageList =  adapter.getGifViews();
        if (imageList != null) {
            imageList.add(new WeakReference<GifImageView>(firstImage));
            imageList.add(new WeakReference<GifImageView>(secondImage));
            imageList.add(new WeakReference<GifImageView>(thirdImage));
        }
    }

    /**
     * Fills the podium only when data is a BestTopClassify with exactly three entries. Null data
     * or any other entry count leaves the views as they were, and data of another type fails the
     * cast.
     */
    @Override
    public void bindData(final Object data, int position) {
        BestTopClassify bestTopClassify = (BestTopClassify)data;
        if (bestTopClassify != null && bestTopClassify.getTopClassifies() != null
                && bestTopClassify.getTopClassifies().size() == 3) {
            List<TopClassify> list = bestTopClassify.getTopClassifies();
            // Pictures are requested with 0 for both dimensions, and only when the adapter has an
            // image cache; names are set either way.
            if (adapter.getImageCache() != null) {
                adapter.getImageCache().loadImage(list.get(0).getPicUrl(), firstImage, ImageView.ScaleType.CENTER_CROP, 0, 0,
                        adapter.getFlag());
                adapter.getImageCache().loadImage(list.get(1).getPicUrl(), secondImage, ImageView.ScaleType.CENTER_CROP, 0, 0,
                        adapter.getFlag());
                adapter.getImageCache().loadImage(list.get(2).getPicUrl(), thirdImage, ImageView.ScaleType.CENTER_CROP, 0, 0,
                        adapter.getFlag());
            }
            firstName.setText(list.get(0).getName());
            secondName.setText(list.get(1).getName());
            thirdName.setText(list.get(2).getName());
            // a rank change of 9999 marks a newly listed entry
            if (list.get(0).getRankChange() == 9999) {
                firstNewBadge.setVisibility(View.VISIBLE);
                firstRankChange.setVisibility(View.GONE);
            } else {
                // The badge and the label are set in both branches, so a reused holder never keeps
                // the previous entry's visibility.
                firstNewBadge.setVisibility(View.GONE);
                firstRankChange.setVisibility(View.VISIBLE);
                // Zero shows only the equal icon, below empty text. A negative change shows its
                // absolute value in the down colour with the icon below (-3 shows "3"). A positive
                // change shows its value in the up colour with the icon above.
                if (list.get(0).getRankChange() == 0) {
                    firstRankChange.setText("");
                    firstRankChange.setCompoundDrawables(null, null, null, equalIcon);
                } else if (list.get(0).getRankChange() < 0) {
                    firstRankChange.setTextColor(ContextCompat.getColor(adapter.getContext(), R.color.rank_down));
                    firstRankChange.setText(-list.get(0).getRankChange() + "");
                    firstRankChange.setCompoundDrawables(null, null, null, downIcon);
                } else {
                    firstRankChange.setTextColor(ContextCompat.getColor(adapter.getContext(), R.color.rank_up));
                    firstRankChange.setText(list.get(0).getRankChange() + "");
                    firstRankChange.setCompoundDrawables(null, upIcon, null, null);
                }
            }
            // The right-hand entry follows the same rules as the centre one.
            if (list.get(1).getRankChange() == 9999) {
                secondNewBadge.setVisibility(View.VISIBLE);
                secondRankChange.setVisibility(View.GONE);
            } else {
                secondNewBadge.setVisibility(View.GONE);
                secondRankChange.setVisibility(View.VISIBLE);
                if (list.get(1).getRankChange() == 0) {
                    secondRankChange.setText("");
                    secondRankChange.setCompoundDrawables(null, null, null, equalIcon);
                } else if (list.get(1).getRankChange() < 0) {
                    secondRankChange.setTextColor(ContextCompat.getColor(adapter.getContext(), R.color.rank_down));
                    secondRankChange.setText(-list.get(1).getRankChange() + "");
                    secondRankChange.setCompoundDrawables(null, null, null, downIcon);
                } else {
                    secondRankChange.setTextColor(ContextCompat.getColor(adapter.getContext(), R.color.rank_up));
                    secondRankChange.setText(list.get(1).getRankChange() + "");
                    secondRankChange.setCompoundDrawables(null, upIcon, null, null);
                }
            }
            // The left-hand entry follows the same rules as the centre one.
            if (list.get(2).getRankChange() == 9999) {
                thirdNewBadge.setVisibility(View.VISIBLE);
                thirdRankChange.setVisibility(View.GONE);
            } else {
                thirdNewBadge.setVisibility(View.GONE);
                thirdRankChange.setVisibility(View.VISIBLE);
                if (list.get(2).getRankChange() == 0) {
                    thirdRankChange.setText("");
                    thirdRankChange.setCompoundDrawables(null, null, null, equalIcon);
                } else if (list.get(2).getRankChange() < 0) {
                    thirdRankChange.setTextColor(ContextCompat.getColor(adapter.getContext(), R.color.rank_down));
                    thirdRankChange.setText(-list.get(2).getRankChange() + "");
                    thirdRankChange.setCompoundDrawables(null, null, null, downIcon);
                } else {
                    thirdRankChange.setTextColor(ContextCompat.getColor(adapter.getContext(), R.color.rank_up));
                    thirdRankChange.setText(list.get(2).getRankChange() + "");
                    thirdRankChange.setCompoundDrawables(null, upIcon, null, null);
                }
            }
            // New listeners are created on every bind, each given this holder and the current
            // list, and they replace those from the previous bind.
            firstImage.setOnClickListener(new FirstRankClickListener(this, list));
            secondImage.setOnClickListener(new SecondRankClickListener(this, list));
            thirdImage.setOnClickListener(new ThirdRankClickListener(this, list));
        }
    }
}

/*
 * Shows one entry of a two-column works wall: the author's head image and name, and the work's GIF
 * with a height that follows the work's aspect ratio. initItemView calls the base version, finds
 * the views by id in the parent, computes the column width, and registers three GIF views in the
 * adapter's weak-reference list. bindWorks fills in the user fields, cancels and clears any
 * earlier image, sizes the views and starts a new load. Taps on the image and on the root layout
 * send different codes to the adapter's listener.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.UserWorksInfo;
import com.xp.lormetec.imageloader.ImageFetcher;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.widget.view.UserHeadImage;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * @Package com.xp.lormetec.view.adapter.multi.viewholder
 * @Description: 作品墙ViewHolder
 */
public class WorksWallViewHolder extends BaseNormalViewHolder implements OnClickListener {

    private UserHeadImage userHead;
    private TextView userName;
    private GifImageView worksImage;
    private LinearLayout rootLayout;
    private int itemWidth;
    /**
     * Recomputed on every bind; it starts as itemWidth, a square.
     */
    private int itemHeight;

    public WorksWallViewHolder(NormalMultiTypeAdapter adapter, ViewGroup itemContainer, int position) {
        super(adapter, itemContainer, position);
    }

    public void bindWorks(UserWorksInfo workInfo, int position) {
        if (mAdapter != null) {
            // Each work must carry user info, because getUserInfo() is read here without a null
            // check.
            userHead.setHeader(mAdapter.getImageFetcher(), workInfo.getUserInfo());
            userName.setText(workInfo.getUserInfo().getName());
            // Cancelling the pending load and clearing the drawable keep a recycled holder from
            // showing or receiving the previous work's image.
            ImageFetcher.cancelWork(worksImage);
            worksImage.setImageDrawable(null);
            if (mAdapter.getImageFetcher() != null) {
                // itemHeight is a field. An item with no valid size gets the default square
                // height, itemWidth.
                if (workInfo.getHeight() > 0 && workInfo.getWidth() > 0) {
                    // For example, with itemWidth 500 a 300-wide, 600-high work has a ratio of
                    // exactly 2, which is not above 2, so the height is 600*500/300 = 1000. A
                    // 700-high work is capped at 2*500 = 1000.
                    if(workInfo.getHeight() * 1.0f/workInfo.getWidth() > 2)
                    {
                        itemHeight = 2*itemWidth;
                    }
                    else
                    {
                        itemHeight = workInfo.getHeight() * itemWidth / workInfo.getWidth();
                    }
                } else {
                    itemHeight = itemWidth;
                }
                // Sizes are applied only when a fetcher exists. Without one, the views keep
                // whatever size they last had.
                if (rootLayout.getLayoutParams().width != itemWidth) {
                    rootLayout.getLayoutParams().width = itemWidth;
                }
                if (worksImage.getLayoutParams().width != itemWidth) {
                    worksImage.getLayoutParams().width = itemWidth;
                }
                if (worksImage.getLayoutParams().height != itemHeight) {
                    worksImage.getLayoutParams().height = itemHeight;
                }
                mAdapter.getImageFetcher().loadImage(workInfo.getUrl(), worksImage,
                        ScaleType.CENTER_CROP,mAdapter.getPause());
            }
        }
    }

    @Override
    protected void initItemView(ViewGroup parent, int position) {
        super.initItemView(parent, position);
        int leftMargin = mAdapter.getContext().getResources()
                .getDimensionPixelSize(R.dimen.search_result_padding);
        // Two columns with three margins. For example, a 1080-pixel screen with margin 24 gives
        // (1080-72)/2 = 504.
        itemWidth = (ScreenUtils.screenWidth - 3 * leftMargin) / 2;
        itemHeight = itemWidth;
        // The parent must already contain views with these ids and types; the casts fail
        // otherwise.
        rootLayout = (LinearLayout) parent.findViewById(R.id.ll_root);
        worksImage = (GifImageView) parent.findViewById(R.id.iv_works);
        userHead = (UserHeadImage) parent.findViewById(R.id.iv_works_user_head);
        userName = (TextView) parent.findViewById(R.id.tv_works_user_name);
        worksImage.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        List<WeakReference<GifImageView>> lists = mAdapter.getMLists();
        if (lists != null) {
            // Both inner GIF views of the head image are registered as well as the work image, so
            // each holder adds three entries.
            lists.add(new WeakReference<GifImageView>(userHead.getBigImage()));
            lists.add(new WeakReference<GifImageView>(userHead.getSmallImage()));
            lists.add(new WeakReference<GifImageView>(worksImage));
        }
        worksImage.setScaleType(ScaleType.CENTER_CROP);
        worksImage.setDrawMovieType(1);
    }

    @Override
    public void onBindView(Object data, int pos) {
        bindWorks((UserWorksInfo) data, pos);
    }

    @Override
	public void onClick(View v) {
		if (mAdapter != null) {
			OnComplexItemClickListener listener = mAdapter.getOnComplexItemClickListener();
			if (listener != null) {
				// The position is read at tap time. The image sends CLICK_DETIAL_PIC and the root
				// layout sends 4098, and the listener tells the two apart by that code.
				int pos = getPosition();
				if(v == worksImage){
					listener.onItemClick(pos, CLICK_DETIAL_PIC,-1);
				} else if(v == rootLayout){
					listener.onItemClick(pos, 4098,-1);
				}
			}
		}
	}
}

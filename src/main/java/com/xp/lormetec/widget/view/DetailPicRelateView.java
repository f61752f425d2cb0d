/*
 * Shows, below a picture detail, a row of action buttons and a grid of up to six related pictures.
 * setmOriginalPic and setPicRelateInfo store their input and rebuild the buttons, and
 * setPicRelateInfo also rebuilds the grid. Which buttons appear depends on both inputs:
 * change-word needs a template in the group, change-picture needs a picture that is not sound
 * works, and the say button needs a picture whose aspect ratio is within 2:1 either way. Clicks go
 * to a RelateActionListener. The gif views created for the grid are recorded in a caller's
 * weak-reference list, which is pruned on each rebuild.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.imageloader.ImageFetcher;
import com.xp.lormetec.http.json.object.PicChangeWordTemplate;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.PicChangeWordGroup;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.http.json.object.UserPicWorks;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import com.lormetec.apt.service.imageloader.view.GifImageView;

/**
 * 搭载详情页的相关图片界面
 * 
 */
public class DetailPicRelateView extends FrameLayout {

	/**
	 * Looks up the views of one related-item layout; it is also built over existing children to
	 * find which gif views to drop from the shared list.
	 */
	class RelateItemHolder {
		private FrameLayout gifContainer;
		private GifImageView gifView;
		private View soundFlag;
		private UserHeadImage headImage;
		private TextView nameText;
		private View userLayout;
		private View opView;

		public RelateItemHolder(View item) {
			gifContainer = (FrameLayout) item.findViewById(R.id.fl_gv);
			gifView = (GifImageView) item.findViewById(R.id.gv);
			soundFlag = item.findViewById(R.id.v_sound_flag);
			headImage = (UserHeadImage) item.findViewById(R.id.iv_head);
			nameText = (TextView) item.findViewById(R.id.tv_name);
			userLayout = item.findViewById(R.id.ll_user);
			opView = item.findViewById(R.id.tv_op);
		}
	}

	private Context context;

	private LinearLayout functionLayout;

	private FrameLayout relateLayout;

	private View divisionView1;

	private View divisionView2;
	private View divisionView;

	private TextView changeWordButton;

	private TextView changePicButton;

	private TextView makeSayButton;

	private PicInfo picInfo;

	private ImageFetcher imageFetcher;

	/**
	 * List supplied by the caller; this view adds two entries per related item and removes its own
	 * old ones before each rebuild.
	 */
	private List<WeakReference<GifImageView>> imageLists;

	/**
	 * Related pictures, an optional change-word template, and an index whose item shows the op
	 * view instead of author info.
	 */
	PicChangeWordGroup picRelateInfo;

	RelateActionListener itemClickListener;

	/**
	 * Read only when the buttons are rebuilt, so it takes effect on the next setmOriginalPic or
	 * setPicRelateInfo.
	 */
	private boolean hideSayButton = false;

	public DetailPicRelateView(Context context) {
		super(context);
		init(context);
	}

	public DetailPicRelateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DetailPicRelateView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Rebuilds the buttons from scratch. The screen width is split evenly among the visible
	 * buttons, with a left margin before each one and one margin left over at the end.
	 */
	private void updateFunctionButtons() {
		if (functionLayout != null) {
			functionLayout.removeAllViews();
			int height = DensityUtils.dip2px(context, 39);
			int margin = DensityUtils.dip2px(context, 14);
			int lengthNum = 0;
			int width = 0;
			if (canChangeWord()) {
				lengthNum++;
			}
			if (canChangePic()) {
				lengthNum++;
			}
			if (canMakeSay()) {
				lengthNum++;
			}
			// Example: on a 1080 px screen with a 42 px margin, three buttons get (1080 - 168) / 3
			// = 304 px each; with no button visible, width stays 0 and nothing is added.
			if (lengthNum == 3) {
				width = (ScreenUtils.screenWidth - margin * 4) / 3;
			} else if (lengthNum == 2) {
				width = (ScreenUtils.screenWidth - margin * 3) / 2;
			} else if (lengthNum == 1) {
				width = (ScreenUtils.screenWidth - margin * 2);
			}
			if (canChangeWord()) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
				lp.leftMargin = margin;
				changeWordButton = new TextView(context);
				changeWordButton.setGravity(Gravity.CENTER);
				changeWordButton.setText("改字");
				changeWordButton.setTextColor(ContextCompat.getColor(context, R.color.black_text_color));
				changeWordButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				changeWordButton.setBackgroundResource(R.drawable.detial_pic_function_bg);
				changeWordButton.setLayoutParams(lp);
				// The template is read from the current group when the button is tapped.
				changeWordButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (itemClickListener != null)
							itemClickListener.onChangeWordClick(picRelateInfo.getTemplate());
					}
				});
				functionLayout.addView(changeWordButton);
			}
			if (canChangePic()) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
				lp.leftMargin = margin;
				changePicButton = new TextView(context);
				changePicButton.setGravity(Gravity.CENTER);
				changePicButton.setText("改图");
				changePicButton.setTextColor(ContextCompat.getColor(context, R.color.black_text_color));
				changePicButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				changePicButton.setBackgroundResource(R.drawable.detial_pic_function_bg);
				changePicButton.setLayoutParams(lp);
				changePicButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (itemClickListener != null)
							itemClickListener.onChangePicClick();
					}
				});
				functionLayout.addView(changePicButton);
			}
			if (canMakeSay()) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
				lp.leftMargin = margin;
				makeSayButton = new TextView(context);
				makeSayButton.setGravity(Gravity.CENTER);
				makeSayButton.setText("做表情Say");
				makeSayButton.setTextColor(ContextCompat.getColor(context, R.color.black_text_color));
				makeSayButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				makeSayButton.setBackgroundResource(R.drawable.detial_pic_function_bg);
				makeSayButton.setLayoutParams(lp);
				makeSayButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (itemClickListener != null)
							itemClickListener.onSayClick();
					}
				});
				functionLayout.addView(makeSayButton);
			}
		}
	}

	/**
	 * Shared by all three constructors; the layout is inflated directly into this FrameLayout.
	 */
	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.layout_detail_pic_relate_view, this);
		functionLayout = (LinearLayout) findViewById(R.id.ll_function);
		relateLayout = (FrameLayout) findViewById(R.id.fl_relate);
		divisionView1 = findViewById(R.id.v_division1);
		divisionView2 = findViewById(R.id.v_division2);
		divisionView = findViewById(R.id.tv_division);
		// The dividers stay hidden until related pictures are shown.
		ViewUtils.setVisibilityIfChanged(divisionView1, View.GONE);
		ViewUtils.setVisibilityIfChanged(divisionView2, View.GONE);
		ViewUtils.setVisibilityIfChanged(divisionView, View.GONE);
	}

	/**
	 * Rebuilds the related grid. References belonging to the current children are removed from the
	 * shared list first, then the children are discarded and recreated from picRelateInfo.
	 */
	private void updateRelateItems() {
		if (imageLists != null) {
			// Each child is wrapped in a holder to reach its gif and big head image; references to
			// those, or references already cleared, are removed.
			for (int c = 0; c < relateLayout.getChildCount(); c++) {
				RelateItemHolder old = new RelateItemHolder(relateLayout.getChildAt(c));
				GifImageView oldBig = old.headImage != null ? old.headImage.getBigImage() : null;
				for (Iterator<WeakReference<GifImageView>> it = imageLists.iterator(); it.hasNext();) {
					GifImageView v = it.next().get();
					if (v == null || v == old.gifView || v == oldBig) {
						it.remove();
					}
				}
			}
		}
		relateLayout.removeAllViews();
		// A missing or empty picture list hides all three dividers and leaves the grid empty.
		if (picRelateInfo == null || picRelateInfo.getPics() == null || picRelateInfo.getPics().size() <= 0) {
			ViewUtils.setVisibilityIfChanged(divisionView1, View.GONE);
			ViewUtils.setVisibilityIfChanged(divisionView2, View.GONE);
			ViewUtils.setVisibilityIfChanged(divisionView, View.GONE);
		} else {
			ViewUtils.setVisibilityIfChanged(divisionView1, View.VISIBLE);
			ViewUtils.setVisibilityIfChanged(divisionView2, View.VISIBLE);
			ViewUtils.setVisibilityIfChanged(divisionView, View.VISIBLE);
			List<PicInfo> picList = picRelateInfo.getPics();
			int margin = DensityUtils.dip2px(context, 8);
			// Three columns with four margins: a 1080 px screen with a 24 px margin gives (1080 -
			// 96) / 3 = 328 px per square, and each item is that plus a fixed 34 dp strip for the
			// user row.
			int gifWidth = (ScreenUtils.screenWidth - margin * 4) / 3;
			int viewHeight = gifWidth + DensityUtils.dip2px(context, 34);
			// At most six pictures are shown, in two rows of three.
			for (int i = 0; i < picList.size() && i < 6; i++) {
				final PicInfo picInfo = picList.get(i);
				LinearLayout item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_detail_relate_item, relateLayout, false);
				relateLayout.addView(item);
				RelateItemHolder holder = new RelateItemHolder(item);
				holder.gifContainer.getLayoutParams().height = gifWidth;
				FrameLayout.LayoutParams fl = (LayoutParams) item.getLayoutParams();
				fl.width = gifWidth;
				fl.height = viewHeight;
				// Items 0 to 2 form the first row; items 3 to 5 sit one item height plus two
				// margins down and also get a bottom margin.
				if (i < 3) {
					fl.topMargin = margin;
				} else {
					fl.topMargin = margin * 2 + viewHeight;
					fl.bottomMargin = margin;
				}
				// The column comes from i % 3; for example, item 4 is in column 1 with left margin
				// 2 * margin + gifWidth.
				if (i % 3 == 0) {
					fl.leftMargin = margin;
				} else if (i % 3 == 1) {
					fl.leftMargin = margin * 2 + gifWidth;
				} else {
					fl.leftMargin = margin * 3 + gifWidth * 2;
				}
				// Without a fetcher neither the picture nor the head is loaded, but the visibility
				// rules below still run.
				if (imageFetcher != null) {
					imageFetcher.loadImage(picInfo.getPicUrl(), holder.gifView, ImageView.ScaleType.CENTER_CROP, 0, 0);
					if ((picInfo instanceof UserPicWorks) && (((UserPicWorks) picInfo).getUserInfo() != null)) {
						ViewUtils.setVisibilityIfChanged(holder.userLayout, View.VISIBLE);
						holder.headImage.setHeader(imageFetcher, ((UserPicWorks) picInfo).getUserInfo());
						holder.nameText.setText(picInfo.getAuthorName());
					} else {
						ViewUtils.setVisibilityIfChanged(holder.userLayout, View.GONE);
					}
				}

				// The item at the group's index hides author info and shows the op view. Other
				// items show author info only for user works that have user info, which replaces
				// the visibility set above.
				if (i == picRelateInfo.getIndex()) {
					ViewUtils.setVisibilityIfChanged(holder.userLayout, View.GONE);
					ViewUtils.setVisibilityIfChanged(holder.opView, View.VISIBLE);

				} else {
					ViewUtils.setVisibilityIfChanged(holder.userLayout, ((picInfo instanceof UserPicWorks) && (((UserPicWorks) picInfo).getUserInfo() != null)) ? View.VISIBLE : View.GONE);
					ViewUtils.setVisibilityIfChanged(holder.opView, View.GONE);
				}
				if (picInfo.hasSound()) {
					ViewUtils.setVisibilityIfChanged(holder.soundFlag, View.VISIBLE);
				} else {
					ViewUtils.setVisibilityIfChanged(holder.soundFlag, View.GONE);
				}
				// Both the picture gif and the head's big image are registered, matching the two
				// kinds removed at the top of the next rebuild.
				if (imageLists != null) {
					imageLists.add(new WeakReference<GifImageView>(holder.gifView));
					imageLists.add(new WeakReference<GifImageView>(holder.headImage.getBigImage()));
				}
				holder.gifView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (itemClickListener != null)
							itemClickListener.onPicClick(picInfo);
					}
				});
				// User works send head and name taps to onUserClick; other pictures instead get an
				// op view tap that acts like a picture tap.
				if (picInfo instanceof UserPicWorks) {
					holder.headImage.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (itemClickListener != null)
								itemClickListener.onUserClick(((UserPicWorks) picInfo).getUserInfo());
						}
					});
					holder.nameText.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (itemClickListener != null)
								itemClickListener.onUserClick(((UserPicWorks) picInfo).getUserInfo());
						}
					});
				} else {
					holder.opView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (itemClickListener != null)
								itemClickListener.onPicClick(picInfo);
						}
					});
				}
			}
		}
	}

	private boolean canMakeSay() {
		// Needs positive dimensions and a ratio of at most 2 either way: 400x200 passes, while
		// 500x200 fails at 2.5.
		return !hideSayButton && picInfo != null && picInfo.getWidth() > 0 && picInfo.getHeight() > 0 && ((picInfo.getWidth() * 1.0f / picInfo.getHeight()) <= 2.0f && (picInfo.getHeight() * 1.0f / picInfo.getWidth()) <= 2.0f);
	}

	private boolean canChangeWord() {
		return (picRelateInfo != null && picRelateInfo.getTemplate() != null);
	}

	private boolean canChangePic() {
		// Sound works are excluded; any other non-null picture qualifies.
		return picInfo != null && !(picInfo instanceof SoundsWorks);
	}

	public void setHideSayButton(boolean b) {
		hideSayButton = b;
	}

	public void setImageLists(List<WeakReference<GifImageView>> imageLists) {
		this.imageLists = imageLists;
	}

	public void setItemClickListener(RelateActionListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setPicRelateInfo(PicChangeWordGroup picRelateInfo) {
		// Both parts are rebuilt, because change-word depends on the group's template.
		this.picRelateInfo = picRelateInfo;
		updateFunctionButtons();
		updateRelateItems();
	}

	public void setmImageFetcher(ImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}

	public void setmOriginalPic(PicInfo picInfo) {
		// Only the buttons depend on the original picture, so the grid is left as it is.
		this.picInfo = picInfo;
		updateFunctionButtons();
	}

	/**
	 * Callbacks for the buttons and related items; each is called only when a listener is set.
	 */
	public static interface RelateActionListener {
		public void onChangeWordClick(PicChangeWordTemplate changeWordTemplate);

		public void onChangePicClick();

		public void onSayClick();

		public void onPicClick(PicInfo picInfo);

		public void onUserClick(SquareUserInfo squareUserInfo);

	}
}

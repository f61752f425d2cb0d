/*
 * Builds a placeholder view shown when a screen has nothing to display, such as no network, a
 * server error, no followers, a login prompt, an empty search result or an empty album. Each
 * instance inflates one shared layout in init and keeps an image, a description text and a second
 * text. The static factories then reshape that layout for a given string resource id, or for
 * custom text. The id is stored as the type, and clicks on any of the three children go to one
 * OnHolderActionListener.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.utils.TextSpanUtil;

public class NoContentHolderView extends FrameLayout {

	/**
	 * Callback run when the image, description or second text is clicked; it receives no
	 * information about which child was hit.
	 */
	public interface OnHolderActionListener {
		void onAction();
	}

	private RelativeLayout noAllLayout;
	private TextView desText;
	private TextView loginText;
	private ImageView holderImage;
	/**
	 * Kept from init so the private layout methods can read dimension resources after
	 * construction.
	 */
	private Context context;
	private OnHolderActionListener action;
	/**
	 * String resource id the view was built for; createSearchResultEmpty and createAlbumEmpty
	 * never set it, so it stays 0 there.
	 */
	private int type;
	/**
	 * Set once in init and not updated by any click, so it marks the creation time rather than the
	 * last click.
	 */
	private long lastClickTime;

	public NoContentHolderView(Context context) {
		super(context);
		init(context);
	}

	public NoContentHolderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NoContentHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// The inflated tree is added as the only child, so the findViewById calls in the factories
		// search it through this view.
		View view = View.inflate(context, R.layout.view_no_content_layout, null);
		addView(view);

		lastClickTime = System.currentTimeMillis();

		// The casts here and the later RelativeLayout.LayoutParams casts need tv_des and iv_holder
		// to be direct children of a RelativeLayout in view_no_content_layout; otherwise a
		// ClassCastException is thrown.
		noAllLayout = (RelativeLayout) view.findViewById(R.id.rl_no_all);
		desText = (TextView) view.findViewById(R.id.tv_des);
		desText.setOnClickListener(new ThrottledClickListener() {

			@Override
			protected void onThrottledClick(View v) {
				// Clicks within the first 1000 ms after the view is created are dropped; after
				// that, each click reaches the listener if one is set.
				if (action != null && System.currentTimeMillis() - lastClickTime > 1000) {
					action.onAction();
				}
			}
		});
		loginText = (TextView) view.findViewById(R.id.tv_login);
		loginText.setOnClickListener(new ThrottledClickListener() {

			@Override
			public void onThrottledClick(View v) {
				if (action != null && System.currentTimeMillis() - lastClickTime > 1000) {
					action.onAction();
				}
			}
		});
		holderImage = (ImageView) view.findViewById(R.id.iv_holder);
		holderImage.setOnClickListener(new ThrottledClickListener() {

			@Override
			protected void onThrottledClick(View v) {
				if (action != null && System.currentTimeMillis() - lastClickTime > 1000) {
					action.onAction();
				}
			}

		});

	}

	/**
	 * Only stores the id; the layout is not changed, so calling it after a factory does not switch
	 * the placeholder's appearance.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setNoContentHolderAction(OnHolderActionListener action) {
		this.action = action;
	}

	/**
	 * Centers the image vertically inside a caller-supplied height instead of using a fixed top
	 * margin. Ids other than the three handled below leave the inflated layout untouched.
	 */
	public static NoContentHolderView createWithHeight(Context context, int type, int height) {
		NoContentHolderView view = new NoContentHolderView(context);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		view.setLayoutParams(layoutParams);
		view.setType(type);
		switch (type) {
			case R.string.no_network_connected:
				view.applyNetworkLayout(context.getString(type), height);
				break;
			case R.string.server_not_ready:
				view.applyServerLayout(context.getString(type), height);
				break;
			case R.string.no_recommend_try_invite_friend:
				view.applyNoContentLayout(context.getString(type), height);
				break;
		}

		return view;
	}

	/**
	 * The description's top margin equals the image's top margin plus its height, so the text
	 * starts right under the image. With height 800 and an image height of 200, the image margin
	 * is 300 and the text margin is 500.
	 */
	private void applyNoContentLayout(String str, int height) {
		desText.setText(str);
		loginText.setVisibility(View.GONE);
		holderImage.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.no_network_image_width);
		holderImage.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.no_server_image_width);
		int imageHeight = context.getResources().getDimensionPixelSize(R.dimen.no_server_image_height);
		holderImage.getLayoutParams().height = imageHeight;
		// If height is smaller than the image height, the margin is negative and the image moves
		// up past the top edge.
		int topMargin = (height - imageHeight) / 2;
		((RelativeLayout.LayoutParams) holderImage.getLayoutParams()).topMargin = topMargin;
		int textMargin = topMargin + imageHeight;
		((RelativeLayout.LayoutParams) desText.getLayoutParams()).topMargin = textMargin;
		holderImage.setBackgroundResource(R.drawable.no_content_hold_image);

	}

	/**
	 * Same centering as applyNoContentLayout, using the network image size and drawable.
	 */
	private void applyNetworkLayout(String str, int height) {
		desText.setText(str);
		loginText.setVisibility(View.GONE);
		holderImage.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.no_network_image_width);
		int defautHeight = context.getResources().getDimensionPixelSize(R.dimen.no_network_image_height);
		holderImage.getLayoutParams().height = defautHeight;
		int topMargin = (height - defautHeight) / 2;
		((RelativeLayout.LayoutParams) holderImage.getLayoutParams()).topMargin = topMargin;
		int imageHeight = context.getResources().getDimensionPixelSize(R.dimen.no_network_image_height);
		int textMargin = topMargin + imageHeight;
		((RelativeLayout.LayoutParams) desText.getLayoutParams()).topMargin = textMargin;
		holderImage.setBackgroundResource(R.drawable.no_network_connected_hold_image);

	}

	/**
	 * Same centering, using the server image dimensions for both width and height.
	 */
	private void applyServerLayout(String str, int height) {

		desText.setText(str);
		loginText.setVisibility(View.GONE);
		holderImage.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.no_server_image_width);
		holderImage.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.no_server_image_height);
		int topMargin = (height - context.getResources().getDimensionPixelSize(R.dimen.no_server_image_height)) / 2;
		((RelativeLayout.LayoutParams) holderImage.getLayoutParams()).topMargin = topMargin;
		int imageHeight = context.getResources().getDimensionPixelSize(R.dimen.no_server_image_height);
		int textMargin = topMargin + imageHeight;
		((RelativeLayout.LayoutParams) desText.getLayoutParams()).topMargin = textMargin;
		holderImage.setBackgroundResource(R.drawable.no_server_image);
	}

	/**
	 * Uses a fixed top margin instead of centering. The same value is also set as the
	 * description's bottom margin, so there is matching space below the text.
	 */
	private void setNoContentState(String str) {
		desText.setText(str);
		loginText.setVisibility(View.GONE);
		holderImage.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.no_network_image_width);
		holderImage.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.no_network_image_height);
		int margin = context.getResources().getDimensionPixelSize(R.dimen.no_network_image_top_margin);
		((RelativeLayout.LayoutParams) holderImage.getLayoutParams()).topMargin = margin;
		int imageHeight = context.getResources().getDimensionPixelSize(R.dimen.no_network_image_height);
		int textMargin = margin + imageHeight;
		((RelativeLayout.LayoutParams) desText.getLayoutParams()).topMargin = textMargin;
		((RelativeLayout.LayoutParams) desText.getLayoutParams()).bottomMargin = margin;
		holderImage.setBackgroundResource(R.drawable.no_content_hold_image);
	}

	/**
	 * Shows the second text and sets only the image size and margin; the description's margins
	 * stay as in the layout.
	 */
	private void setNoLoginState(String str) {
		desText.setText(str);
		loginText.setVisibility(View.VISIBLE);
		holderImage.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.no_network_image_width);
		holderImage.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.no_login_image_height);
		((RelativeLayout.LayoutParams) holderImage.getLayoutParams()).topMargin = context.getResources().getDimensionPixelSize(
				R.dimen.no_login_image_top_margin);
		holderImage.setBackgroundResource(R.drawable.no_login_hold_image);

	}

	/**
	 * Stacks the text under the image: text top margin = fixed image margin + image height.
	 */
	private void setNetworkState(String str) {
		desText.setText(str);
		loginText.setVisibility(View.GONE);
		holderImage.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.no_network_image_width);
		int imageHeight = context.getResources().getDimensionPixelSize(R.dimen.no_network_image_height);
		holderImage.getLayoutParams().height = imageHeight;
		int margin = context.getResources().getDimensionPixelSize(R.dimen.no_network_image_top_margin);
		((RelativeLayout.LayoutParams) holderImage.getLayoutParams()).topMargin = margin;
		int topMargin = margin + imageHeight;
		((RelativeLayout.LayoutParams) desText.getLayoutParams()).topMargin = topMargin;
		holderImage.setBackgroundResource(R.drawable.no_network_connected_hold_image);

	}

	/**
	 * Uses the server image size but the network top-margin dimension.
	 */
	private void setServerError(String str) {
		desText.setText(str);
		loginText.setVisibility(View.GONE);
		holderImage.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.no_server_image_width);
		int imageHeight = context.getResources().getDimensionPixelSize(R.dimen.no_server_image_height);
		holderImage.getLayoutParams().height = imageHeight;
		int margin = context.getResources().getDimensionPixelSize(R.dimen.no_network_image_top_margin);
		((RelativeLayout.LayoutParams) holderImage.getLayoutParams()).topMargin = margin;
		int topMargin = margin + imageHeight;
		((RelativeLayout.LayoutParams) desText.getLayoutParams()).topMargin = topMargin;
		holderImage.setBackgroundResource(R.drawable.no_server_image);
	}

	/**
	 * Delegates completely, so the mine and other no-fans states look the same and differ only in
	 * their text.
	 */
	private void setMineNoFans(String str) {
		setOtherNoFans(str);
	}

	private void setOtherNoFans(String str) {
		desText.setText(str);
		loginText.setVisibility(View.GONE);
		holderImage.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.no_fans_image_hold_width);
		int imageHeight = context.getResources().getDimensionPixelSize(R.dimen.no_fans_image_hold_height);
		holderImage.getLayoutParams().height = imageHeight;
		int margin = context.getResources().getDimensionPixelSize(R.dimen.no_network_image_top_margin);
		((RelativeLayout.LayoutParams) holderImage.getLayoutParams()).topMargin = margin;
		int topMargin = margin + imageHeight;
		((RelativeLayout.LayoutParams) desText.getLayoutParams()).topMargin = topMargin;
		holderImage.setBackgroundResource(R.drawable.no_fans_image_holder);

	}

	/**
	 * Any id not listed falls to the default. That case shows square_recommand_no_more_data text,
	 * but the unmatched id is still stored as the type.
	 */
	public static NoContentHolderView createByType(Context context, int type) {
		NoContentHolderView view = new NoContentHolderView(context);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		view.setLayoutParams(layoutParams);
		view.setType(type);
		switch (type) {
			// Both ids share the server-error layout; the message comes from the id itself.
			case R.string.server_not_ready:
			case R.string.webview_load_error:
				view.setServerError(context.getString(type));
				break;
			case R.string.no_network_connected:
				view.setNetworkState(context.getString(type));
				break;
			case R.string.other_page_no_fans:
				view.setOtherNoFans(context.getString(type));
				break;
			case R.string.mine_page_no_fans:
				view.setMineNoFans(context.getString(type));
				break;
			case R.string.need_to_login:
				view.setNoLoginState(context.getString(type));
				break;
			default:
				view.setNoContentState(context.getString(R.string.square_recommand_no_more_data));
				break;
		}

		return view;
	}

	/**
	 * Only server_is_down gets the fixed-margin no-content layout with the caller's text; every
	 * other code returns the inflated layout unchanged, and str is not shown.
	 */
	public static NoContentHolderView createWithText(Context context, int code, String str) {
		NoContentHolderView view = new NoContentHolderView(context);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		view.setLayoutParams(layoutParams);
		view.setType(code);
		switch (code) {
			case R.string.server_is_down:
				view.setNoContentState(str);
				break;

			default:
				break;
		}
		return view;
	}

	/**
	 * Builds a white, fixed-height block with its own image and text sizes; it does not call
	 * setType.
	 */
	public static NoContentHolderView createSearchResultEmpty(Context context, String str) {
		NoContentHolderView view = new NoContentHolderView(context);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT
				, context.getResources().getDimensionPixelSize(R.dimen.search_result_biaoqing_no_content_height));
		view.setLayoutParams(layoutParams);
		view.setBackgroundColor(Color.WHITE);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_holder);
		iv.setBackgroundResource(R.drawable.no_search_biaoqing_result_bg);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
		params.width = context.getResources().getDimensionPixelSize(R.dimen.search_result_biaoqing_no_content_image_width);
		params.height = context.getResources().getDimensionPixelSize(R.dimen.search_result_biaoqing_no_content_image_height);
		params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.search_result_biaoqing_no_content_image_top_margin);
		view.findViewById(R.id.tv_login).setVisibility(GONE);
		TextView tv = (TextView) view.findViewById(R.id.tv_des);
		RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();
		tvParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.search_result_biaoqing_no_content_text_top_margin);
		tv.setText(str);
		// Lets a long result message wrap across lines.
		tv.setSingleLine(false);
		return view;
	}

	/**
	 * Hides the image and uses the two texts as a two-part message. The second text becomes a
	 * large bold heading at 200dp, and the description with a highlighted hint sits at 250dp,
	 * below it. No resource layout method is used.
	 */
	public static NoContentHolderView createAlbumEmpty(Context context, int mediatype) {
		NoContentHolderView view = new NoContentHolderView(context);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		view.setLayoutParams(layoutParams);
		view.setBackgroundColor(Color.WHITE);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_holder);
		iv.setVisibility(GONE);

		TextView tv = (TextView) view.findViewById(R.id.tv_des);
		RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();

		tvParams.topMargin = DensityUtils.dp2px(context, 250.0F);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		int padding = DensityUtils.dp2px(context, 43.0F);
		// The right padding is 80% of the left one; if dp2px returns 129 px, the right padding is
		// (int)(103.2) = 103 px.
		tv.setPadding(padding, 0, (int) (padding * 0.8), 0);
		tv.setGravity(Gravity.LEFT);
		tv.setSingleLine(false);

		String strBefore = "您可以尝试通过";
		String strAfter = "修改该相册的筛选类型，或返回重新选择相册路径";
		String str = "点击顶部标题";
		// The segment array and color array are index-aligned; only the middle segment gets the
		// yellow color.
		String[] list = {strBefore, str, strAfter};
		int[] color = new int[3];
		color[0] = color[2] = ContextCompat.getColor(context, R.color.login_text_color);
		color[1] = ContextCompat.getColor(context, R.color.yellow_text_color);
		TextSpanUtil.highlightSegments(tv, list, color, null);

		TextView loginTv = (TextView) view.findViewById(R.id.tv_login);
		RelativeLayout.LayoutParams loginParams = (RelativeLayout.LayoutParams) loginTv.getLayoutParams();
		loginParams.topMargin = DensityUtils.dp2px(context, 200.0F);

		// Wrap-content sizing and a null background strip the second text's button styling so it
		// reads as plain heading text.
		loginParams.width = LayoutParams.WRAP_CONTENT;
		loginParams.height = LayoutParams.WRAP_CONTENT;

		loginTv.setBackgroundDrawable(null);
		loginTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

		String typeStr = "该相册内";
		String typeStr1 = "照片";
		// mediatype 2 selects the Gif label and 1 the video label; any other value keeps the photo
		// label.
		if (mediatype == 2) {
			typeStr1 = "Gif图";
		} else if (mediatype == 1) {
			typeStr1 = "视频";
		}
		String typeStr2 = "为空";
		String[] list1 = {typeStr, typeStr1, typeStr2};
		int[] color1 = new int[3];
		color1[0] = color1[2] = ContextCompat.getColor(context, R.color.comment_content);
		color1[1] = ContextCompat.getColor(context, R.color.yellow_text_color);
		// Made visible explicitly because the other factories hide this text.
		loginTv.setVisibility(View.VISIBLE);
		loginTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		TextSpanUtil.highlightSegments(loginTv, list1, color1, null);

		return view;
	}
}

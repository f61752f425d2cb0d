/*
 * Builds a menu screen of entry tiles, wires each tile to its own listener object holding this
 * fragment, and shows or hides a small "new" badge view beside each tile. Badge state is driven by
 * MakeFragmentPresenter: onCreateView creates it and runs its first checks, onResume and a switch
 * back to visible ask it to check again, and it answers through the IMakeView update callbacks
 * below. Static helpers open DoutuActivity or BiaoqingWordMakeActivity from a BaseActivity with a
 * right-to-left slide. checkPermissionAndOpen asks for the camera permission and hands a bundle to
 * a callback object.
 */
package com.xp.lormetec.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.permission.PermissionRequester;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.BiaoqingWordMakeActivity;
import com.xp.lormetec.ui.DoutuActivity;
import com.xp.lormetec.ui.callback.IMakeView;
import com.xp.lormetec.ui.fragment.abs.BaseFragment;
import com.xp.lormetec.ui.presenter.MakeFragmentPresenter;
import com.xp.lormetec.utils.PreferenceUtils;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.ViewUtils;

public class MakeFragment extends BaseFragment implements IMakeView {
	public static final int CHOOSE_PHOTO_TO_EDIT = 0x301;
	private static final String TAG = "MakeFragment";
	
	private MakeFragmentPresenter mMakeFragmentPresenter;

	private TextView mTVChangePic;
	private TextView mTVWordBiaoqing;
	private TextView mTVDoutu;
	private TextView mTVUserWorks;
	private TextView mTVSoundPic;
	private TextView mTVMakeGif;
	private View mVChangePicNew;
	private View mVWordBiaoqingNew;
	private View mVDoutuNew;
	private View mVUserWorksNew;
	private View mVSoundPicNew;
	private View mVWorks;
	
	View mVMakeGifNew;
	PopupWindow mMakeGifPopwin;

	public MakeFragment(){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.fragment_make_layout, container, false);
		
		mTVChangePic = (TextView) result.findViewById(R.id.tv_change_pic);
		/*
		 **进入改图列表
		 */
		mTVChangePic.setOnClickListener(new ChangePicClickListener(this));
		mTVWordBiaoqing = (TextView) result.findViewById(R.id.tv_word_biaoqing);
		/*
		 **进入文字制作界面
		 */
		mTVWordBiaoqing.setOnClickListener(new WordBiaoqingClickListener(this));
		mTVDoutu = (TextView) result.findViewById(R.id.tv_doutu);
		/*
		 **进入斗图界面
		 */
		mTVDoutu.setOnClickListener(new DoutuClickListener(this));
		mTVUserWorks = (TextView) result.findViewById(R.id.tv_user_works);
		/*
		 **进入精选作品
		 */
		mTVUserWorks.setOnClickListener(new UserWorksClickListener(this));
		mTVSoundPic = (TextView) result.findViewById(R.id.tv_sound_pic);
		mTVSoundPic.setOnClickListener(new SoundPicClickListener(this));
		mTVMakeGif = (TextView) result.findViewById(R.id.tv_make_gif);
		/*
		 **制作动图
		 */
		mTVMakeGif.setOnClickListener(new MakeGifClickListener(this));
		mVWorks = result.findViewById(R.id.view_my_works);
		mVWorks.setOnClickListener(new MyWorksClickListener(this));
		
		// Top icons are resized only for a screen of exactly 480 by 800 pixels; any other size,
		// such as 480 by 854, keeps the layout's own icon size.
		int screenWidth = ScreenUtils.screenWidth;
		int screenHeight = ScreenUtils.screenHeight;
		
		if(screenWidth == 480 && screenHeight == 800) {
			Context context = MakePicConfig.getConfig().getApp();
			int picWidth = context.getResources().getDimensionPixelSize(R.dimen.make_pic_480_800_width);
			
			// Index 1 of getCompoundDrawables is the top drawable (order left, top, right,
			// bottom); a tile with no top icon is skipped.
			Drawable drawable = mTVChangePic.getCompoundDrawables()[1];
			
			if(drawable != null) {
				// setCompoundDrawables draws with the drawable's current bounds, so the square
				// bounds must be set first; passing null for the other sides clears any left,
				// right or bottom drawable.
				drawable.setBounds(0, 0, picWidth, picWidth);
				mTVChangePic.setCompoundDrawables(null, drawable, null, null);
				// Asks the TextView to measure again, since its height depends on the new icon
				// size.
				mTVChangePic.requestLayout();
			}
			
			drawable = mTVWordBiaoqing.getCompoundDrawables()[1];
			if(drawable != null) {
				drawable.setBounds(0, 0, picWidth, picWidth);
				mTVWordBiaoqing.setCompoundDrawables(null, drawable, null, null);
				mTVWordBiaoqing.requestLayout();
			}
			
			drawable = mTVDoutu.getCompoundDrawables()[1];
			if(drawable != null) {
				drawable.setBounds(0, 0, picWidth, picWidth);
				mTVDoutu.setCompoundDrawables(null, drawable, null, null);
				mTVDoutu.requestLayout();
			}
			
			drawable = mTVUserWorks.getCompoundDrawables()[1];
			if(drawable != null) {
				drawable.setBounds(0, 0, picWidth, picWidth);
				mTVUserWorks.setCompoundDrawables(null, drawable, null, null);
				mTVUserWorks.requestLayout();
			}
		}
		
		mVChangePicNew = result.findViewById(R.id.view_change_pic_new);
		mVWordBiaoqingNew = result.findViewById(R.id.view_word_biaoqing_new);
		mVDoutuNew = result.findViewById(R.id.view_doutu_new);
		mVUserWorksNew = result.findViewById(R.id.view_user_works_new);
		mVSoundPicNew = result.findViewById(R.id.view_sound_pic_new);
		mVMakeGifNew = result.findViewById(R.id.view_make_gif_new);
		// The GIF badge is made visible here only while the viewed flag is unset; otherwise it
		// keeps its layout visibility until updateMakeGif changes it.
		if(!PreferenceUtils.isMakeGifViewed(MakePicConfig.getConfig().getApp())) {
			mVMakeGifNew.setVisibility(View.VISIBLE);
		}
		
		// Created after every badge view is looked up, because the checks report back through the
		// update methods, which use these fields.
		mMakeFragmentPresenter = new MakeFragmentPresenter(this);
		mMakeFragmentPresenter.checkChangePicFirstView();
		mMakeFragmentPresenter.checkWordBiaoqingTimeView();
		mMakeFragmentPresenter.getMakeNew();
		return result;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		DebugLog.debug(TAG, DebugLog.isDebug() ? "onHiddenChanged:hidden=" + hidden : "");
		super.onHiddenChanged(hidden);
		if(!hidden) {
			updateCheckNewView();
		}
	}

	/**
	 * The presenter exists only after onCreateView, so this is skipped if called earlier;
	 * initFirst always runs before checkNewView.
	 */
	private void updateCheckNewView() {
		if(mMakeFragmentPresenter != null) {
			mMakeFragmentPresenter.initFirst();
			mMakeFragmentPresenter.checkNewView();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateCheckNewView();
	}
	
	/**
	 * Each update method maps true to VISIBLE and false to GONE, so a hidden badge takes no space.
	 */
	@Override
	public void updateChangePicNew(boolean show) {
		ViewUtils.setVisibilityIfChanged(mVChangePicNew, show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void updateDoutuNew(boolean show) {
		ViewUtils.setVisibilityIfChanged(mVDoutuNew, show ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void updateMakeGif(boolean show) {
		ViewUtils.setVisibilityIfChanged(mVMakeGifNew, show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void updateSoundPic(boolean show) {
		ViewUtils.setVisibilityIfChanged(mVSoundPicNew, show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void updateUserWorks(boolean show) {
		ViewUtils.setVisibilityIfChanged(mVUserWorksNew, show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void updateWordBiaoqingNew(boolean show) {
		ViewUtils.setVisibilityIfChanged(mVWordBiaoqingNew, show ? View.VISIBLE : View.GONE);
	}

	/**
	 * The title is passed to DoutuActivity under the "name" key.
	 */
	public static void chooseMakePicFragment(BaseActivity baseActivity, String title, int from) {
		Bundle bundle = new Bundle();
		bundle.putString("name", title);
		openDoutuActivity(baseActivity, bundle);
	}

	/**
	 * A null activity makes this a no-op, and a null bundle opens the activity without extras; the
	 * transition is set right after starting so it applies to that start.
	 */
	static void openDoutuActivity(BaseActivity mBaseActivity, Bundle bundle) {
		if(mBaseActivity != null) {
			if(bundle != null) {
				mBaseActivity.openActivity(DoutuActivity.class, bundle);
			} else {
				mBaseActivity.openActivity(DoutuActivity.class);
			}
			// 滑动效果  
			mBaseActivity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
		}
	}
	
	/**
	 * mContext must be a BaseActivity or the cast throws; the callback keeps this fragment and the
	 * bundle for when the request finishes.
	 */
	final void checkPermissionAndOpen(Bundle bundle) {
		String[] permissions = { Manifest.permission.CAMERA };
		PermissionRequester
			.requestPermissions(
				(BaseActivity) mContext, 
				new CameraPermissionCallback(this, bundle), 
				8193, permissions);
			
	}


	/**
	 * Same open-and-slide pattern as openDoutuActivity, with no extras and no null bundle case.
	 */
	public static void openWordBiaoqingActivity(BaseActivity mBaseActivity) {
		if(mBaseActivity != null) {
			mBaseActivity.openActivity(BiaoqingWordMakeActivity.class);
			// 滑动效果  
			mBaseActivity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
		}
	}
}

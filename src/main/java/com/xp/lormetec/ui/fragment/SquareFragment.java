/*
 * Hosts two child feeds, a hot list at index 0 and an attention list at index 1, in a ViewPager
 * with a sliding tab strip, and keeps both children in step with the selected tab. The adapter's
 * mSelectedPosition is the shared state: page changes and first activity creation update it, and
 * the hide, resume and stop callbacks read it. Playback, image, refresh and selection calls are
 * then routed to the matching child. Stay time is measured from mStayTime in uptime milliseconds
 * and reported when a tab is left, the fragment is hidden or it stops, while visits are reported
 * when a tab is entered or shown. Two listeners registered with NewSquareDataRequest post their
 * results to the UI thread to update unbind prompts and the new-friend dot.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.debug.DebugLog;
import com.xp.lormetec.drawable.cache.ImageFetcher;
import com.xp.lormetec.http.json.JsonRequestManager;
import com.xp.lormetec.http.json.SquareStatus;
import com.xp.lormetec.local.data.LocalDataManager;
import com.xp.lormetec.ui.FansActivity;
import com.xp.lormetec.ui.MainActivity;
import com.xp.lormetec.ui.PublishGifActivity;
import com.xp.lormetec.ui.fragment.abs.BaseFragment;
import com.xp.lormetec.ui.request.NewSquareDataRequest;
import com.xp.lormetec.utils.GuideUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.utils.statistics.ping.PingReporter;
import com.xp.lormetec.widget.view.video.VideoPlayerView;

public class SquareFragment extends BaseFragment{
    private static final String TAG = "SquareFragment";
    private static final int FRAGMENT_RECOMMAND_INDEX = 0;
    private static final int FRAGMENT_ATTENTION_INDEX = 1;
    private static final int FRAGMENT_COUNT = 2;
    private ViewPager mViewPager;
    /**
     * Tab titles in pager order; they are handed to the adapter before the tab strip is bound,
     * because the strip reads its labels from the adapter.
     */
    private String mTitles[] = new String[] { "热门", "关注" };
    SlidingTabLayout mTabLayout;
    SquareFragmentPagerAdapter mSquareFragmentAdapter;
    /**
     * Last value passed to onHiddenChanged; while true, stay time was already reported on hide, so
     * onPageSelected and onStop skip reporting it a second time.
     */
    private boolean isHidden;
    /**
     * Both children are created with this fragment, so the fetcher can be passed to them even
     * before the view exists.
     */
    public void setImageFetcher(ImageFetcher imageFetcher){
        mImageFetcher = imageFetcher;
        mSquareHotFragment.setImageFetcher(mImageFetcher);
        mSquareAttentionFragment.setImageFetcher(mImageFetcher);
    }
	private ViewPager.OnPageChangeListener mOnPagerChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int index) {
		    // Runs before setSelectedPosi, so mSelectedPosition still holds the tab being left and
		    // its stay time is reported under that tab, not the new one.
		    if (!isHidden) {
                pingPageStay(mSquareFragmentAdapter.mSelectedPosition);
            }
		    // Restarts the stay timer for the newly selected tab; it must follow the report above,
		    // which measures from the old value.
		    mStayTime = SystemClock.uptimeMillis();
		    pingVisitPage(index);
            refreshSelectStartTime();
			setSelectedPage(index);
			mSquareFragmentAdapter.setSelectedPosi(index);
			updateUnselectedImage();
			updaeViewLine();
			// The argument 0 goes to whichever child is now selected, because setSelectedPosi has
			// already run.
			scrollTopAndRefresh(0);
			updateSelectedFragment(index);
		}
		
		@Override
		public void onPageScrolled(int index, float offset,int offsetPix) {
		    
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			// Scroll state is forwarded to both children, whichever page is moving.
			mSquareHotFragment.resetScrollState(state);
			mSquareAttentionFragment.resetScrollState(state);
		}
	};
	/**
	 * Uptime in milliseconds at which the current tab became visible; reset on page change, on
	 * show and in onResume.
	 */
	long mStayTime;
	final void pingPageStay(int type){
        DebugLog.trace(TAG,DebugLog.isDebug()?"pingPageStay":"");
        // Integer division truncates, so 12,500 ms since mStayTime is reported as 12 seconds.
        int stayTime = (int) ((SystemClock.uptimeMillis() - mStayTime) / 1000);
        // Only 0 means the hot tab; any other value is reported as attention, and only the hot
        // child gets a per-selection stay report.
        if(type == 0){
            PingReporter.pingHotStayTime(stayTime);
            if(mSquareHotFragment != null){
                mSquareHotFragment.pingSelectStayTime();
            }
        }else{
            PingReporter.pingAttentionStayTime(stayTime);
        }
    }
	final void pingVisitPage(int type){
	    // Stays null when no user is logged in, so the visit is reported without a user id.
	    String uid = null;
	    if(MakePicConfig.getConfig().getLoginUserInfo().isLogin()){
	        uid = MakePicConfig.getConfig().getLoginUserInfo().getUserInfo().getUserId();
	    }
	    if(type == 0){
	        PingReporter.pingVisitHotPage(uid);
	        mSquareHotFragment.pingVisitSquareHotPage();
	    }else{
	        PingReporter.pingVisitAttentionPage(uid);
	    }
	}
	/**
	 * Only acts while the hot tab is selected; the attention child has no matching start time
	 * here.
	 */
	private void refreshSelectStartTime(){
	    if(mSquareFragmentAdapter != null && mSquareFragmentAdapter.mSelectedPosition == 0){
	        if(mSquareHotFragment != null){
	            mSquareHotFragment.refreshSelectStartTime();
	        }
	    }
	}
    private NewSquareDataRequest.IMsgListener mBindPhoneListener = new NewSquareDataRequest.IMsgListener() {
        
        @Override
        public void notify(final Object object) {
            // The listener may be called off the UI thread, so the update is posted through the
            // pager view.
            mViewPager.post(new Runnable() {
                
                @Override
                public void run() {
                    if(object != null){
                        // A null object is ignored; otherwise, when the selected position is not 0
                        // the hot child gets showIsMineUnbind, and when it is 0 the attention
                        // child gets showIsOtherUnbind.
                        if(mSquareFragmentAdapter.mSelectedPosition != 0){
                            mSquareHotFragment.showIsMineUnbind();
                        }else{
                            mSquareAttentionFragment.showIsOtherUnbind();
                        }
                        
                    }
                }
            });
        }
    };
    private void setBindPhoneListener(){
        NewSquareDataRequest.get().setBindPhoneListener(mBindPhoneListener);
        NewSquareDataRequest.get().updateBindPhoneListner();
    }
    /**
     * The selected child is flagged true, while the other is flagged false and also gets
     * startOrstopPlay(true).
     */
    final void setSelectedPage(int type){
        DebugLog.log(TAG,DebugLog.isDebug()?"setSelectedPage position = " + type:"");
        if(type == 0){
            if (mSquareHotFragment != null) {
                mSquareHotFragment.setIsSelected(true);
            }
            if(mSquareAttentionFragment != null){
                mSquareAttentionFragment.setIsSelected(false);
                mSquareAttentionFragment.startOrstopPlay(true);
            }
        }else{
            if (mSquareAttentionFragment != null) {
                mSquareAttentionFragment.setIsSelected(true);
            }
            if(mSquareHotFragment != null){
                mSquareHotFragment.setIsSelected(false);
                mSquareHotFragment.startOrstopPlay(true);
            }
        }
    }
    /**
     * Reads the adapter position, not an argument, so it must run after setSelectedPosi: the
     * divider is gone on tab 0 and visible on any other tab.
     */
    final void updaeViewLine(){
        if(mSquareFragmentAdapter != null){
            if(mSquareFragmentAdapter.mSelectedPosition == 0){
                ViewUtils.setVisibility(mViewLine, View.GONE);
            }else{
                ViewUtils.setVisibility(mViewLine, View.VISIBLE);
            }
        }
    }
    final void updateSelectedFragment(int type){
        if(type == 0){
            if(mSquareHotFragment != null){
                mSquareHotFragment.postUpdate();
            }
            
        }else{
            if(mSquareAttentionFragment != null){
                mSquareAttentionFragment.postUpdate();
            }
        }
    }
	/**
	 * Pages always number FRAGMENT_COUNT, and mSelectedPosition starts at 0 until a page change or
	 * onActivityCreated sets it.
	 */
	public class SquareFragmentPagerAdapter extends FragmentPagerAdapter {
	    private String[] titles;
		int mSelectedPosition = 0;
        public SquareFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return FRAGMENT_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Falls back to an empty title when titles were never set or the position is past the
            // array.
            return (titles != null) && (position < titles.length) ? titles[position] : "";
        }

        @Override
        public Fragment getItem(int position) {
            DebugLog.log(TAG,DebugLog.isDebug()?"getItem position = " + position:"");
            // Hands out the instances held in the outer fields rather than new ones, so every call
            // made through those fields reaches the pages on screen.
            return position == 0 ? mSquareHotFragment : mSquareAttentionFragment;
        }
        public void setSelectedPosi(int position){
        	mSelectedPosition = position;
        }
		public void setTitles(String[] titles) {
			this.titles = titles;
		}
    }
	private View mViewLine;
	private void initGuideView(){
	    // The guide is shown at most once per stored flag, since the flag is cleared right after
	    // showing it, and only when hosted by MainActivity.
	    if(mContext instanceof MainActivity){
	        if (GuideUtils.isShowPublishSquareGuide(mContext.getApplicationContext())) {
	            ((MainActivity)mContext).showGuideView(R.layout.layout_publish_square_guide);
	            GuideUtils.setShowPublishSquareGuide(mContext.getApplicationContext(), false);
            }
	    }
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_square, container,false);
		mTabLayout = ((SlidingTabLayout)view.findViewById(R.id.stl_head));
		mTabLayout.setFillViewport(true);
		mViewPager = (ViewPager)view.findViewById(R.id.vp_fragment);
		mViewLine = view.findViewById(R.id.view_fenge);
		// The child fragment manager is used because the pages are nested inside this fragment.
		mSquareFragmentAdapter = new SquareFragmentPagerAdapter(getChildFragmentManager());
		mSquareFragmentAdapter.setTitles(mTitles);
		mViewPager.setAdapter(mSquareFragmentAdapter);
		mViewPager.setOnPageChangeListener(mOnPagerChangeListener);
		mTabLayout.setViewPager(mViewPager);
		mIVAddFriend = (ImageView) view.findViewById(R.id.iv_add_friend);
		mIVAddFriend.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        if (mContext != null) {
		            Intent intent = new Intent(mContext, FansActivity.class);
		            // Opens the fans screen with the "fans" extra set to true and hides the
		            // new-friend dot at once.
		            intent.putExtra("fans", true);
		            mContext.startActivity(intent);
		            ViewUtils.setVisibility(mIVNeedAddFriend, View.GONE);
		        }
		    }
		});
		mIVNeedAddFriend = (ImageView) view.findViewById(R.id.iv_need_add_user);
		
		View ivPublish = view.findViewById(R.id.iv_publish);
		ivPublish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Publishing needs a logged-in user; otherwise only a short toast is shown.
				if (MakePicConfig.getConfig().getLoginUserInfo().isLogin()) {
					Intent i = new Intent(mContext, PublishGifActivity.class);
					mContext.startActivity(i);
				} else {
					Toast.makeText(mContext, "请先登陆!!!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		initGuideView();
		setBindPhoneListener();
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Recorded before any reporting so later page changes and onStop know whether the stay was
		// already reported.
		this.isHidden = hidden;
		if(!hidden){
		    mStayTime = SystemClock.uptimeMillis();
			if(mSquareFragmentAdapter != null){
			    pingVisitPage(mSquareFragmentAdapter.mSelectedPosition);
				DebugLog.log(TAG,DebugLog.isDebug()?"hidden = " + hidden + "selected page = " + mSquareFragmentAdapter.mSelectedPosition:"");
				// Only the attention child is re-flagged as selected on show; the hot child is
				// left as it was.
				if(mSquareFragmentAdapter.mSelectedPosition == 1){
					mSquareAttentionFragment.setIsSelected(true);
				}
			}
		} else {
		    if(mSquareFragmentAdapter != null){
                pingPageStay(mSquareFragmentAdapter.mSelectedPosition);
            }
		    // Hiding also stops any video through the static player call.
		    VideoPlayerView.stopPlay(true);
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DebugLog.log(TAG,"onActivityCreated");
		// The cached response is cast to SquareStatus; when it is missing or does not ask for
		// attention, the hot tab is chosen.
		SquareStatus squareStatus = (SquareStatus) JsonRequestManager.getInstance().getResponse(9);
		if (squareStatus != null && squareStatus.isShowAttention()) {
			mSquareFragmentAdapter.setSelectedPosi(FRAGMENT_ATTENTION_INDEX);
			mViewPager.setCurrentItem(FRAGMENT_ATTENTION_INDEX);
			mSquareAttentionFragment.setIsSelected(true);
		} else {
			mSquareFragmentAdapter.setSelectedPosi(FRAGMENT_RECOMMAND_INDEX);
			mViewPager.setCurrentItem(FRAGMENT_RECOMMAND_INDEX);
			mSquareHotFragment.setIsSelected(true);
			// A visit is reported here only for the hot tab.
			pingVisitPage(mSquareFragmentAdapter.mSelectedPosition);
		}
		updaeViewLine();
		// Registering and then asking for a notify lets the new-friend dot reflect the current
		// status as soon as the view is ready.
		NewSquareDataRequest.get().setNewFriendStatusListener(mNewFriendStatusListener);
		NewSquareDataRequest.get().notifyNewFriendStatus();
	}
	public void chooseAttentionAndRefresh() {
		// If attention is already the current page, no page change fires, so the explicit refresh
		// below still reaches it.
		mViewPager.setCurrentItem(FRAGMENT_ATTENTION_INDEX);
		scrollTopAndRefresh(0);
	}

	/**
	 * Yields the hot child's current tag only while the hot tab is selected and that tag is
	 * non-null; in every other case it yields -1.
	 */
	public int getClassTag() {
		if (mSquareFragmentAdapter != null && mSquareFragmentAdapter.mSelectedPosition == FRAGMENT_RECOMMAND_INDEX) {
			Integer currentTag = mSquareHotFragment.getCurrentTag();
			if (currentTag != null) {
				return currentTag;
			}
		}
		return -1;
	}

	/**
	 * Switches to the hot tab first, then delegates to the hot child.
	 */
	public void jumpToPeitu() {
		if (mViewPager != null) {
			mViewPager.setCurrentItem(FRAGMENT_RECOMMAND_INDEX);
			if (mSquareHotFragment != null) {
				mSquareHotFragment.jumpToPeitu();
			}
		}
	}

	/**
	 * 当前是关注fragment时，设置关注fragment为选中
	 */
	public void login() {
		if(mSquareFragmentAdapter != null && mSquareFragmentAdapter.mSelectedPosition == FRAGMENT_ATTENTION_INDEX){
			if(mSquareAttentionFragment != null){
				mSquareAttentionFragment.setIsSelected(true);
			}
		}
	}

	public void logout() {
		if(mSquareAttentionFragment != null){
			mSquareAttentionFragment.logout();
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log(TAG,"onResume");
        // Re-applies selection for the attention tab, restarts the stay timer and refreshes the
        // hot child's start time on each resume.
        login();
        mStayTime = SystemClock.uptimeMillis();
        refreshSelectStartTime();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Skipped while hidden, since onHiddenChanged already reported the stay when the fragment
        // was hidden.
        if (mSquareFragmentAdapter != null && !isHidden){
                pingPageStay(mSquareFragmentAdapter.mSelectedPosition);
        }
    }
    
	public void refreshData() {
		// Only the hot child reloads its data; nothing happens while the attention tab is
		// selected.
		if (mSquareFragmentAdapter != null && mSquareFragmentAdapter.mSelectedPosition == FRAGMENT_RECOMMAND_INDEX) {
			if (mSquareHotFragment != null) {
				mSquareHotFragment.initData();
			}
		}
	}

	public void scrollTopAndRefresh(int type) {
		if(mSquareFragmentAdapter != null){
			if(mSquareFragmentAdapter.mSelectedPosition == 0){
				if(mSquareHotFragment != null){
					mSquareHotFragment.scrollTopAndRefresh(type);
				}
			} else {
				if(mSquareAttentionFragment !=null){
					mSquareAttentionFragment.scrollTopAndRefresh(type);
				}
			}
		}
	}
	/**
	 * On tab 0 with icon true, attention clears its image and hot clears its unselected image;
	 * with icon false, hot clears both. On other tabs, icon true makes hot clear both, and icon
	 * false makes attention clear its image.
	 */
	public void setNoSelectedNull(boolean icon){
		if(mSquareFragmentAdapter != null){
			if(mSquareFragmentAdapter.mSelectedPosition == 0){
				if(icon){
					if(mSquareAttentionFragment !=null){
						mSquareAttentionFragment.setImageNull();
					}
					if(mSquareHotFragment != null ){
						mSquareHotFragment.setNoSelectImageNull();
					}
				}else{
					if(mSquareHotFragment != null ){
						mSquareHotFragment.setImageNull();
						mSquareHotFragment.setNoSelectImageNull();
					}
				}
			}else{
				if(icon){
					if(mSquareHotFragment != null ){
						mSquareHotFragment.setImageNull();
						mSquareHotFragment.setNoSelectImageNull();
					}
				}else{
					if(mSquareAttentionFragment !=null){
						mSquareAttentionFragment.setImageNull();
					}
				}
			}
		}
	}
    public void updateImage() {
		if(mSquareFragmentAdapter != null){
			if(mSquareHotFragment != null){
				mSquareHotFragment.updateSelectImage();
			}
			if(mSquareAttentionFragment != null){
				mSquareAttentionFragment.updateImage();
			}
		}
	}
	public void updateUnselectedImage(){
		if(mSquareFragmentAdapter != null){
			// With attention selected, the hot child updates both its images; otherwise attention
			// updates its image and hot updates only its unselected image.
			if( mSquareFragmentAdapter.mSelectedPosition == 1){
				if(mSquareHotFragment != null){
					mSquareHotFragment.updateImage();
					mSquareHotFragment.updateNoSelectImage();
				}
			}else{
				if(mSquareAttentionFragment !=null){
					mSquareAttentionFragment.updateImage();
				}	
				if(mSquareHotFragment != null){
					mSquareHotFragment.updateNoSelectImage();
				}
			}
			
		}
	}
	/**
	 * With start false, the selected child receives false and the other receives true; with start
	 * true, both children receive true.
	 */
	public void startOrstopPlay(boolean start){
		if(mSquareFragmentAdapter != null){
			if(!start){
				if(mSquareFragmentAdapter.mSelectedPosition == 0){
					if(mSquareHotFragment!= null){
						mSquareHotFragment.startOrstopPlay(false);
					}
					if(mSquareAttentionFragment!= null){
						mSquareAttentionFragment.startOrstopPlay(true);
					}
				}else{
					if(mSquareAttentionFragment!= null){
						mSquareAttentionFragment.startOrstopPlay(false);
					}	
					if(mSquareHotFragment!= null){
						mSquareHotFragment.startOrstopPlay(true);
					}
				}
			}else{
				if(mSquareHotFragment!= null){
					mSquareHotFragment.startOrstopPlay(true);
				}
				if(mSquareAttentionFragment!= null){
					mSquareAttentionFragment.startOrstopPlay(true);
				}
			}
		}
	}
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Releases the shared LocalDataManager singleton when this fragment is destroyed.
	    LocalDataManager.getInstance().release();
	}
	private NewSquareDataRequest.IMsgListener mNewFriendStatusListener = new NewSquareDataRequest.IMsgListener() {
		
		@Override
		public void notify(final Object object) {
			mIVNeedAddFriend.post(new Runnable() {
				
				@Override
				public void run() {
					if(object!=null){
						// The object must be a Boolean; true shows the dot drawable and false
						// hides it and clears its background.
						boolean  needAdd = (boolean) object;
						if(needAdd){
							try {
								mIVNeedAddFriend.setVisibility(View.VISIBLE);
								mIVNeedAddFriend
										.setBackground(getResources().getDrawable(
												R.drawable.yuandian));
							} catch (Exception e) {
							}
						}else{
							ViewUtils.setVisibility(mIVNeedAddFriend, View.GONE);
							mIVNeedAddFriend
							.setBackgroundResource(android.R.color.transparent);
						}
					}
				}
			});
		}
	};

	ImageFetcher mImageFetcher;
    /**
     * Both children are created here and never reassigned in this class.
     */
    SquareAttentionFragment mSquareAttentionFragment = new SquareAttentionFragment();
    private SquareHotFragment mSquareHotFragment = new SquareHotFragment();

    private ImageView mIVAddFriend;
    ImageView mIVNeedAddFriend;

}

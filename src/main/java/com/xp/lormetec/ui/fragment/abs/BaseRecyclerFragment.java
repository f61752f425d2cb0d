/*
 * Builds a fragment whose view is a FrameLayout stacking a RecyclerView, a hidden no-result
 * container, a go-to-top button and a loading overlay. onActivityCreated runs initDimens, the
 * subclass's initAadapter and configRecyclerView, attaches the adapter and creates the overlay. It
 * then adds a scroll listener that pauses GIFs while dragging, shows or hides the button and
 * forwards events to mOnScrollListener. Visible GifImageViews are tracked by weak reference in
 * mShowImageViewList, which the pause, cancel and clear methods walk under the fragment's lock,
 * dropping cleared entries.
 */
package com.xp.lormetec.ui.fragment.abs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.imageloader.ImageFetcher;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.activity.LoadingProgressDialog;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.fragment.BaseFragment;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.EmptyViewUtils;
import com.xp.lormetec.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseRecyclerFragment extends BaseFragment {
    private static final String TAG = "BaseRecyclerFragment";
	protected RecyclerView mRVType;
	protected FrameLayout mFLAll;
	protected FrameLayout mFLSearchNoResult;
	protected BaseRecyclerViewAdapter<?> mAdapter;
	protected ImageView mIVGoTop;
	private boolean mIsMakePicFragments = false;
	protected boolean selected;
	public void setIsSelected(boolean is){
	}

	/**
	 * Optional listener set by subclasses; the listener attached in onActivityCreated forwards
	 * both callbacks to it after its own handling and checks for null on each event.
	 */
	protected RecyclerView.OnScrollListener mOnScrollListener;
	/**
	 * Weak references keep this list from holding views alive; entries whose view has been
	 * collected are removed whenever one of the walking methods below meets them, each inside
	 * synchronized(this).
	 */
	protected List<WeakReference<GifImageView>> mShowImageViewList = new ArrayList<WeakReference<GifImageView>>();
	/**
	 * Hook called from onCreateView after the base layout exists; it does nothing by default.
	 */
	protected void addView(LayoutInflater inflater){}
	
	/**
	 * Returns the live list itself, so views added through it are seen by the walking methods
	 * below.
	 */
	public List<WeakReference<GifImageView>> getShowImageViewList(){
		return mShowImageViewList;
	}
	
	/**
	 * Cancels pending image work for every tracked view still alive and pauses its animation,
	 * leaving the current image in place.
	 */
	public void cancelImageLoad() {
        if(mShowImageViewList != null) {
            synchronized (this) {
                Iterator<WeakReference<GifImageView>> iterator = mShowImageViewList.iterator();
                while(iterator.hasNext()) {
                    WeakReference<GifImageView> tmp = iterator.next();
                    if(tmp != null && tmp.get() != null) {
                        ImageFetcher.cancelWork(tmp.get());
                        tmp.get().setPaused(true);
                    } else {
                        iterator.remove();
                    }
                }
            }
        }
    }
	

	/**
	 * Child order sets drawing order: the RecyclerView sits at the bottom, then the no-result
	 * container, then the go-to-top button, and initLoadingView later adds the overlay above them
	 * all. mFLAll has to be assigned before initGoTop, which adds the button to it.
	 */
	private View createView(ViewGroup container) {
		Context context = container.getContext();
		mFLAll = new FrameLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		mFLAll.setLayoutParams(params);
		mRVType = new RecyclerView(context);
		ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mRVType.setLayoutParams(params2);
		mFLAll.addView(mRVType);
		mFLSearchNoResult = new FrameLayout(context);
		FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		mFLSearchNoResult.setLayoutParams(params3);
		mFLSearchNoResult.setVisibility(View.GONE);
		mFLAll.addView(mFLSearchNoResult);
		initGoTop(context);
		return mFLAll;
	}

	
	/**
	 * Unlike cancelImageLoad, this also resets each image. Every live view has its work cancelled
	 * and its drawable removed, and when an image loader exists it shows the loader's placeholder
	 * bitmap with center crop.
	 */
	public void setImageNull() {
	    // The message is only built when logging is enabled, so the string concatenation is
	    // skipped otherwise.
	    DebugLog.print(TAG, DebugLog.isEnabled() ? "this = " + getClass().getSimpleName() + " setImagNull" : "");
	    if(mShowImageViewList == null || mShowImageViewList.size() == 0) {
	        return;
	    }
		synchronized (this) {
			Iterator<WeakReference<GifImageView>> iterator = mShowImageViewList.iterator();
			while(iterator.hasNext()) {
				WeakReference<GifImageView> tmp = iterator.next();
				if(tmp != null && tmp.get() != null) {
					ImageFetcher.cancelWork(tmp.get());
					tmp.get().setImageDrawable(null);
					if(mImageLoader != null) {
			            tmp.get().setScaleType(ImageView.ScaleType.CENTER_CROP);
			            tmp.get().setImageBitmap(mImageLoader.getLoadingBitmap());
			        }
				} else {
					iterator.remove();
				}
			}
		}
	}

	protected abstract void configRecyclerView(RecyclerView rvType);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters: initAadapter has to create mAdapter before configRecyclerView, whose
		// implementations cast it and set its item height. setViewWithAdapter then attaches it,
		// and initLoadingView runs last so the overlay sits above the list and button.
		super.onActivityCreated(savedInstanceState);
		initDimens();
		initAadapter(mContext);
		configRecyclerView(mRVType);
		setViewWithAdapter();
		initLoadingView();
		if (mRVType != null) {
			// setOnScrollListener replaces any earlier listener; subclasses hook in through
			// mOnScrollListener instead.
			mRVType.setOnScrollListener(new RecyclerView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(RecyclerView recyclerView,
						int newState) {
					super.onScrollStateChanged(recyclerView, newState);
					// Dragging passes true, which pauses every tracked GIF; coming to rest passes
					// false and resumes them. The settling state changes nothing.
					if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
						startOrstopPlay(true);
					} else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
						startOrstopPlay(false);
					}
					if (mOnScrollListener != null) {
						mOnScrollListener.onScrollStateChanged(recyclerView,
								newState);
					}

				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx,
						int dy) {
					super.onScrolled(recyclerView, dx, dy);
					DebugLog.print(TAG, "dy = " + dy);
					// Upward moves larger than 10 px let showGoTop check the offset, downward
					// moves larger than 10 px hide the button, and smaller moves leave it alone.
					// For example, dy = -15 checks, dy = -5 or 8 does nothing, and dy = 12 hides.
					if(dy < 0) {
            			if(dy < -10) {
            				showGoTop();
            			}
            		}
					else if (dy > 10) {
						 hideGoTop();
					}
					if(mOnScrollListener != null) {
						mOnScrollListener.onScrolled(recyclerView, dx, dy);
					}
				}

			});
		}
	}
	

	public RecyclerView getRecyclerView() {
		return mRVType;
	}
	
	public BaseRecyclerViewAdapter<?> getAdapter() {
		return mAdapter;
	}
	
	public FrameLayout getAll() {
		return mFLAll;
	}

	protected abstract void initAadapter(Context context);

	protected void setViewWithAdapter() {
		if (mRVType != null && mAdapter != null) {
			mRVType.setAdapter(mAdapter);
		}
	}

	/**
	 * Returns {first, last} visible adapter positions. Only a LinearLayoutManager, including its
	 * subclass GridLayoutManager, fills them; a staggered manager or no manager leaves {0, 0}.
	 */
	protected int[] findFirstAndLastShowPosition() {
		int[] postions = new int[2];
		RecyclerView.LayoutManager mL = mRVType.getLayoutManager();
		if (mL instanceof LinearLayoutManager) {
			LinearLayoutManager mLL = (LinearLayoutManager) mL;
			postions[1] = mLL.findLastVisibleItemPosition();
			postions[0] = mLL.findFirstVisibleItemPosition();
		}
		return postions;
	}
	
	 public interface OnShowHideListener {
	        void onShow(int tag);

	        void onHide(int tag);
	    }

	    /**
	     * Held weakly, so a listener with no other strong reference may be collected and dropped
	     * without notice.
	     */
	    protected List<WeakReference<OnShowHideListener>> mListenerList = new ArrayList<WeakReference<OnShowHideListener>>();

	    public void addOnShowHideListener(OnShowHideListener listener) {
	        if (listener != null) {
	            mListenerList.add(new WeakReference<OnShowHideListener>(listener));
	        }
	    }

	  /**
	   * Calls onShow or onHide with tag on each live listener in registration order, and removes
	   * entries whose listener has been collected.
	   */
	  public void notifyListener(final boolean isShow, final int tag) {
	        Iterator<WeakReference<OnShowHideListener>> iterator = mListenerList.iterator();
	        while (iterator.hasNext()) {
	            WeakReference<OnShowHideListener> reference = iterator.next();
	            if (reference == null || reference.get() == null) {
	                iterator.remove();
	                continue;
	            }
	            if (isShow) {
	                reference.get().onShow(tag);
	            } else {
	                reference.get().onHide(tag);
	            }
	        }
	    }
	  
	  protected void refreshShowData() {
		  if(mAdapter != null) {
			  mAdapter.notifyDataSetChanged();
		  }
	  }

    /**
     * Builds a square button sized by go_to_top_btn_width, pinned bottom-right with both margins
     * taken from go_to_top_bottom_margin, and adds it to mFLAll. The button starts hidden.
     */
    protected void initGoTop(Context context) {
        mIVGoTop = new ImageView(context);
        int width = context.getResources().getDimensionPixelSize(R.dimen.go_to_top_btn_width);
        LayoutParams layoutParams = new LayoutParams(width, width);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mIVGoTop.setLayoutParams(layoutParams);
        mIVGoTop.setImageResource(R.drawable.fragment_go_to_top_btn);
        FrameLayout.LayoutParams mpLayoutParams = (LayoutParams) mIVGoTop.getLayoutParams();
        mpLayoutParams.bottomMargin = MakePicConfig.getConfig().getApp().getResources().getDimensionPixelSize(R.dimen.go_to_top_bottom_margin);
        mpLayoutParams.rightMargin = MakePicConfig.getConfig().getApp().getResources().getDimensionPixelSize(R.dimen.go_to_top_bottom_margin);
        mFLAll.addView(mIVGoTop);
        mIVGoTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               clickGoTop();
            }
        });
        mIVGoTop.setVisibility(View.GONE);
    }
    
    /**
     * Jumps straight to the first item without animation and hides the button at once.
     */
    protected void clickGoTop() {
    	mRVType.scrollToPosition(0);
        mIVGoTop.setVisibility(View.GONE);
    }

    protected void showGoTop() {
    	DebugLog.print(TAG, DebugLog.isEnabled() ? "mRVType.computeVerticalScrollOffset() = " + mRVType.computeVerticalScrollOffset() + ", mRVType.getHeight() = " + mRVType.getHeight() : "");
        // A height of 0, as before the first layout, falls back to the screen height so the
        // division below never divides by zero.
        int height = mRVType.getHeight();
        if(height == 0) {
        	height = ScreenUtils.screenHeight;
        }
        // shown once scrolled about three list heights down
        boolean isShow = mRVType.computeVerticalScrollOffset() / height > 2.8f;
        // The offset is divided as integers, so the quotient must reach 3 to exceed 2.8. With a
        // height of 1000, an offset of 2999 gives 2 and hides the button, while 3000 gives 3 and
        // shows it.
        if(isShow) {
            if(mIVGoTop.getVisibility() == View.GONE) {
                mIVGoTop.setVisibility(View.VISIBLE);
            }
        } else {
            if(mIVGoTop.getVisibility() == View.VISIBLE) {
                mIVGoTop.setVisibility(View.GONE);
            }
        }
    }
    
    protected void hideGoTop() {
        // Checks for null, so it does nothing before the button exists.
        if(mIVGoTop != null && mIVGoTop.getVisibility() == View.VISIBLE) {
            mIVGoTop.setVisibility(View.GONE);
        }
    }
    
    protected RelativeLayout progressBar;
	 protected View mLoading;
	 @SuppressLint("InflateParams")
		protected void initLoadingView() {
			// Skips setup when there is no context or root layout yet.
			if(mContext == null || getAll() == null || !(getAll() instanceof FrameLayout)) {
				return;
			}
			progressBar = (RelativeLayout)LoadingProgressDialog.getLoadingView(mContext);
			mLoading = progressBar.findViewById(R.id.view_loading);
			ViewUtils.setVisibilityIfChanged(progressBar, View.GONE);
			// Both the container and the inner loading view start hidden, matching the closed
			// state that showLoadingView reverses.
			closeLoadingView();
			LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			// Added last, so it draws over the list, the no-result container and the go-to-top
			// button.
			getAll().addView(progressBar, layoutParams2);
			// Per View.setOnClickListener, even a null listener makes the overlay clickable, so
			// while visible it takes taps meant for the list below.
			progressBar.setOnClickListener(null);
		}
		
		/**
		 * Final, so every subclass shares this exact pair of show and hide steps.
		 */
		public final void closeLoadingView() {
			ViewUtils.setVisibilityIfChanged(progressBar, View.GONE);
			EmptyViewUtils.hide(mLoading);
		}

		public final void showLoadingView() {
			ViewUtils.setVisibilityIfChanged(progressBar, View.VISIBLE);
			EmptyViewUtils.show(mLoading);
		}
	
	/**
	 * Turns off early exit on the image loader and then rebinds every item; it does nothing unless
	 * both an adapter and a loader exist.
	 */
	public void updateImage() {
        if(mAdapter != null && mImageLoader != null) {
            mImageLoader.setExitTasksEarly(false);
        	mAdapter.notifyDataSetChanged();
        }
    }
	
	  /**
	   * Posts the refresh to the activity's handler with zero delay, so it runs on a later turn of
	   * that handler's loop rather than inside the current call. mContext has to be a BaseActivity
	   * for the cast.
	   */
	  public void postUpdate() {
	        if(mContext != null && mAdapter != null && ((BaseActivity)mContext).getHandler() != null) {
	            ((BaseActivity)mContext).getHandler().postDelayed(new Runnable() {
	                
	                @Override
	                public void run() {
	                    mAdapter.notifyDataSetChanged();
	                }
	            }, 0);
	        }
	    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// createView builds the whole layout before addView runs, so the hook can reach mFLAll and
		// mRVType.
		View view = createView(container);
		addView(inflater);
		return view;
	}
	
	/**
	 * The flag goes straight to setPaused: true pauses every live tracked GIF and false resumes
	 * them, and collected entries are removed along the way.
	 */
	public void startOrstopPlay(boolean start) {
		if(mShowImageViewList != null) {
			synchronized (this) {
				Iterator<WeakReference<GifImageView>> iterator = mShowImageViewList.iterator();
				while(iterator.hasNext()) {
					WeakReference<GifImageView> tmp = iterator.next();
					if(tmp != null && tmp.get() != null) {
						tmp.get().setPaused(start);
					} else {
						iterator.remove();
					}
				}
			}
		}
	}
	
	/**
	 * Hook run first in onActivityCreated, before the adapter exists; it is empty by default.
	 */
	protected void initDimens() {
		
	}

	@Override
	public void onDestroy() {
		// setImageNull runs before the list is cleared because it needs the entries to reset their
		// images.
		setImageNull();
		if(mShowImageViewList != null) {
			mShowImageViewList.clear();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}
}

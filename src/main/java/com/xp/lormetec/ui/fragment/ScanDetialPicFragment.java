/*
 * Shows one picture or video on a detail page and passes the user's taps to a
 * ScanDetialPicPresenter, which fills the views back through the IScanDetialPicView getters. The
 * host supplies the presenter through setPageId, the ImageFetcher through setImageFetcher and the
 * IUpdateActivity through setUpdateActivity. Several methods use the presenter or the fetcher
 * without a null check, so these setters must run before the views are used. onCreateView binds
 * the views, sets the click listeners and asks the presenter to updateUI. updateImageSize resizes
 * the image frame and loads the picture, and usage reports go to the host through pingback
 * together with the presenter's current PicInfo.
 */
package com.xp.lormetec.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.lormetec.apt.service.imageloader.ImageEntry;
import com.xp.lormetec.imageloader.ImageFetcher;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SoundsExpTemplates;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.fragment.abs.BaseFragment;
import com.xp.lormetec.ui.presenter.scandetialpic.IScanDetialPicView;
import com.xp.lormetec.ui.presenter.scandetialpic.IUpdateActivity;
import com.xp.lormetec.ui.presenter.scandetialpic.ScanDetialPicPresenter;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.widget.view.dialog.BottomActionDialog.ActionItem;
import com.xp.lormetec.widget.view.dialog.BottomActionDialog.ActionType;
import com.xp.lormetec.widget.view.video.VideoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.lormetec.apt.service.imageloader.view.GifImageView;

/**
 * 详情页面
 */
public class ScanDetialPicFragment extends BaseFragment implements IScanDetialPicView
{
    /**
     * Bundle key under which newInstance stores the page id argument.
     */
    private static final String PAGE_ID = "page_id";

    private static final String TAG = "ScanDetialPicFragment";

    private TextView mTVSource;

    private TextView mTVVideoSubject;

    private TextView mTVVideoDes;

    private View mVShare, mVMore;
    
    private View mVCollect; // 收藏

    private View mVDownload; // 下载

    private View mVAdd; // 加入表情包
    
    private FrameLayout mFLContent;

    private GifImageView mGifImageView;

    private ImageView mIVGifIcon;

    private FrameLayout mFLImage;

    private FrameLayout mFlRelate;

    private FrameLayout mFLPraise;

    private ImageView mIVPraise;

    private TextView mTVPraise;

    /**
     * Page index assigned by setPosition; it stays -1 until the host sets it.
     */
    private int mPosition = -1;

    /**
     * Host callback that supplies the full picture list and receives pingback reports; while null,
     * getAllPic returns null and pingback sends nothing.
     */
    private IUpdateActivity mUpdateActivity;

    /**
     * Created by setPageId and null until then; activityCreated, onCreateView and a few other
     * methods check for null, but clickDownload, clickAction and checkLoadSucc do not.
     */
    ScanDetialPicPresenter mScanDetialPicPresenter;

    private ImageFetcher mImageFetcher;

    /**
     * Flag passed with the full-size load that follows a cached thumbnail; it starts false and no
     * code in this class changes it.
     */
    private AtomicBoolean mAtomicBoolean = new AtomicBoolean(false);

    /**
     * Starts the presenter's data loading; does nothing if setPageId has not yet created a
     * presenter.
     */
    public void activityCreated()
    {
        if (mScanDetialPicPresenter != null)
        {
            mScanDetialPicPresenter.initData();
        }
    }

    public void checkLoadSucc(int flag)
    {
        mScanDetialPicPresenter.checkLoadSucc(flag);
    }

    /**
     * Both visibility entries call the same setWorkPublic, so the presenter decides which way to
     * switch; delete goes to clickDelete and every other action type is ignored.
     */
    final void clickAction(ActionType actionType)
    {
        DebugLog.i(TAG, DebugLog.isDebug() ? "actionType=" + actionType : "");
        switch (actionType)
        {
            case set_to_private:
            case set_to_public:
                mScanDetialPicPresenter.setWorkPublic();
                break;
            case delete:
                mScanDetialPicPresenter.clickDelete();
                break;
            default:
                break;
        }
    }


    /**
     * Reports pingback type 2 only when the presenter returns true for the collect action.
     */
    final void clickCollect()
    {
        if (mScanDetialPicPresenter != null)
        {
            
            boolean result = mScanDetialPicPresenter.clickCollect();
            if (result)
            {
                pingback(2);
            }
           
        }
    }

    /**
     * Unlike clickCollect, this reports pingback type 1 whatever the presenter's download call
     * does.
     */
    final void clickDownload()
    {
        mScanDetialPicPresenter.clickDownload();
        pingback(1);
    }

    /**
     * Maps the share target to a channel number for the presenter, for example share_wechat_moment
     * gives 2. share_qq and any unlisted type keep the default of 3. When sharing succeeds, the
     * presenter turns the channel into the pingback type. setUsedPicsRequest runs whether or not
     * the share succeeded.
     */
    final void clickSharePng(ActionType actionType)
    {
        if (mScanDetialPicPresenter != null)
        {
            int type = 3;
            switch (actionType)
            {
                case share_wechat:
                    type = 1;
                    break;
                case share_wechat_moment:
                    type = 2;
                    break;
                case share_qq_zone:
                    type = 4;
                    break;
                case share_sinaweibo:
                    type = 5;
                    break;
                case add_to_qq_input:
                    type = 8;
                    break;
                default:
                    break;
            }
            boolean result = mScanDetialPicPresenter.clickSharePng(type);
            if (result)
            {
                int typePage = mScanDetialPicPresenter.getPingType(type);
                pingback(typePage);
            }

            mScanDetialPicPresenter.setUsedPicsRequest();
        }
    }

    /**
     * 创建分享列表
     */
    static ArrayList<ActionItem> createShareActionModel(Context context,boolean isSoundsPic)
    {
        // List order is the order the entries appear in. Sound pictures get six entries (QQ,
        // WeChat, Moments, QZone, Weibo, QQ input) and other pictures get four (QQ, WeChat, QZone,
        // QQ input), so the capacity of 8 is never exceeded.
        ArrayList<ActionItem> arrayList = new ArrayList<ActionItem>(8);
        
        // Each entry is a new ActionItem assigned to model, so the list holds separate objects
        // rather than one object changed several times.
        ActionItem model = new ActionItem();
        model.type = ActionType.share_qq;
        model.text = context.getString(R.string.qq_friend);
        model.iconRes = R.drawable.bottom_qq_share_bg;
        arrayList.add(model);
        
        model = new ActionItem();
        model.type = ActionType.share_wechat;
        model.text = context.getString(R.string.wechat);
        model.iconRes = R.drawable.bottom_wechat_share_bg;
        arrayList.add(model);
        if (isSoundsPic)
        {
            model = new ActionItem();
            model.type = ActionType.share_wechat_moment;
            model.text = context.getString(R.string.wechat_moment);
            model.iconRes = R.drawable.bottom_wechat_moment_share_bg;
            arrayList.add(model);

            model = new ActionItem();
            model.type = ActionType.share_qq_zone;
            model.text = context.getString(R.string.qq_zone);
            model.iconRes = R.drawable.bottom_qq_zore_share_bg;
            arrayList.add(model);
            
            model = new ActionItem();
            model.type = ActionType.share_sinaweibo;
            model.text = context.getString(R.string.sinaweibo);
            model.iconRes = R.drawable.bottom_sinawebo_share_bg;
            arrayList.add(model);
        }
        else
        {
            model = new ActionItem();
            model.type = ActionType.share_qq_zone;
            model.text = context.getString(R.string.qq_zone);
            model.iconRes = R.drawable.bottom_qq_zore_share_bg;
            arrayList.add(model);
        }
       
        
        model = new ActionItem();
        model.type = ActionType.add_to_qq_input;
        model.text = context.getString(R.string.share_to_qq_input);
        model.iconRes = R.drawable.add_to_qq_input_bg;
        arrayList.add(model);
        
        return arrayList;
    }

    /**
     * Returns one or two entries. When setPublicVisible is true, the first entry offers the
     * opposite of the current visibility (a public work gets set_to_private). Delete always comes
     * last.
     */
    static ArrayList<ActionItem> createWorkActionModel(Context context, boolean isPublic,
            boolean setPublicVisible)
    {
        ArrayList<ActionItem> arrayList = new ArrayList<ActionItem>(2);

        ActionItem model;
        if (setPublicVisible)
        {
            if (isPublic)
            {
                model = new ActionItem();
                model.type = ActionType.set_to_private;
                model.text = context.getString(R.string.set_to_private);
                model.iconRes = R.drawable.bottom_set_to_private_bg;
                arrayList.add(model);
            } else
            {
                model = new ActionItem();
                model.type = ActionType.set_to_public;
                model.text = context.getString(R.string.set_to_public);
                // Both visibility entries use the same icon resource.
                model.iconRes = R.drawable.bottom_set_to_private_bg;
                arrayList.add(model);
            }
        }

        model = new ActionItem();
        model.type = ActionType.delete;
        model.text = context.getString(R.string.delete_pic);
        model.iconRes = R.drawable.bottom_delete_bg;
        arrayList.add(model);

        return arrayList;
    }

    /**
     * Picks the image source and scale type from the item. size[0] is the target width and size[1]
     * the height, as written by updateImageSize. Nothing loads when the presenter has no PicInfo.
     */
    private void loadPic(int[] size)
    {
        PicInfo item = mScanDetialPicPresenter.getPicInfo();
        if (item != null)
        {

            if (item.isVideo())
            {
                // Video items show the frame from their local file path, fit-centered, instead of
                // a URL.
                mImageFetcher.loadImage(((SoundsWorks) item).getFilePath(), mGifImageView,
                        ScaleType.FIT_CENTER, size[0], size[1]);
            } else if (StringUtils.startsWith(item.getUrl(), "http"))
            {

                /*
                 * 显示动图
                 */
                if (item.getUrl().equals(item.getThumbUrl()))
                {
                    // When the URL equals the thumbnail URL, the thumbnail is already the full
                    // image, so one center-cropped load is enough.
                    mImageFetcher.loadImage(item.getUrl(), mGifImageView,
                            ScaleType.CENTER_CROP, size[0], size[1]);
                } else
                {
                    // Looks up the thumbnail in the fetcher's cache with zero sizes. If it is
                    // found, it is shown at once, either as a bitmap or as a movie with its frame
                    // delay, and the full image is then loaded into the same view.
                    final ImageEntry cached = mImageFetcher.getMyObject(
                            item.getThumbUrl(), 0, 0);
                    if (cached == null)
                    {
                        mImageFetcher.loadImage(item.getUrl(), mGifImageView,
                                ScaleType.CENTER_CROP, size[0], size[1]);
                    } else
                    {
                        if (cached.isBitmap())
                        {
                            mGifImageView.setImageDrawable(cached.getDrawable());
                        } else
                        {
                            // For animated entries, the entry's getQuality value becomes the
                            // view's frame delay.
                            mGifImageView.setmFrameDelayTime(cached.getQuality());
                            mGifImageView.setMovie(cached.getMovie());
                        }
                        // This call takes the pause flag only after a cached thumbnail has been
                        // put in the view. The other paths use the plain load.
                        mImageFetcher.loadImage(item.getUrl(), mGifImageView,
                                ScaleType.CENTER_CROP, size[0], size[1], mAtomicBoolean);
                    }
                }

            } else
            {
                // URLs that do not start with "http" load center-cropped directly, with no
                // thumbnail step.
                mImageFetcher.loadImage(item.getUrl(), mGifImageView,
                        ScaleType.CENTER_CROP, size[0], size[1]);
            }
        }
    }

    /**
     * Keeps the page id in the fragment's arguments bundle rather than a field, so the framework
     * retains it when the fragment is recreated.
     */
    public static ScanDetialPicFragment newInstance(int pageId)
    {
        ScanDetialPicFragment fragment = new ScanDetialPicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PAGE_ID, pageId);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    /**
     * 上报视频播放时长（毫秒转为秒）
     */
    final void pingPlayVideo(int duration)
    {
        // The duration arrives in milliseconds; zero, negative values or a missing PicInfo report
        // nothing.
        PicInfo picInfo = mScanDetialPicPresenter.getPicInfo();
        if (duration > 0 && picInfo != null)
        {
            // Rounds up to whole seconds: 1500 ms gives ceil(1.5) = 2 and 1000 ms gives 1, so any
            // positive duration records at least 1.
            picInfo.setVideoDuration((int)Math.ceil(duration * 1.0 / 1000d));
            pingback(7);
            
            // The play report runs through ExecuteFactory with this fragment and the same PicInfo
            // that now carries the duration.
            ExecuteFactory.execute(new PlayVideoTask(this, picInfo));
            
        }
    }
    
    private void showVideo(final ViewGroup vg, PicInfo item, boolean autoPlay)
    {
        // The VideoManager instance is shared, so it is attached to this container only when it is
        // not already attached there.
        if (!VideoManager.isAttached(vg))
        {
            VideoManager.getInstance(getBaseActivity()).attachTo(vg, true);
        }
        // The video icon's drawable is used as a looping animation that is handed to the state
        // listener below.
        AnimationDrawable animationDrawable = (AnimationDrawable)mIVGifIcon.getDrawable();
        animationDrawable.setOneShot(false);
        animationDrawable.start();

        // Auto-play is always off in the manager; playback starts only through the explicit play()
        // call below.
        VideoManager.getInstance(getBaseActivity()).setAutoPlay(false);
        VideoManager.getInstance(getBaseActivity()).setShowControls(true);
        VideoManager.getInstance(getBaseActivity()).setStateListener(new VideoStateListener(this, animationDrawable));
        VideoManager.getInstance(getBaseActivity()).setPlayListener(new VideoPlayListener(this, vg));
        if (autoPlay)
        {
            // The video URL is passed through the cache agent's getPath, and the player receives
            // the resulting proxy path.
            if (item != null && !StringUtils.isEmpty(item.getVideoUrl()))
            {
                String url = MakePicConfig.getConfig().getVideoCacheAgent()
                        .getPath(item.getVideoUrl());
                DebugLog.d(TAG, DebugLog.isDebug() ? "proxyUrl = " + url : "");
                VideoManager.getInstance(getBaseActivity()).setUrl(url);
                VideoManager.getInstance(getBaseActivity()).play();
            }
        } else
        {
            // Without auto-play, only the global playing flag is cleared; the listeners are still
            // set up.
            VideoManager.setPlaying(false);
        }
    }

    /**
     * Shows the video icon and sets up the player inside mFLContent for video items only; other
     * items hide the icon. Nothing changes while the presenter has no PicInfo.
     */
    public void checkVedioShare(boolean autoPlay)
    {
        PicInfo picInfo = mScanDetialPicPresenter.getPicInfo();
        if (picInfo != null)
        {
            if (picInfo.isVideo())
            {
                mIVGifIcon.setVisibility(View.VISIBLE);
                showVideo(mFLContent, picInfo, autoPlay);
            } else
            {
                mIVGifIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View getAddBtn()
    {
        return mVAdd;
    }

    @Override
    public List<PicInfo> getAllPic()
    {
        if (mUpdateActivity != null)
        {
            return mUpdateActivity.getListPic();
        }
        return null;
    }

    @Override
    public View getCollectBtn()
    {
        return mVCollect;
    }

    @Override
    public View getDownloadBtn()
    {
        return mVDownload;
    }

    @Override
    public FrameLayout getFLPraise()
    {
        return mFLPraise;
    }

    @Override
    public GifImageView getGifImageView()
    {
        return mGifImageView;
    }

    @Override
    public IUpdateActivity getIUpdateActivity()
    {
        return mUpdateActivity;
    }

    @Override
    public ImageView getIVPraise()
    {
        return mIVPraise;
    }

    @Override
    public ImageFetcher getImageFetcher()
    {
        return mImageFetcher;
    }

    @Override
    public TextView getImageSrouceText()
    {
        return mTVSource;
    }

    @Override
    public View getMoreBtn()
    {
        return mVMore;
    }
    
    public int getPosition()
    {
        return mPosition;
    }

    @Override
    public FrameLayout getRelateFlView()
    {
        return mFlRelate;
    }

    @Override
    public TextView getTVPraise()
    {
        return mTVPraise;
    }

    @Override
    public TextView getVideoDesText()
    {
        return mTVVideoDes;
    }

    @Override
    public TextView getVideoSubjectText()
    {
        return mTVVideoSubject;
    }
    
    @Override
    public void hideDialog()
    {
        hideLoadingDialog();
    }
    
  

    /**
     * Only a non-null info replaces the presenter's item; a null info, or a missing presenter,
     * leaves the current item in place.
     */
    public void loadPicInfo(PicInfo info)
    {
        DebugLog.d(TAG, DebugLog.isDebug() ? "loadPicInfo class = " + getClass().hashCode() : "");
        if (mScanDetialPicPresenter != null)
        {
            if (info != null)
            {
                mScanDetialPicPresenter.setPicInfo(info);
            }
        }
        
    }

    /**
     * Forwards the host's finish to the presenter's onClose; skipped when no presenter exists.
     */
    public void onActivityFinished()
    {
        if (mScanDetialPicPresenter != null)
        {
            mScanDetialPicPresenter.onClose();
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        DebugLog.d(TAG, DebugLog.isDebug() ? "onAttach class = " + getClass().hashCode() : "");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        DebugLog.d(TAG, DebugLog.isDebug() ? "onCreateView class = " + getClass().hashCode() : "");
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_scandetailpic, container, false);

        mFLImage = (FrameLayout)view.findViewById(R.id.fl_image);
        mFLContent = (FrameLayout)view.findViewById(R.id.fl_content);

        mFlRelate = (FrameLayout)view.findViewById(R.id.fl_relate);
        mGifImageView = (GifImageView)view.findViewById(R.id.giv_content);
        mIVGifIcon = (ImageView)view.findViewById(R.id.iv_video_icon);
        mTVSource = (TextView)view.findViewById(R.id.tv_biaoqing_source);
        mTVVideoDes = (TextView)view.findViewById(R.id.tv_video_des);
        mTVVideoSubject = (TextView)view.findViewById(R.id.tv_video_subject);
        mTVVideoSubject.setOnClickListener(new TitleClickListener(this));
        mVCollect = view.findViewById(R.id.view_shoucang);
        mVCollect.setOnClickListener(new CollectClickListener(this));
        mVDownload = view.findViewById(R.id.view_dowanload);
        mVDownload.setOnClickListener( new DownloadClickListener(this));
        mVAdd = view.findViewById(R.id.view_add_package);
        mVAdd.setOnClickListener(new AddClickListener(this));
        mVShare = view.findViewById(R.id.view_share);
        mVShare.setOnClickListener(new ShareClickListener(this));
        mVMore = view.findViewById(R.id.view_more);
        mVMore.setOnClickListener(new MoreClickListener(this));
        mFLPraise = (FrameLayout)view.findViewById(R.id.fl_detial_pic_praise);
        mIVPraise = (ImageView)view.findViewById(R.id.iv_detial_pic_praise);
        mFLPraise.setOnClickListener(new PraiseClickListener(this));
        mTVPraise = (TextView)view.findViewById(R.id.tv_detial_pic_praise);

        // Every view field must be assigned before updateUI, because the presenter fills the views
        // through the getters above.
        if (mScanDetialPicPresenter != null)
        {
            mScanDetialPicPresenter.updateUI();
        }

        return view;
    }

    @Override
    public void pingback(int type)
    {
        
        // Sends the type together with the presenter's current item to the host; nothing is sent
        // when no host is set.
        DebugLog.d(TAG, DebugLog.isDebug() ? "pingback type = " + type : "");
        if (mUpdateActivity != null)
            mUpdateActivity.onPingback(type,mScanDetialPicPresenter.getPicInfo());
    }

    public void setImageFetcher(ImageFetcher imageFetcher)
    {
        this.mImageFetcher = imageFetcher;
    }

    public void setPageId(int pageType)
    {
        // Each call builds a new presenter bound to this view, replacing any earlier presenter and
        // whatever state it held.
        mScanDetialPicPresenter = ScanDetialPicPresenter.createPresenter(this, pageType);
    }

    public void setPosition(int mPosition)
    {
        this.mPosition = mPosition;
    }

    public void setUpdateActivity(IUpdateActivity softkeyBoardListener)
    {
        // The argument becomes the host callback used by getAllPic, pingback and
        // getIUpdateActivity.
        this.mUpdateActivity = softkeyBoardListener;
    }

    @Override
    public void showDialog()
    {
        showLoadingDialog();
    }
    
    @Override
    public void showLoading(){
        // Posts LoadingTask to the activity's handler so the dialog work runs on that handler's
        // thread; the call is dropped when the handler is null. mContext must be a BaseActivity
        // for the cast.
        if(((BaseActivity) mContext).getHandler() != null){
            ((BaseActivity) mContext).getHandler().post(new LoadingTask(this));
        }
    }
    
    public void startPlay()
    {
        // Resumes the animated image; before onCreateView there is no view and nothing happens.
        if (mGifImageView != null)
        {
            mGifImageView.setPaused(false);
        }
    }
    
    public void stopPlay()
    {
        // Pauses the animated image, with the same guard for a view that does not yet exist.
        if (mGifImageView != null)
        {
            mGifImageView.setPaused(true);
        }
    }

    @Override
    public void updateImageSize(int[] mImageSize)
    {
        DebugLog.d(TAG, DebugLog.isDebug() ? "updateImageSize = " + mImageSize[0] + ", " + mImageSize[1] : "");
        // The cast requires the image frame's parent to be a LinearLayout. The same size array is
        // then used to load the picture, so the layout and the decoded image match.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mFLImage.getLayoutParams();
        params.width = mImageSize[0];
        params.height = mImageSize[1];
        loadPic(mImageSize);
    }
    
    @Override
    public void uploadMaterialFail() {
        
        // Uses the same posting pattern as showLoading, running UploadFailTask on the activity's
        // handler.
        if(((BaseActivity) mContext).getHandler() != null){
            ((BaseActivity) mContext).getHandler().post(new UploadFailTask(this));
        }
    }
    
    @Override
    public void uploadMaterialSucc(SoundsExpTemplates soundsExpTemplates) {
        
        // Posts UploadSuccessTask with the returned templates to the activity's handler; nothing
        // is posted without a handler.
        if(((BaseActivity) mContext).getHandler() != null){
            ((BaseActivity) mContext).getHandler().post(new UploadSuccessTask(this, soundsExpTemplates));
        }
    }
}

/*
 * Shows the header card of a personal space screen: either a not-logged-in prompt, or the
 * logged-in header plus one feed item from someone the user follows. setContent picks how to draw
 * the item from its runtime class, out of four kinds, and switches the picture, video and
 * expression-package areas on or off to match. setLogin and setLogout switch the header state and
 * set or clear this view's listener on the shared NewSquareDataRequest.get() instance. Clicks on
 * the head, name, login area, prompt and attention title go to listener objects that are built
 * with this view.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.ShareToFanseSquare;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.SquareSoundsWorks;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.request.NewSquareDataRequest;
import com.xp.lormetec.util.StringUtils;

import java.util.List;

import com.lormetec.apt.service.imageloader.view.GifImageView;

/**
 * 个人空间 页面，新消息提醒 + 登录 + 关注 View
 */

public class PersonalInfoAttentionView extends FrameLayout {
    private Context context;
    private UserHeadImage headImage;
    private TextView nameText;
    private TextView contentText;
    private RelativeLayout loginLayout;
    private TextView noLoginText;
    /**
     * Package-private, unlike most fields; setLogout hides it, and setLogin never shows it.
     */
    TextView newAttentionText;
    private View goView;
    private RelativeLayout attentionTitleLayout;
    private FrameLayout biaoqingFrame;
    private GifImageView videoImage;
    private GifImageView squareImage;
    /**
     * The four grid cells giv_0 to giv_3, used only when an expression package has at least four
     * pictures.
     */
    private GifImageView[] gifImages;
    private FrameLayout videoFrame;
    private GifImageView singleImage;
    private TextView biaoqingNumText;
    /**
     * Package-private, and null until setAttentionHandler is called.
     */
    AttentionHandler attentionHandler;

    /**
     * Built during field initialisation, so it exists before initViews runs; setLogin registers it
     * with NewSquareDataRequest and setLogout replaces it there with null.
     */
    private NewSquareDataRequest.IMsgListener msgListener=new AttentionMsgListener(this);


    public PersonalInfoAttentionView(Context context) {
        super(context);
        initViews(context);
    }

    public PersonalInfoAttentionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PersonalInfoAttentionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Gives the new view FrameLayout params that match the parent in both directions, so it fills
     * a FrameLayout parent.
     */
    public static PersonalInfoAttentionView create(Context context) {
        PersonalInfoAttentionView personalInfoAttentionView = new PersonalInfoAttentionView(context);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        personalInfoAttentionView.setLayoutParams(frameLayoutParams);
        return personalInfoAttentionView;
    }

    /**
     * Every constructor calls this. The layout is inflated with a null parent, so its root's XML
     * layout_ params are dropped, and addView gives it FrameLayout's default params, which match
     * the parent.
     */
    private void initViews(Context context) {
        this.context = context;
        View rootView = inflate(context, R.layout.view_personal_attention_info, null);
        addView(rootView);

        headImage = (UserHeadImage) rootView.findViewById(R.id.iv_head);
        headImage.setOnClickListener(new HeadClickListener(this));
        nameText = (TextView) rootView.findViewById(R.id.tv_personal_name);
        nameText.setOnClickListener(new NameClickListener(this));
        loginLayout = (RelativeLayout) rootView.findViewById(R.id.rl_login);
        loginLayout.setOnClickListener(new LoginClickListener(this));
        noLoginText = (TextView) rootView.findViewById(R.id.tv_nologin);
        noLoginText.setOnClickListener(new NoLoginClickListener(this));
        newAttentionText=(TextView) rootView.findViewById(R.id.tv_msg_new_attention);
        goView=rootView.findViewById(R.id.view_go);
        attentionTitleLayout=(RelativeLayout)rootView.findViewById(R.id.rl_attention_title);
        attentionTitleLayout.setOnClickListener(new AttentionTitleClickListener(this));
        contentText = (TextView) rootView.findViewById(R.id.tv_personal_text);
        videoFrame = (FrameLayout) rootView.findViewById(R.id.fl_video_image);
        gifImages = new GifImageView[4];
        gifImages[0] = (GifImageView) rootView.findViewById(R.id.giv_0);
        gifImages[0].setDrawMovieType(1);
        gifImages[1] = (GifImageView) rootView.findViewById(R.id.giv_1);
        gifImages[1].setDrawMovieType(1);
        gifImages[2] = (GifImageView) rootView.findViewById(R.id.giv_2);
        gifImages[2].setDrawMovieType(1);
        gifImages[3] = (GifImageView) rootView.findViewById(R.id.giv_3);
        gifImages[3].setDrawMovieType(1);
        squareImage = (GifImageView) rootView.findViewById(R.id.giv_square_image);
        squareImage.setDrawMovieType(1);
        videoImage = (GifImageView) rootView.findViewById(R.id.giv_video_image);
        videoImage.setDrawMovieType(1);
        videoFrame = (FrameLayout) rootView.findViewById(R.id.fl_video_image);
        biaoqingFrame = (FrameLayout) rootView.findViewById(R.id.fl_biaoqing_image);
        biaoqingNumText = (TextView) rootView.findViewById(R.id.tv_biaoqing_num);
        singleImage = (GifImageView) rootView.findViewById(R.id.giv_signle);
    }
    public void setAttentionHandler(AttentionHandler handler){
        attentionHandler=handler;
    }

    /**
     * A null content only shows the login prompt and leaves the name, text and images from the
     * last call in place. An object of any class other than the four handled below only hides the
     * prompt.
     */
    public void setContent(Object content) {
        if (content == null) {
            noLoginText.setVisibility(VISIBLE);
        } else {
            noLoginText.setVisibility(GONE);
            // A recommendation takes its header and name from the sharer's user info, shows a
            // fixed string, and hides all three media areas.
            if (content instanceof ShareToFanseSquare) {//该推荐信息
                headImage.setHeader(BaseActivity.getImageFetcher(), ((ShareToFanseSquare) content).getUserInfo());
                nameText.setText(((ShareToFanseSquare) content).getUserInfo().getNickName());
                contentText.setText(context.getString(R.string.personal_info_attention_recommend_tiezi));
                biaoqingFrame.setVisibility(GONE);
                videoFrame.setVisibility(GONE);
                squareImage.setVisibility(GONE);
            } else if (content instanceof SquareInfo) {
                headImage.setHeader(BaseActivity.getImageFetcher(), ((SquareInfo) content).getAuthorInfo());
                nameText.setText(((SquareInfo) content).getAuthorName());
                // A post with empty text falls back to the fixed "published a post" string, so the
                // line is never left blank.
                if (StringUtils.isEmpty(((SquareInfo) content).getContent())) {
                    contentText.setText(context.getString(R.string.personal_info_attention_publish_tiezi));
                } else {
                    contentText.setText(((SquareInfo) content).getContent());
                }
                biaoqingFrame.setVisibility(GONE);
                videoFrame.setVisibility(GONE);
                // Only the first picture of the list is shown. A null first entry hides the image,
                // the same as an empty or null list.
                if (((SquareInfo) content).getPicList() != null && ((SquareInfo) content).getPicList().size() > 0) {
                    PicInfo picInfo = ((SquareInfo) content).getPicList().get(0);
                    if (picInfo != null) {
                        squareImage.setVisibility(VISIBLE);
                        // The target size is squareImage's current width and height, which are
                        // both 0 before the view's first layout pass.
                        BaseActivity.getImageFetcher().loadImage(picInfo.getUrl(), squareImage,
                                ImageView.ScaleType.CENTER_CROP, squareImage.getWidth(), squareImage.getHeight());
                    } else {
                        squareImage.setVisibility(GONE);
                    }
                } else {
                    squareImage.setVisibility(GONE);
                }
            } else if (content instanceof SquareSoundsWorks) {
                headImage.setHeader(BaseActivity.getImageFetcher(), ((SquareSoundsWorks) content).getAuthorInfo());
                nameText.setText(((SquareSoundsWorks) content).getAuthorName());
                contentText.setText(context.getString(R.string.personal_info_attention_publish_video));
                biaoqingFrame.setVisibility(GONE);
                squareImage.setVisibility(GONE);
                // The cover image and its frame appear only when the work carries video info.
                if (((SquareSoundsWorks) content).getVideoInfo() != null) {
                    videoFrame.setVisibility(VISIBLE);
                    BaseActivity.getImageFetcher().loadImage(((SquareSoundsWorks) content).getVideoInfo().getCoverUrl(),
                            videoImage, ImageView.ScaleType.CENTER_CROP, squareImage.getWidth(), squareImage.getHeight());
                } else {
                    videoFrame.setVisibility(GONE);
                }
            } else if (content instanceof ExpPackageInfo) {
                headImage.setHeader(BaseActivity.getImageFetcher(), ((ExpPackageInfo) content).getAuthorInfo());
                nameText.setText(((ExpPackageInfo) content).getAuthorName());
                // The picture count gets the suffix "张", so 12 becomes "12张".
                biaoqingNumText.setText(((ExpPackageInfo) content).getPicCount() + "张");
                contentText.setText(context.getString(R.string.personal_info_attention_publish_exp) + ((ExpPackageInfo) content).getTitle());
                videoFrame.setVisibility(GONE);
                squareImage.setVisibility(GONE);
                if (((ExpPackageInfo) content).getPicInfoList() != null) {
                    List<PicInfo> picInfoList = ((ExpPackageInfo) content).getPicInfoList();
                    // With four or more pictures the grid is used. The loop also stops at
                    // gifImages.length, so for 7 pictures only indices 0 to 3 are loaded.
                    if (picInfoList.size() >= 4) {
                        singleImage.setVisibility(GONE);
                        biaoqingFrame.setVisibility(VISIBLE);
                        for (int i = 0; i < picInfoList.size() && i < gifImages.length; i++) {
                            gifImages[i].setVisibility(VISIBLE);
                            BaseActivity.getImageFetcher().loadImage(picInfoList.get(i).getUrl(), gifImages[i],
                                    ImageView.ScaleType.CENTER_CROP,
                                    squareImage.getWidth(), squareImage.getHeight());
                        }
                    } else if (picInfoList.size() > 0) {
                        singleImage.setVisibility(VISIBLE);
                        for (int i = 0; i < gifImages.length; i++) {
                            gifImages[i].setVisibility(GONE);
                        }
                        BaseActivity.getImageFetcher().loadImage(picInfoList.get(0).getUrl(), singleImage,
                                ImageView.ScaleType.CENTER_CROP,
                                squareImage.getWidth(), squareImage.getHeight());
                    }
                } else {
                    biaoqingFrame.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * The listener is registered before notifyNewFriendStatus is called, so it is already in place
     * for that call. The prompt is disabled as well as hidden, and the attention title is enabled
     * for clicks.
     */
    public void setLogin() {
        noLoginText.setVisibility(GONE);
        noLoginText.setEnabled(false);
        loginLayout.setVisibility(VISIBLE);
        goView.setVisibility(VISIBLE);


        NewSquareDataRequest.get().setNewFriendStatusListener(msgListener);

        NewSquareDataRequest.get().notifyNewFriendStatus();
        attentionTitleLayout.setEnabled(true);

    }

    /**
     * Disables the attention title, so its click listener does not fire while logged out. Clears
     * the request's listener, so this view stops being the registered target.
     */
    public void setLogout() {
        noLoginText.setVisibility(VISIBLE);
        noLoginText.setEnabled(true);
        loginLayout.setVisibility(GONE);
        newAttentionText.setVisibility(GONE);
        goView.setVisibility(GONE);
        attentionTitleLayout.setEnabled(false);

        NewSquareDataRequest.get().setNewFriendStatusListener(null);
    }




    public void setName(String name){
        nameText.setText(name);
    }

    /**
     * Four callbacks for the header, name, login area and prompt; there is none for the attention
     * title.
     */
    public interface AttentionHandler {
        void onHeadClicked();

        void onNameClicked();

        void onLoginClicked();

        void onNoLoginClicked();
    }
}

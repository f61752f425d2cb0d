/*
 * Composite view that stacks a round head image and a smaller badge image, inflated from a layout
 * into this FrameLayout. Sizes and margins come from XML attributes or from setBigImageSize. The
 * badge is always positioned relative to the big image's current layout params, so the big layout
 * must be applied before the small one. setHeader loads the head picture through an ImageService
 * and then sets the badge from the user's level mark URL, while setLocalHeader loads only the head
 * and leaves the badge empty.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lormetec.apt.service.imageloader.ImageService;
import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.lormetec.apt.service.imageloader.view.RoundGifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.ConfigDataClient;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.imageloader.ImageFetcher;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.AppBaseActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public class UserHeadImage extends FrameLayout
{
    private final String tag = "UserHeadImage";
    private GifImageView smallImage;
    private RoundGifImageView bigImage;
    // default size of the small badge relative to the big head image
    private final float sizeRatio = 0.36f;
    public UserHeadImage(Context context)
    {
        super(context);
        initView(context, null);
    }
    public UserHeadImage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context, attrs);
    }
    public UserHeadImage(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }
    /**
     * Inflates the layout with this view as the parent, so image_big and image_small become its
     * children; with a null context nothing is inflated and both image fields stay unset.
     */
    private void initView(Context context, AttributeSet attrs)
    {
        if(null == context)
        {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_user_head_image, this);
        // attrs is null from the one-argument constructor, in which case only theme values apply
        // and each dimension missing there takes its default in applyAttributes.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserHeadImage);
        applyAttributes(typedArray);
    }
    /**
     * Looks up both child images before the null check, so they are set either way. It then reads
     * eight dimensions by styleable index: big width, height, left and top margins, then the
     * badge's left and top offsets, then its width and height. Missing big values default to 0,
     * and a missing badge size defaults to 36% of the big size plus one pixel, so a 100 px head
     * gives a 37 px badge.
     */
    private void applyAttributes(TypedArray typedArray)
    {
        bigImage = (RoundGifImageView) findViewById(R.id.image_big);
        smallImage = (GifImageView) findViewById(R.id.image_small);
        if(null == typedArray)
        {
            return;
        }
        float bigWidth = typedArray.getDimension(0, 0);
        float bigHeight = typedArray.getDimension(1, 0);
        int bigLeft = (int) typedArray.getDimension(2, 0);
        int bigTop = (int) typedArray.getDimension(3, 0);
        int smallLeft = (int) typedArray.getDimension(4, 0);
        int smallTop = (int) typedArray.getDimension(5, 0);
        float smallWidth = typedArray.getDimension(6, bigWidth * sizeRatio + 1.0f);
        float smallHeight = typedArray.getDimension(7, bigHeight * sizeRatio + 1.0f);
        // The big layout must be written first, because applySmallLayout reads the big image's
        // width, height and margins.
        applyBigLayout((int) bigWidth, (int) bigHeight, bigLeft, bigTop);
        applySmallLayout((int) smallWidth, (int) smallHeight, smallLeft, smallTop);
        typedArray.recycle();
    }
    /**
     * Mutates the big image's existing FrameLayout params in place with a pixel size and left and
     * top margins.
     */
    private void applyBigLayout(int w, int h, int l, int t)
    {
        LayoutParams lp = (LayoutParams) bigImage.getLayoutParams();
        lp.width = w;
        lp.height = h;
        lp.leftMargin = l;
        lp.topMargin = t;
        DebugLog.debug(tag, "lp.leftMargin=" + lp.leftMargin);
    }
    private void applySmallLayout(int w, int h, int l, int t)
    {
        LayoutParams lp = (LayoutParams) smallImage.getLayoutParams();
        lp.width = w;
        lp.height = h;
        // Example: a big image 100 wide at leftMargin 10, a badge 37 wide and an offset l of 0
        // give leftMargin 100 - 37 + 10 + 0 = 73, so the badge's right edge lands at 110, the same
        // as the big image's; a positive l pushes the badge further right.
        LayoutParams bigLP = (LayoutParams) bigImage.getLayoutParams();
        // place the small image at the bottom-right corner of the big one, shifted by the given offsets
        lp.leftMargin = bigLP.width - lp.width + bigLP.leftMargin + l;
        lp.topMargin = bigLP.height - lp.height + bigLP.topMargin + t;
        DebugLog.debug(tag, "lp.width=" + lp.width);
        DebugLog.debug(tag, "bigLP.width=" + bigLP.width);
        DebugLog.debug(tag, "lp.leftMargin=" + lp.leftMargin);
    }
    public RoundGifImageView getBigImage()
    {
        return bigImage;
    }
    public GifImageView getSmallImage()
    {
        return smallImage;
    }
    /**
     * Gives the big image the new size and zero margins. When setSmallSize is true, the badge is
     * resized to the truncated 36% plus one (100 gives 36 + 1 = 37) and re-anchored to the corner.
     * When it is false, the badge keeps the size and margins computed from the previous big size.
     */
    public void setBigImageSize(int bigWidth, int bigHeight, boolean setSmallSize)
    {
        applyBigLayout(bigWidth, bigHeight, 0, 0);
        if(setSmallSize)
        {
            applySmallLayout((int) (bigWidth * sizeRatio) + 1, (int) (bigHeight * sizeRatio) + 1, 0, 0);
        }
    }
    /**
     * If either argument is null, only the badge is cleared and the big image keeps whatever it
     * showed. Otherwise the head URL is loaded center-cropped into the big image, with the app's
     * loading head image passed as both trailing drawable arguments, and then setSmallImageUrl
     * sets the badge.
     */
    public void setHeader(ImageService imageFetcher, SquareUserInfo squareUserInfo)
    {
        DebugLog.debug(tag, "imageFetcher=" + imageFetcher);
        DebugLog.debug(tag, "squareUserInfo=" + squareUserInfo);
        if(null == imageFetcher || null == squareUserInfo)
        {
            smallImage.setImageDrawable(null);
            return;
        }
        if(null != bigImage)
        {
            imageFetcher.loadImage(squareUserInfo.getHeader(), bigImage, ImageView.ScaleType.CENTER_CROP, AppBaseActivity.getLoadingHeadImage(),AppBaseActivity.getLoadingHeadImage());
        }
        setSmallImageUrl(imageFetcher, squareUserInfo);
    }
    /**
     * Unlike setHeader, this clears the badge first on every call and never loads a level mark, so
     * the result is a head image with no badge. It uses the ImageFetcher overload that also takes
     * an AtomicBoolean, here a new one set to true on each call.
     */
    public void setLocalHeader(ImageFetcher imageFetcher, SquareUserInfo squareUserInfo)
    {
        smallImage.setImageDrawable(null);
        if(null == imageFetcher || null == squareUserInfo)
        {
            return;
        }
        if(null != bigImage)
        {
            imageFetcher.loadImage(squareUserInfo.getHeader(), bigImage, ImageView.ScaleType.CENTER_CROP, new AtomicBoolean(true), AppBaseActivity.getLoadingHeadImage(), AppBaseActivity.getLoadingHeadImage());
        }
    }
    /**
     * Maps the user's level to a badge URL through ConfigDataClient.getUserLevelMark; a null or
     * empty URL clears the badge instead of loading, so a level without a mark never keeps a
     * previous user's badge.
     */
    public void setSmallImageUrl(ImageService imageFetcher, SquareUserInfo squareUserInfo)
    {
        if(null == imageFetcher || null == squareUserInfo)
        {
            smallImage.setImageDrawable(null);
            return;
        }
        String smallUrl = ConfigDataClient.getUserLevelMark(squareUserInfo.getLevel());
        DebugLog.debug(tag, "smallUrl=" + smallUrl);
        // The level text is built only when debug logging is on; otherwise an empty message is
        // passed.
        DebugLog.debug(tag, DebugLog.isDebug() ? ("squareUserInfo.getLevel()=" + squareUserInfo.getLevel()) : "");
        if(null != smallImage)
        {
            if(!TextUtils.isEmpty(smallUrl))
            {
                imageFetcher.loadImage(smallUrl, smallImage, ImageView.ScaleType.FIT_CENTER);
            }
            else
            {
                smallImage.setImageDrawable(null);
            }
        }
    }
}

/*
 * Bottom panel for publishing a video, inflated from a layout into this FrameLayout, holding the
 * description, theme, save and private controls and reporting user actions to a
 * PublishActionListener. Save and private are toggles whose selected state is the stored value,
 * and each click swaps the toggle's left icon between two lazily loaded drawables. Confirm hands
 * the listener the save flag, the inverse of the private flag as the publish flag, the current
 * theme and the description text. Description and theme clicks only notify the listener; the shown
 * values change only through setDescription and setThemeInfo.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.SoundExpThemeInfo;
import com.xp.lormetec.log.DebugLog;

public class VideoPublishBottomView extends FrameLayout implements View.OnClickListener
{
    private final String tag = "VideoPublishBottomView";
    private TextView descriptionView;
    /**
     * May be null; every callback in onClick is guarded against that.
     */
    private PublishActionListener listener;
    private TextView saveView;
    private TextView themeView;
    private TextView privateView;
    private View descriptionDivider;
    /**
     * Null until setThemeInfo receives a non-null title; after that the same instance is reused
     * and mutated.
     */
    private SoundExpThemeInfo themeInfo;
    /**
     * Each drawable is loaded on first use and then shared by both toggles.
     */
    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;

    public VideoPublishBottomView(Context context, PublishActionListener listener)
    {
        super(context);
        this.listener = listener;
        initViews(context);
    }

    /**
     * With a null context nothing is inflated and all view fields stay null; isPublic and isSaved
     * then report false.
     */
    private void initViews(Context context)
    {
        if (null == context)
        {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.view_publish_video_bottom, this);
        descriptionView = (TextView) v.findViewById(R.id.tv_description);
        descriptionView.setOnClickListener(this);
        themeView = (TextView) v.findViewById(R.id.tv_choose_theme);
        themeView.setOnClickListener(this);
        v.findViewById(R.id.tv_cancel).setOnClickListener(this);
        v.findViewById(R.id.tv_confirm).setOnClickListener(this);
        saveView = (TextView) v.findViewById(R.id.tv_save);
        saveView.setOnClickListener(this);
        privateView = (TextView) v.findViewById(R.id.tv_private);
        privateView.setOnClickListener(this);
        // Both toggles start unselected, so by default the video is not saved and is published
        // publicly.
        saveView.setSelected(false);
        privateView.setSelected(false);
        // Looked up on this rather than on v, which is the same root because inflate attached the
        // layout to this. The divider stays disabled until setDescription receives text.
        descriptionDivider = findViewById(R.id.view_des);
        descriptionDivider.setEnabled(false);
    }

    /**
     * Maps a toggle's new selected state to its left icon.
     */
    private void updateSelection(boolean enable, TextView view)
    {
        if (enable)
        {
            setSelectDrawable(view);
        } else
        {
            setUnSelectDrawable(view);
        }
    }

    public boolean isPublic()
    {
        // Public means the private toggle is off; when the views were never inflated, this returns
        // false rather than true.
        return null != privateView && !privateView.isSelected();
    }

    public boolean isSaved()
    {
        return null != saveView ? saveView.isSelected() : false;
    }

    public String getDescription()
    {
        return descriptionView.getText().toString();
    }

    public SoundExpThemeInfo getThemeInfo()
    {
        return themeInfo;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_save:
                // The state is flipped first and the icon is then redrawn from the new state, so
                // state and icon stay in step.
                saveView.setSelected(!saveView.isSelected());
                updateSelection(saveView.isSelected(), saveView);
                break;
            case R.id.tv_cancel:
                if (null != listener)
                {
                    listener.onCancel();
                }
                break;
            case R.id.tv_confirm:
                if (null != listener)
                {
                    // The second argument is the publish flag, so it is the negation of the
                    // private toggle.
                    listener.onConfirm(saveView.isSelected(), !privateView.isSelected(), themeInfo, descriptionView.getText().toString());
                }
                break;
            case R.id.tv_description:
                if (null != listener)
                {
                    // Passes the text currently shown; the view itself does not change here.
                    listener.onDescriptionClick(descriptionView.getText().toString());
                }
                break;
            case R.id.tv_choose_theme:
                if (null != listener)
                {
                    listener.onChooseTheme(themeInfo);
                }
                break;
            case R.id.tv_private:
                privateView.setSelected(!privateView.isSelected());
                updateSelection(privateView.isSelected(), privateView);
                break;
        }
    }

    public void setDescription(String text)
    {
        descriptionView.setText(text);
        // The divider is enabled only for non-empty text; null or "" disables it.
        descriptionDivider.setEnabled(!TextUtils.isEmpty(text));
    }

    public void setSelectDrawable(TextView tv)
    {
        DebugLog.debug(tag, DebugLog.isDebug() ? ("setSelectDrawable:" + "tv=" + tv) : "");

        if (null != tv)
        {
            // Fetched from resources once and cached, so every selected toggle shares one Drawable
            // instance.
            if (null == selectedDrawable)
            {
                selectedDrawable = ContextCompat.getDrawable(getContext(), R.drawable.selected);
            }
            tv.setCompoundDrawablesWithIntrinsicBounds(selectedDrawable, null, null, null);
        }
    }

    /**
     * A null title is ignored and leaves any earlier theme in place. Otherwise the existing
     * SoundExpThemeInfo is updated in place, so an object previously returned by getThemeInfo
     * changes too. The label shows the title between hash marks, so "Rain" becomes "#Rain#".
     */
    public void setThemeInfo(long themeId, String title)
    {
        if (null == title)
        {
            return;
        }
        if (null == themeInfo)
        {
            themeInfo = new SoundExpThemeInfo();
        }
        themeInfo.setId(themeId);
        themeInfo.setTitle(title);
        themeView.setText("#" + title + "#");
    }

    public void setUnSelectDrawable(TextView tv)
    {
        DebugLog.debug(tag, DebugLog.isDebug() ? ("setUnSelectDrawable:" + "tv=" + tv) : "");
        if (null != tv)
        {
            if (null == unselectedDrawable)
            {
                unselectedDrawable = ContextCompat.getDrawable(getContext(), R.drawable.unselected);
            }
            tv.setCompoundDrawablesWithIntrinsicBounds(unselectedDrawable, null, null, null);
        }
    }

    /**
     * Receives the panel's user actions; every call comes from onClick, which runs on the UI
     * thread.
     */
    public interface PublishActionListener
    {
        /**
         * @param tobeSaved     是否保存视频
         * @param tobePublished 是否公开发布
         * @param themeInfo        当前选中的主题
         */
        void onConfirm(boolean tobeSaved, boolean tobePublished, SoundExpThemeInfo themeInfo, String description);

        void onDescriptionClick(String desWords);

        void onChooseTheme(SoundExpThemeInfo themeInfo);

        void onCancel();
    }
}

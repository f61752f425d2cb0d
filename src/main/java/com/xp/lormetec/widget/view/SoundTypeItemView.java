package com.xp.lormetec.widget.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xp.lormetec.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the voice changer's sound types: up to four cells in a row, each an icon over a
 * name. Tapping a cell reports its sound type; the current type's cell is marked selected, and
 * while its sound plays its icon pulses.
 */
public class SoundTypeItemView extends LinearLayout {

    public interface OnSoundTypeClickListener {
        void onSoundTypeClick(SoundType soundType);
    }

    /**
     * A voice effect: its icon and name, the sound-touch settings (tempo, pitch, rate, echo) or
     * the voice changer's order and ratio, the audio file it produces (url) and the picture or
     * video made with it (desc). Start and end time hold the GIF frame delay and the changed
     * voice's length once the voice has been made.
     */
    public static class SoundType {
        private final int iconRes;
        private final String name;
        private final int id;
        private float tempo = 1.0f;
        private float pitch = 0f;
        private float rate = 1.0f;
        private boolean original;
        private boolean echo;
        private final String url;
        private String desc;
        private int order;
        private float ratio;
        private long startTime;
        private long endTime;
        private boolean selected;

        /**
         * A type that plays the recording itself (original) or with echo only.
         */
        public SoundType(int iconRes, String name, int id, boolean original, boolean echo, String url, String desc) {
            this.iconRes = iconRes;
            this.name = name;
            this.id = id;
            this.original = original;
            this.echo = echo;
            this.url = url;
            this.desc = desc;
        }

        public SoundType(int iconRes, String name, int id, float tempo, float pitch, float rate, boolean echo,
                         String url, String desc) {
            this(iconRes, name, id, false, echo, url, desc);
            this.tempo = tempo;
            this.pitch = pitch;
            this.rate = rate;
        }

        public SoundType(int iconRes, String name, int id, float tempo, float pitch, float rate, boolean echo,
                         String url, String desc, int order, float ratio) {
            this(iconRes, name, id, tempo, pitch, rate, echo, url, desc);
            this.order = order;
            this.ratio = ratio;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }

        public float getTempo() {
            return tempo;
        }

        public float getPitch() {
            return pitch;
        }

        public float getRate() {
            return rate;
        }

        public boolean isOriginal() {
            return original;
        }

        public boolean isEcho() {
            return echo;
        }

        public String getUrl() {
            return url;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        /**
         * The video made with this type: the same path as desc.
         */
        public String getVideoPath() {
            return desc;
        }

        /**
         * Whether the video made with this type is already on disk.
         */
        public boolean isVideoReady() {
            return desc != null && new File(desc).exists();
        }

        public int getOrder() {
            return order;
        }

        public float getRatio() {
            return ratio;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        /**
         * Whether this type's voice has been made already.
         */
        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    private static final int COLUMNS = 4;

    private final OnSoundTypeClickListener listener;
    private final List<SoundType> types = new ArrayList<>();
    private final List<View> cells = new ArrayList<>();
    private final List<ImageView> icons = new ArrayList<>();
    private SoundType currentSoundType;

    public SoundTypeItemView(Context context, OnSoundTypeClickListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Shows these types (at most four) and marks the current one.
     */
    public void setData(List<SoundType> data, SoundType current) {
        stopPlay();
        removeAllViews();
        types.clear();
        cells.clear();
        icons.clear();
        if (data != null) {
            for (int i = 0; i < data.size() && i < COLUMNS; i++) {
                addCell(data.get(i));
            }
        }
        setCurrentSoundType(current);
    }

    private void addCell(final SoundType type) {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(type.getIconRes());
        cell.addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(getContext());
        name.setText(type.getName());
        name.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.sound_type_text_color_selector));
        name.setGravity(Gravity.CENTER);
        cell.addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        cell.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                if (listener != null) {
                    listener.onSoundTypeClick(type);
                }
            }
        });
        addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        types.add(type);
        cells.add(cell);
        icons.add(icon);
    }

    /**
     * Marks the cell of this type selected and every other cell not selected.
     */
    public void setCurrentSoundType(SoundType current) {
        this.currentSoundType = current;
        for (int i = 0; i < cells.size(); i++) {
            cells.get(i).setSelected(types.get(i) == current);
        }
    }

    /**
     * The current type's icon pulses while its sound plays.
     */
    public void startPlay() {
        int index = types.indexOf(currentSoundType);
        if (index >= 0) {
            Animation pulse = new AlphaAnimation(1f, 0.4f);
            pulse.setDuration(400);
            pulse.setRepeatMode(Animation.REVERSE);
            pulse.setRepeatCount(Animation.INFINITE);
            icons.get(index).startAnimation(pulse);
        }
    }

    public void stopPlay() {
        for (ImageView icon : icons) {
            icon.clearAnimation();
        }
    }
}

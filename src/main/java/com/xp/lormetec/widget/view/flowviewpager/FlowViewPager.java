/*
 * Centres a ViewPager of given size inside this layout with clipping off, so neighbouring pages
 * show at the sides, and relays FlowViewAdapter events to an outside PageSelectListener. Calls
 * must run in order: setViewPagerParams builds the pager, setupAdapter attaches an adapter with no
 * list, then setDataList supplies items. The play, tip and current-view methods need the adapter
 * to exist.
 */
package com.xp.lormetec.widget.view.flowviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lormetec.apt.service.imageloader.ImageService;
import com.xp.lormetec.http.json.object.PicInfo;

import java.util.List;

public class FlowViewPager extends RelativeLayout implements PageSelectListener  {

    private FlowViewAdapter adapter;
    private PageSelectListener pageSelectListener;
    private int viewWidth;
    private int viewHeight;
    String tag = "FlowViewPager";
    /**
     * Scale of pages that are not centred. setupAdapter passes it on, so it must come from
     * setViewPagerParams first.
     */
    private float scale;
    private ViewPager viewPager;
    public FlowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    private void initViewPager(){
        // Clipping is turned off here and on the pager, so pages beyond the pager's bounds still
        // draw.
        setClipChildren(false);
        LayoutParams params = new LayoutParams(viewWidth, viewHeight);
        params.addRule(CENTER_IN_PARENT);
        viewPager = new ViewPager(getContext());
        viewPager.setClipChildren(false);
        addView(viewPager, params);
        // Keeps two pages alive on each side, so both neighbours exist when setPrimaryItem
        // rescales them.
        viewPager.setOffscreenPageLimit(2);
        // Touches on this layout outside the pager are forwarded to it, so swipes on the visible
        // side pages still move the pager.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });
        viewPager.setOnTouchListener(new OnTouchListener() {
                GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener(){
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        return super.onDoubleTap(e);
                    }
                });
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // The double-tap hook only defers to the default listener. Returning false lets
                // the pager go on handling every touch itself.
                return false;
            }
        });
    }

    public void setupAdapter() {
        // Starts with no list, so getCount is 0 until setDataList.
        adapter = new FlowViewAdapter(null);
        adapter.setOnPageSelectListener(this);
        adapter.setScale(scale);
        viewPager.setAdapter(adapter);
        // The adapter listens to page changes itself and, with reverse drawing order, scales pages
        // as they move.
        viewPager.addOnPageChangeListener(adapter);
        viewPager.setPageTransformer(true,adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPageSelected(int position) {
        if(pageSelectListener!=null) {
            pageSelectListener.onPageSelected(position);
        }
    }

    @Override
    public void onItemReport(int action, PicInfo info) {
        if(pageSelectListener!=null) {
            pageSelectListener.onItemReport(action,info);
        }
    }

    public void showTip(PicInfo picInfo) {
        adapter.showTip(picInfo);
    }

    public void startPlay(){
        adapter.startPlay();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if(pageSelectListener!=null) {
            pageSelectListener.onPageScrollStateChanged(state);
        }
    }

    public void stopPlay() {
        adapter.stopPlay();
    }

    @Override
    public void onPageInstantiated(int position) {
        if(pageSelectListener!=null){
            pageSelectListener.onPageInstantiated(position);
        }
    }

    public void refresh() {
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    public View getCurrentView(){
        return adapter.getmCurrentView();
    }
    public void setCurrentItem(int position){
        viewPager.setCurrentItem(position,false);
    }

    /**
     * A null list is ignored and the current one kept. imageLoader is unused here, since each bind
     * reads the loader from the app configuration.
     */
    public void setDataList(List<PicInfo> picInfos, ImageService imageLoader) {
        if(picInfos!=null) {
            adapter.mDataList = picInfos;
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnPageSelectListener(PageSelectListener pageSelectListener) {
        this.pageSelectListener = pageSelectListener;
    }

    /**
     * Width and height size the inner pager, not this layout.
     */
    public void setViewPagerParams(int viewWeight,int viewHeight,float scale){
        this.viewWidth =viewWeight;
        this.viewHeight = viewHeight;
        this.scale =scale;
        initViewPager();
    }
}
